package com.talnetra.device;

import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.host.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.platform.Jt808;
import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * The start: `mvn -q test -Dtest=RunTerminal`. Starts the stand-in platform on this machine,
 * points the terminal's settings at it, plays the device's and the user's part, launches the
 * terminal's WelcomeActivity and lets the app's own flow run; prints what the screen shows and
 * what the platform received. Then starts the now registered terminal a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTerminal {

    @Test
    public void run() throws Exception {
        Flow.Out out = System.out::println;
        try (Platform platform = new Platform(PlatformData.load()).start()) {
            out.println("平台替身: TCP " + platform.host() + ":" + platform.tcpPort() + "  HTTP " + platform.url());
            Flow.firstStart(platform, out);
            Flow.authenticated(platform, out);
            // The first heartbeat must arrive within 30 s of authentication.
            Flow.waitFor(30000, "心跳", () -> platform.count(0x0002) > 0);
            out.println("心跳 0x0002 已到平台");
            // This start uses the registration stored by the first one, so it should only
            // authenticate, not register again.
            Flow.secondStart(platform, out);
            Flow.authenticated(platform, out);
            out.println("平台收到:");
            for (Jt808.Frame f : platform.received()) {
                out.println("  " + f);
            }
            out.println("HTTP: " + platform.httpCalls());
            // The client is a shared instance, so its connections are closed here and do not leak
            // into later runs.
            SimpleClient.sharedInstance().allClose();
        }
    }
}
