/*
 * Downloads an APK from a URL passed in a start intent and saves it under a fixed file name in a
 * download directory, on external storage when mounted or in internal files otherwise. A
 * notification shows the progress. On success the service plays a sound, vibrates, stops itself
 * and opens the package installer view. downLoadApk is the entry point. onCreate prepares the
 * directory and removes any earlier file, and onStartCommand starts the OkHttp GET. The
 * notification manager and builder are created in onBefore, so the error, progress and success
 * callbacks rely on it having run first.
 */
package com.talnetra.device.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 下载APK文件服务
 */
public class DownAPKService extends Service {
    private static final String TAG = "DownAPKService";
    /**
     * A single fixed id lets the start, progress and success updates replace one notification, and
     * lets cancel remove it.
     */
    private final int NotificationID = 65536;
    /**
     * APK下载链接通知
     */
    public static final String APK_DOWNLOAD_FINISH = "apk_download_finish";


    /**
     * apk下载地址
     */
    public static final String K_APK_URL = "apk_url";

    /**
     * 自定义 Action参数
     */
    public static final String ACTION_DOWNLOAD_APK = "action_download_apk";

    /**
     * Stays null until onBefore assigns it.
     */
    private NotificationManager mNotificationManager = null;
    /**
     * APK文件存放目录
     */
    private String APK_dir = "";
    /**
     * APK文件 全称
     */
    private String APK_fi = "";
    /**
     * 通知构造器
     */
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 外部传入下载的 Intent
     *
     * @param context 传入的上下文
     * @param url     APK 下载链接
     */
    public static void downLoadApk(Context context, String url) {
        // The intent carries an action and the URL extra; onStartCommand reads only the URL extra.
        Intent intent = new Intent(context, DownAPKService.class);
        intent.setAction(DownAPKService.ACTION_DOWNLOAD_APK);
        intent.putExtra(K_APK_URL, url);
        context.startService(intent);
    }

    /**
     * 请求服务器，下载APK
     *
     * @param url 请求后台接口 地址
     */
    private void downloadingApk(@Nullable String url) {
        try {
            // Writes to the same target path that onStartCommand uses.
            DownFile(url, APK_dir + File.separator + "youzhao_student.apk");
        } catch (Exception e) {
            Log.e(TAG, "onStartCommand: ", e);
        }
    }

