/*
 * Logs every broadcast action it receives under its tag; media-mounted and media-removed actions
 * are matched but start no further work.
 */
package com.talnetra.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SDStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SDStateReceiver";

    public SDStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive intent = " + action);
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
        }
    }
}
