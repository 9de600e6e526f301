/*
 * Checks for a newer build of this app and installs it, either from APK files in a local upgrade
 * directory or from a version record fetched over HTTP. getNewVersion shows a progress spinner and
 * chooses the path. The local path installs the highest-numbered APK after a delay. The network
 * path parses the response in stCallBack and starts DownAPKService when the server version code is
 * higher. Outcomes that need no install post UpdateEvent.ISUPDATE on EventBus. All of this shares
 * one static context, the important flag and the current progress dialog.
 */
package com.talnetra.device.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.model.UpdateEvent;
import com.talnetra.device.model.VersionModel;
import com.talnetra.device.service.DownAPKService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 文件描述：获取最新版本等操作
 */

public class UpdateVersion {

    private static final String TAG = "UpdateVersion";
    /**
     * Shared by the single instance and replaced on every getUpdateVersion call; the Context
     * passed last is used for dialogs, toasts, services and package lookups.
     */
    private static Context context;
    private static UpdateVersion updateVersion = new UpdateVersion();
    private ProgressDialog progressDialog;
    /**
     * Created when the class initializes, so it is bound to the Looper of the thread that first
     * loads UpdateVersion, and the delayed local install runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Overwritten from the server's app entry in onResponse; the dismiss listener posts ISUPDATE
     * only when it is 0.
     */
    private int important = 2;

    public static UpdateVersion getUpdateVersion(Context mContext) {
        context = mContext;
        return updateVersion;
    }

    /**
     * Hands the APK file to whatever activity handles ACTION_VIEW for the package-archive type.
     * FLAG_ACTIVITY_NEW_TASK is required because the stored context need not be an Activity, and
     * startActivity from a non-Activity context without that flag throws.
     */
    public void upgrade(File file) {
        Tools.playHintVoice(App.getContext(), R.raw.shengji);
        System.out.println("文件下载完成");
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("extra_silent_install", true);
        intent2.putExtra("extra_auto_launch", true);
        context.startActivity(intent2);
    }

