/*
 * Boot-time receiver that opens the app's launcher activity in a new task, and does nothing when
 * the package has no launch intent.
 */
package com.talnetra.device.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfStartingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //开机自启动
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
