/*
 * Stand-in for iFlytek's analytics (a cloud service that can't be had here): does nothing.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