    private void popupUpdateHint(final String url, String content, String size, String version1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnDismissListener(onDismissListener);
        builder.setTitle(Html.fromHtml("<font color='#33B5E5'>" + "发现新版本"
                + "</font>"));

        builder.setMessage(Html.fromHtml("<small>" + "最新版本 : "
                + version1 + "<br/>" + "新版本大小 : "
                + size + " M<br/><br/>更新内容<br/>" + content + "</small>"));

        builder.setNegativeButton(Html.fromHtml("<big><font color='#33B5E5'>"
                + "立即更新" + "</font></big>"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping the button starts the same download service the network path uses, with
                // the URL captured in the closure.
                Intent intent = new Intent(context, DownAPKService.class);
                intent.putExtra(DownAPKService.K_APK_URL, url);
                context.startService(intent);
                MToast.showToast(context, context.getString(R.string.down_install));
            }
        });
        builder.show();
    }

    int apkVersion;
    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissing the hint dialog signals that the update step is finished only when the
            // latest server entry set important to 0.
            if (important == 0) {
                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.ISUPDATE));
            }
        }


    };

    /**
     * 获取最新版本
     */
    public void getNewVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("m", "terminal2");
        params.put("rndstring", Tools.getRnd() + "");
        Log.e(TAG, "getNewVersion: terminal2");
        showDialog();


        // A directory at this path selects the local install; a missing path or a plain file falls
        // back to the network check.
        File locUpgrade = new File("/mnt/extsd1/upgrade");
        if (locUpgrade.exists() && locUpgrade.isDirectory()) {
            locQuickUpgrade(params, locUpgrade);
        } else {
            networkUpgrade(params);
        }


    }

    private void locQuickUpgrade(Map<String, String> params, File locUpgrade) {

        File[] files = locUpgrade.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                return name.endsWith(".apk");
            }
        });
        if (files.length == 0) {
            networkUpgrade(params);
            return;
        }

        int maxVersion = 0;
        final List<File> fileList = new ArrayList<File>();
        // Captures the digits that follow an underscore and come before one character plus apk.
        // For 1_3_t_1070.apk, the earlier underscores fail the lookahead and the group is 1070.
        Pattern pattern = Pattern.compile("((?<=\\_)(\\d*)(?=(.apk)))");

        for (File file : files) {
            String name = file.getName();

            //1_3_t_1070.apk
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                String group = matcher.group();
                int newApkVersion = Integer.valueOf(group);
                if (maxVersion <= newApkVersion) {
                    maxVersion = newApkVersion;
                }
                // Only names that the pattern matches are kept; the rest count toward neither the
                // maximum nor the later sort.
                fileList.add(file);
            }
        }


        // The local files are used only when their highest number exceeds the installed
        // versionCode. For example 1070 against an installed 1069 proceeds, while 1069 or lower
        // goes to the network.
        if (maxVersion <= getVersion()) {
            networkUpgrade(params);
            return;
        }

        if (fileList.size() == 0) {
            networkUpgrade(params);
            return;
        }

        // Sorts ascending by the same number, treating a name without a match as 0, so the last
        // element holds the highest version, the one counted in maxVersion.
        Collections.sort(fileList, new Comparator<File>() {
            Pattern compile = Pattern.compile("((?<=\\_)(\\d*)(?=(.apk)))");

            @Override
            public int compare(File file1, File file2) {

                String name1 = file1.getName();
                String name2 = file2.getName();
                Matcher matcher1 = compile.matcher(name1);
                Matcher matcher2 = compile.matcher(name2);
                int inedex1 = 0;
                if (matcher1.find()) {
                    String group1 = matcher1.group();
                    inedex1 = Integer.valueOf(group1);
                }
                int inedex2 = 0;
                if (matcher2.find()) {
                    String group2 = matcher2.group();
                    inedex2 = Integer.valueOf(group2);

                }
                return inedex1 - inedex2;

            }
        });
        // Installs the last, highest-numbered file after 10 * 1000 = 10000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = fileList.size();
                File file = fileList.get(size - 1);
                upgrade(file);
            }
        }, 10 * 1000);
    }

    private void networkUpgrade(Map<String, String> params) {
        // Sends the m and rndstring query parameters to Const.getURL(). networkUpgradeForAddress
        // skips the parameters and uses a URL the caller gives, and both report to stCallBack.
        OkHttpUtils.get().url(Const.getURL()).params(params).build().execute(stCallBack);

    }

    public void networkUpgradeForAddress(String url) {
        OkHttpUtils.get().url(url).build().execute(stCallBack);
    }

    StringCallback stCallBack = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            dismissDialog();
            Log.i(TAG, "onError: " + e.getMessage());
            MToast.showToast(context, context.getString(R.string.netFail));
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse: " + response);
            dismissDialog();
            VersionModel model = Tools.toModel(response, VersionModel.class);

            Log.e(TAG, "onResponse: " + model.getRes());
            // Result 1006 shows the no-update toast and posts ISUPDATE. When Tools.disable(model)
            // is true, the method returns with neither a toast nor an event.
            if (model.getRes().equals("1006")) {
                MToast.showToast(context, "暂时无更新！");
                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.ISUPDATE));
                return;
            } else if (Tools.disable(model)) {
                return;
            } else {
                final List<VersionModel.AppBean> app = model.getApp();
                // Only the first app entry is read, and its important value replaces the field the
                // dismiss listener checks.
                final VersionModel.AppBean appBean = app.get(0);
                final int appVersion = appBean.getVersion();
                final String appUrl = appBean.getUrl();
                final String appContent = appBean.getContent();
                final String appSize = appBean.getSize();
                final String appVersion1 = appBean.getVersion1();
                important = appBean.getImportant();
                Log.e(TAG, "Updata: " + getVersion() + "-1111-" + appBean.getVersion1());
                apkVersion = getVersion();

                Log.e(TAG, "Updata: " + apkVersion + "--" + appVersion);
                // A download starts only when the installed versionCode is lower and the size text
                // parses to a positive number. For example, installed 1069, server 1070 and size
                // 12.5 downloads, while size 0 posts ISUPDATE without a toast. On download, the
                // server's version name is saved under version_name in the app preferences.
                if (apkVersion < appVersion && Float.valueOf(appSize) > 0) {
                    Intent intent = new Intent(context, DownAPKService.class);
                    intent.putExtra(DownAPKService.K_APK_URL, appUrl);
                    context.startService(intent);
                    MToast.showToast(context, context.getString(R.string.down_install));
                    SharedPreferences.Editor edit = context.getSharedPreferences("app", Context.MODE_PRIVATE).edit();
                    edit.putString("version_name", appVersion1);
                    edit.apply();


                } else {
                    // The up-to-date toast appears only when the installed version is not lower,
                    // while ISUPDATE is posted in every case of this branch.
                    if (apkVersion >= appVersion) {
                        MToast.showToast(context, "已是最新版本！");
                    }


                    EventBus.getDefault().post(new UpdateEvent(UpdateEvent.ISUPDATE));

                }


            }
        }
    };

    private void showDialog() {
        // Each call makes a new dialog and replaces the field, so dismissDialog closes only the
        // most recent one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.testing));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * 获取版本号
     */
    public int getVersion() {
        // Returns the installed versionCode and, on every call, also saves the versionName through
        // Tools.saveVersionName; any failure is printed and yields -1.
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            String versionName = pi.versionName;
            Tools.saveVersionName(context, versionName);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
