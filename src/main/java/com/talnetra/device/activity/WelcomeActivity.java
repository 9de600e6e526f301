/*
 * Splash screen that runs a power-on self test and then decides where the app goes next. Once the
 * Bluetooth device helper reports completion, init builds five check streams (SD card, RFID,
 * camera, GPS, network), runs them one after another and lists a pass or fail row for each. After
 * the fifth result it asks the server for version info. A newer build with a positive size brings
 * up an update dialog, other responses lead to toMain, and a failed request closes the activity
 * with a toast. toMain opens the main or registration screen, depending on a saved preference, and
 * finishes this one.
 */
package com.talnetra.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnetra.device.R;
import com.talnetra.device.helper.BlueDeviceSelectHelper;
import com.talnetra.device.model.VersionModel;
import com.talnetra.device.service.DownAPKService;
import com.talnetra.device.utils.Const;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.utils.check.CameraUtil;
import com.talnetra.device.utils.check.LocUtil;
import com.talnetra.device.utils.check.NetUtil;
import com.talnetra.device.utils.check.RfidUtil;
import com.talnetra.device.utils.check.SDUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.reactivestreams.Subscription;

/**
 * 启动界面
 */
public class WelcomeActivity extends Activity implements ViewSwitcher.ViewFactory {
    public static final String TAG = "WelcomeActivity";
    @BindView(R.id.switcher)
    TextSwitcher switcher;
    @BindView(R.id.dot_progress_bar)
    DilatingDotsProgressBar dotProgressBar;
    @BindView(R.id.ll_check_results)
    LinearLayout llCheckResults;
    @BindView(R.id.tv_hint_open_bluetooth)
    TextView tvHintAlarm;

