/*
 * Shows toasts from any thread by posting to the main looper. One Toast is kept, and only the main
 * thread touches it, so each new message cancels the one still on screen.
 */
package com.talnetra.device.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示 (可在任意线程调用，始终在主线程显示，复用一个 Toast)
 */
public class MToast {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        // A null context or message is dropped with no toast shown.
        if (context == null || msg == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                // The application context is used so the toast does not keep a reference to an
                // activity that was passed in.
                toast = Toast.makeText(context.getApplicationContext(), msg, duration);
                toast.show();
            }
        });
    }
}
