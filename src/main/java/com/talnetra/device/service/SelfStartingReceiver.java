package com.talnetra.device.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfStartingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