    /**
     * These five streams stay null until initCheckers runs, so startLaunchTest must not be called
     * before it.
     */
    private Flowable<Boolean> checkSd;
    private Flowable<Boolean> checkRfid;
    private Flowable<Boolean> checkNet;
    private Flowable<Boolean> cameraObserver;
    private Flowable<Boolean> gpsObserver;
    private BlueDeviceSelectHelper deviceSelectHelper;
    /**
     * Both label arrays are indexed by result position, so their order must match the concat order
     * in startLaunchTest: SD, RFID, camera, GPS, network.
     */
    private final String[] CHECKS_OK = {"SD卡正常", "RFID正常", "摄像头正常", "GPS正常", "网络连接正常"};
    private final String[] CHECKS_ERR = {"SD卡异常", "RFID异常", "摄像头异常", "GPS异常(未定位)", "网络连接异常"};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceSelectHelper.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Nothing else is set up here; the views and the self test start only when the helper
        // calls complete.
        deviceSelectHelper = BlueDeviceSelectHelper.getInstance(WelcomeActivity.this, new BlueDeviceSelectHelper.InitListener() {
            @Override
            public void complete() {
                init();
            }

            @Override
            public void bluetoothSwitchState(boolean state) {
                // The hint is shown while Bluetooth is reported off and hidden once it is reported
                // on.
                tvHintAlarm.setVisibility(state ? View.GONE : View.VISIBLE);
            }
        });

    }


    /**
     * Order matters: initCheckers must fill the stream fields before startLaunchTest concatenates
     * them.
     */
    private void init() {
        initView();
        initCheckers();
        startLaunchTest();
    }

    private void initView() {
        // setFactory makes the switcher build its child TextViews through makeView, which must
        // happen before onTestItemStart calls setText.
        switcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        dotProgressBar.show();

    }

    /**
     * 开始上电自检
     */
    public void startLaunchTest() {
        // concatArray subscribes to each check only after the previous one completes, so the
        // checks run strictly in order and each doOnSubscribe updates the heading just before its
        // check starts. Each check already turns its own errors into false; this outer
        // onErrorReturnItem replaces any remaining error with a single false item and ends the
        // sequence.
        Flowable.concatArray(checkSd, checkRfid, cameraObserver, gpsObserver, checkNet)
                .onErrorReturnItem(false)
                .subscribe(new Consumer<Boolean>() {
                    //当前检查的位置
                    int index = 0;

                    @Override
                    public void accept(Boolean result) throws Exception {
                        showResults(index++, result);
                        checkFinish();
                    }

                    /**
                     * 自检是否完成
                     */
                    private void checkFinish() {
                        // The test completes after the fifth result, since CHECKS_OK.length is 5.
                        // If a check emits nothing, index never gets there and the version request
                        // is never sent.
                        if (index == CHECKS_OK.length) {
                            onTestItemStart(getString(R.string.test_finish));
                            getNewVersion();

                        }
                    }

                    /**
                     * 显示结果
                     */
                    private void showResults(int position, Boolean result) {
                        // Each result gets its own inflated row appended to llCheckResults, so the
                        // rows appear in check order.
                        View inflate = getLayoutInflater().inflate(R.layout.include_check_result, null);
                        TextView textView = inflate.findViewById(R.id.tv);
                        if (result) {
                            textView.setText(CHECKS_OK[position]);
                            setLeftDrawable(textView, R.mipmap.check_ok);
                        } else {
                            textView.setText(CHECKS_ERR[position]);
                            setLeftDrawable(textView, R.mipmap.check_err);
                        }
                        llCheckResults.addView(inflate);
                    }

                    /**
                     * 设置TextView左侧图片
                     */
                    private void setLeftDrawable(TextView textView, @DrawableRes int resId) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(resId), null, null, null);
                    }
                });
    }


    public void onTestItemStart(String stepInfo) {
        switcher.setText(stepInfo);
    }

    /**
     * 初始化自检器
     */
    private void initCheckers() {
        //自检SD卡
        checkSd = SDUtil.checkSDCard()
                .onErrorReturnItem(false)
                .doOnSubscribe(new Consumer<Subscription>() {
                    // The SD check and the four below follow the same pattern. Errors become false
                    // so a failing device does not stop the rest, and the heading is set when
                    // concat subscribes, not when the stream is built here.
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onTestItemStart("检查SD卡");
                    }
                });

        checkRfid = RfidUtil.checkRfidDevice()
                .onErrorReturnItem(false)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onTestItemStart("检查RFID");

                    }
                });

        cameraObserver = CameraUtil.checkCamera(1)
                .onErrorReturnItem(false)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onTestItemStart("检查摄像头");

                    }
                });

        gpsObserver = LocUtil.checkGps()
                .onErrorReturnItem(false)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onTestItemStart("检查GPS");

                    }
                });

        checkNet = NetUtil.checkNet(this)
                .onErrorReturnItem(false)
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onTestItemStart("检查网络");

                    }
                });

    }


    @Override
    public View makeView() {
        // The TextSwitcher calls this for each of its child views, so every heading uses white,
        // centred, 20sp text.
        TextView t = new TextView(this);
        t.setTextColor(getResources().getColor(R.color.white));
        t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        t.setTextSize(20);
        return t;
    }

    public void getNewVersion() {
        // The query sends m=terminal2 plus a fresh Tools.getRnd value on each call.
        Map<String, String> param = new HashMap<String, String>();
        param.put("m", "terminal2");
        param.put("rndstring", Tools.getRnd() + "");

        // The response arrives asynchronously in stCallBack, which decides whether to offer an
        // update or move on.
        OkHttpUtils.get()
                .url(Const.getURL())
                .params(param)
                .build()
                .execute(stCallBack);
    }

    StringCallback stCallBack = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request skips navigation entirely: the toast is shown and this activity
            // finishes without opening the main or registration screen.
            Log.i(TAG, "onError: " + e.getMessage());
            MToast.showToast(WelcomeActivity.this, getString(R.string.netFail));
            finish();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.i(TAG, "onResponse: " + response);
            VersionModel versionModel = Tools
                    .toModel(response, VersionModel.class);
            // An unparseable body leaves versionModel null and is handled as if no update exists.
            if (versionModel == null) {
                toMain();
                return;
            }
            // An update is considered only when res equals "1001" and at least one app entry
            // exists, and only the first entry is read.
            if ("1001".equals(versionModel.getRes()) && versionModel.getApp() != null && !versionModel.getApp().isEmpty()) {
                VersionModel.AppBean appBean = versionModel.getApp().get(0);
                int version;
                // Version and size are parsed here only to validate them, so the later
                // Float.valueOf(size) cannot throw. A missing or non-numeric field throws one of
                // the two caught exceptions and skips the update.
                try {
                    version = Integer.valueOf(appBean.getVersion());
                    Float.valueOf(appBean.getSize());
                } catch (NumberFormatException | NullPointerException e) {
                    Log.i(TAG, "onResponse: 版本信息有误 " + e.getMessage());
                    toMain();
                    return;
                }
                String url = appBean.getUrl();
                String content = appBean.getContent();
                String size = appBean.getSize();
                String ver = appBean.getVersion1();
                // The installed versionCode is compared with the server's integer version; ver is
                // only the version text shown in the dialog.
                int newVersion = getVersion();
                if (newVersion < version) {
                    // Because the comparison is negated, a size of zero, a negative size or NaN
                    // all skip the dialog. For example, installed version 5 with server version
                    // "6" and size "12.5" shows the dialog, while the same with size "0" goes
                    // straight to toMain.
                    if (!(Float.valueOf(size) > 0.0f)) {
                        toMain();
                    } else {
                        popupUpdateHint(url, content, size, ver);
                    }
                } else {
                    toMain();
                }

            } else {
                toMain();
            }
        }
    };

    /**
     * 获取当前软件版本信息
     *
     * @return mVersionCode--版本号
     */
    public int getVersion() {
        // The starting 1 is always overwritten: with the real versionCode on success, or with -1
        // if the lookup fails, in which case any server version of 0 or more counts as newer. The
        // version name is also saved through Tools on each successful call.
        int mVersionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo
                    (getPackageName(), 0);
            String mVersionName = packageInfo.versionName;
            Tools.saveVersionName(this, mVersionName);
            mVersionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
            mVersionCode = -1;
        }
        return mVersionCode;
    }

    private void popupUpdateHint(final String url, String content,
                                 String apkSize, String apkVersion) {
        // The title and message are rendered from HTML, so markup in the server's content text is
        // interpreted, not shown literally.
        AlertDialog.Builder updateHint = new AlertDialog.Builder(this);
        updateHint.setTitle(Html
                .fromHtml("<font color='#33B5E5'>发现新版本</font>"));
        updateHint
                .setMessage(Html
                        .fromHtml("<small>最新版本 : " + apkVersion + "<br/>新版本大小 : " + apkSize + " M"
                                + "<br/><br/>更新内容<br/>" + content + "</small>"));
        updateHint.setNegativeButton(
                Html.fromHtml("<big><font color='#33B5E5'>立即更新</font></big>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This button starts DownAPKService with the download URL and shows a
                        // toast. It does not call toMain, so this activity stays open.
                        Intent intent_service = new Intent(WelcomeActivity.this,
                                DownAPKService.class);
                        intent_service.putExtra(DownAPKService.K_APK_URL, url);
                        startService(intent_service);
                        MToast.showToast(WelcomeActivity.this, "正在后台进行下载，稍后会自动安装");
                    }
                });
        updateHint.setPositiveButton(
                Html.fromHtml("<big><font color='#33B5E5'>稍候再说</font></big>"),
                new DialogInterface.OnClickListener() {
                    // The other button continues the normal start-up path to the main or
                    // registration screen.
                    public void onClick(DialogInterface dialog, int which) {
                        toMain();
                    }
                });
        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be pressed.
        updateHint.setCancelable(false);
        updateHint.show();
    }

    private void toMain() {
        // Any non-empty stored "registered" value counts as registered; the default empty string
        // leads to RegisteredActivity.
        if (!((String) SharedPreferencesUtils.getParam(this, "registered",
                "")).equals("")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RegisteredActivity.class);
            startActivity(intent);
        }
        // finish runs on both branches, so back cannot return to the splash screen.
        finish();
    }

}