    @Override
    public void onCreate() {
        // onCreate runs once per service instance. Later start commands to a live service
        // therefore skip the directory setup and the old-file deletion.
        super.onCreate();
        //初始化App APK在phone的路径
        initAPKDir();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        try {
            // Each start command begins a new download to the same path. Exceptions thrown while
            // the request is being built are logged here; network failures arrive in onError
            // instead.
            DownFile(intent.getStringExtra(K_APK_URL),
                    APK_dir + File.separator + "youzhao_student.apk");
        } catch (Exception e) {
            Log.e(TAG, "onStartCommand: ", e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化APK本地存放路径
     */
    private void initAPKDir() {

        //判断是否存在SD卡
        if (isHasSdcard()) {
            // Both branches end in "/apk/download/", so the path joined in onStartCommand has a
            // doubled separator but names the same file as APK_fi.
            APK_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/download/";
        } else {
            APK_dir = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/apk/download/";
        }


        File file = new File(APK_dir);
        //如果目录不存在，就创建目录
        if (!file.exists()) {
            // Creates any missing parent directories, so FileCallBack can write the file directly.
            file.mkdirs();
        }
        //判断是否存在SD卡
        if (isHasSdcard()) {
            APK_fi = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/download/youzhao_student.apk";
        } else {
            APK_fi = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/apk/download/youzhao_student.apk";
        }

        File tempFile = new File(APK_fi);

        if (tempFile.exists()) {
            // A leftover APK from an earlier run is deleted, so the download starts from an empty
            // file.
            tempFile.delete();
        }
    }

    /**
     * 判断是否有SD卡
     *
     * @return 是否
     */
    private boolean isHasSdcard() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as present; a read-only mount falls back to internal storage.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @param url      下载链接
     * @param filePath 下载文件本地存储路径
     */
    private void DownFile(String url, String filePath) {
        // The connect timeout is 5 * 60 * 1000 = 300000 ms, that is five minutes. The target path
        // is split into its parent directory and file name, as FileCallBack expects.
        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(5 * 60 * 1000)
                .execute(new FileCallBack(new File(filePath).getParent(), new File(filePath).getName()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: ", e);
                        // On failure the progress notification is removed and a short toast
                        // reports the error.
                        mNotificationManager.cancel(NotificationID);
                        Toast.makeText(DownAPKService.this.getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Log.i(TAG, "onResponse: " + response.getName());
                        Tools.playHintVoice(App.getContext(), R.raw.shengji);
                        System.out.println("文件下载完成");
                        // Builds an ACTION_VIEW intent for the file URI with the APK MIME type.
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a Service context. The two boolean extras are passed along to the
                        // receiving activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        System.out.println(response.getPath());
                        intent.setDataAndType(Uri.fromFile(new File(response.getPath())), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra_silent_install", true);
                        intent.putExtra("extra_auto_launch", true);
                        PendingIntent pendingIntent = PendingIntent.getActivity(DownAPKService.this, 0,
                                intent, 0);
                        builder.setContentText(getString(R.string.download_success));
                        //设置点击通知栏之后跳转的
                        builder.setContentIntent(pendingIntent);
                        // The success notification gets a tap target. It is cancelled again at the
                        // end of this callback, once the installer has been started directly.
                        mNotificationManager.notify(NotificationID, builder.build());
                        //震动一下
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(1000);
                        // stopSelf only asks the service to stop. The rest of this callback still
                        // runs, including startActivity and the cancel.
                        DownAPKService.this.stopSelf();
                        startActivity(intent);
                        mNotificationManager.cancel(NotificationID);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Log.i(TAG, "onBefore: " + request.toString());
                        System.out.println("开始下载文件");
                        //发一个 通知 开始下载
                        mNotificationManager = (NotificationManager)
                                getSystemService(Context.NOTIFICATION_SERVICE);
                        //先发一个通知，显示一个进度条，当进度条满了才能安装
                        builder = new NotificationCompat.Builder(getApplicationContext());
                        //设置效果属性
                        builder.setSmallIcon(R.mipmap.logo);                        // 设置应用的图标
                        builder.setTicker(getString(R.string.student_downloading));         //收到信息后状态栏显示的文字
                        builder.setContentTitle(getApplicationName());                       //下载通知的标题
                        builder.setContentText(DownAPKService.this.getString(R.string.downloading));   //下拉后的内容
                        builder.setNumber(0);                                                 //加载提示数
                        builder.setAutoCancel(true);
                        mNotificationManager.notify(NotificationID, builder.build());
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1. For example, 0.237 becomes 23.7 and
                        // then 23; since 23 % 10 is not 0, it is skipped. A value of 0.30 becomes
                        // 30 and updates the notification. 0 is skipped as well, so only the steps
                        // 10 through 100 redraw it.
                        super.inProgress(progress, total, id);
                        float percent = progress * 100;
                        int i = (int) percent;
                        Log.i(TAG, "inProgress: " + i);
                        if (i % 10 != 0) {
                            return;
                        }
                        if (i == 0) {
                            return;
                        }
                        int fint = Float.valueOf(percent).intValue();
                        int tint = Long.valueOf(total).intValue();

                        // The bar uses a fixed maximum of 100 with the whole percent as its
                        // position, and the same value is shown in the content info text.
                        builder.setProgress(100, fint, false);
                        builder.setContentInfo("下载进度：" + fint + "%");
                        mNotificationManager.notify(NotificationID, builder.build());
                    }
                });
    }

    /**
     * 计算百分比
     *
     * @param progress 进度
     * @param total    全部
     * @return 百分比
     */
    private String getPercent(int progress, int total) {
        NumberFormat nf = new DecimalFormat("0.00%");
        double p = (progress * 100.0d) / 100;
        return nf.format(p);
    }

    /**
     * 得到自定义的应用名
     *
     * @return App 名称
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            // Looks up this package's own ApplicationInfo so that its label can be shown as the
            // notification title.
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the service is already being destroyed, so it adds nothing to the stop that
        // onResponse requested.
        stopSelf();
    }
}
