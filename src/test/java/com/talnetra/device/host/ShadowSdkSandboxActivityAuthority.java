package com.talnetra.device.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's ActivityThread has no system context, which the SDK-sandbox
 * check of ActivityThread.performLaunchActivity reads when LocalActivityManager starts the
 * embedded pages of ParamActivity. No activity of this app is an SDK-sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    /**
     * Returning false for every intent keeps each launch on the ordinary activity path, so the
     * system context that Robolectric lacks is never read.
     */
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
