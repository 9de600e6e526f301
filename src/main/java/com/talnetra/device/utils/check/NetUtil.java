/*
 * Checks network connectivity in two ways and logs the SIM state. checkNet combines a local
 * connectivity query with a blocking ping to the configured host into a single Boolean, under a
 * 3-second timeout. startTimer and a self-reposting runnable on a dedicated handler thread repeat
 * the ping at a fixed interval. They add up offline time in shared static fields until the total
 * reaches a limit.
 */
package com.talnetra.device.utils.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.activity.WelcomeActivity;
import com.talnetra.device.utils.Tools;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 检查当前是否联网
 */
public class NetUtil {
    private static final String TAG = "NetUtil";
    private final Context context;

    public NetUtil(Context context) {
        this.context = context;
    }

    /**
     * Only absent, unknown and ready states get a labelled log line; any other state is logged by
     * its number alone.
     */
    public void simState() {


        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                Log.i(TAG, "simState: 没插卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Log.i(TAG, "simState: 不知道");
                break;
            case TelephonyManager.SIM_STATE_READY:
                Log.i(TAG, "simState: 网络可用");
                break;
        }
        Log.i(TAG, "simState: " + simState);
    }

    public static Flowable<Boolean> checkNet(WelcomeActivity activity) {
        return Flowable
                .create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                        // Emits nothing if no items have been requested; the timeout then ends the
                        // stream with an error.
                        if (e.requested() == 0) {
                            return;
                        }
                        // Both checks must pass, and the ping runs only when an active network is
                        // found.
                        if (isNetOk() && isNetworkOnline()) {
                            e.onNext(true);
                            e.onComplete();
                            return;
                        }
                        e.onNext(false);
                        e.onComplete();
                    }
                }, BackpressureStrategy.BUFFER)
                .timeout(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isNetOk() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // An Ethernet connection counts as not connected here, even when it is available.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.getType() != ConnectivityManager.TYPE_ETHERNET;
    }

    private static int offlineSeconds = 0;
    /**
     * Holds the interval in milliseconds, as set by startTimer.
     */
    public static int seconds;

    public static boolean isNetworkOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends one ping and blocks until the process exits. Exit code 0 means a reply came
            // back; an I/O failure or an interruption yields false.
            Process ipProcess = runtime.exec("ping -c 1 " + Tools.getHost());
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    // ping 会阻塞，定时检测放在自己的线程里
    private static HandlerThread pingThread = new HandlerThread(TAG);
    static {
        pingThread.start();
    }
    private static Handler handler = new Handler(pingThread.getLooper());
    private static boolean isNetworkOnline;
    /**
     * Offline limit, in seconds, at which the repeating check stops.
     */
    private static int overTime = 10;

    /**
     * Removes any pending run before posting, so repeated calls keep a single scheduled check.
     */
    public static void startTimer(int seconds) {
        NetUtil.seconds = seconds * 1000;
        if (NetUtil.runnable != null)
            handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, NetUtil.seconds);
    }

    /**
     * Each run pings, then either resets the offline total or adds the interval in seconds to it.
     * With startTimer(3), four failed pings in a row give 12, which reaches 10 and stops the
     * rescheduling. startTimer does not clear the total, so after the limit is reached a restarted
     * timer stops after its first failed ping.
     */
    private static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isNetworkOnline = isNetworkOnline();
            if (isNetworkOnline) offlineSeconds = 0;
            else offlineSeconds += NetUtil.seconds / 1000;
            if (offlineSeconds >= overTime) {
                handler.removeCallbacks(runnable);
                return;
            }
            Log.e(TAG, "run: " + offlineSeconds);
            handler.postDelayed(this, NetUtil.seconds);
        }
    };

    /**
     * Only removes a pending post; a run that is already executing on the ping thread still posts
     * its next run.
     */
    public static void stopTimer() {
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }
}
