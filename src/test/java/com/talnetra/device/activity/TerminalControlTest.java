/*
 * Sends terminal-control command 0x8105 from the stub platform and checks what the app does.
 * Upgrade starts DownAPKService with the URL, closing all wireless turns Wi-Fi off, closing
 * communication drops authentication, and factory reset restores a changed parameter and clears
 * the registration flag. control() builds each body and matches the 0x0001 answer to the serial it
 * sent. The restart case waits for no answer: it traps System.exit with a SecurityManager and
 * checks the alarm that relaunches WelcomeActivity.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.talnetra.device.App;
import com.talnetra.device.host.Flow;
import com.talnetra.device.service.DownAPKService;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.Charset;
import java.security.Permission;

import stub.platform.Jt808;

/**
 * 终端控制 0x8105：1 升级、4 重启、5 恢复出厂设置、6 关闭通信、7 关闭所有无线通信；应答 0x0001
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalControlTest extends RegisteredTerminalTests {

    /** Sends 0x8105 and waits for its 0x0001 answer. */
    private void control(int command, String params) throws Exception {
        // Counting the frames received so far lets await consider only frames after this send, not
        // earlier 0x0001 answers.
        int from = platform.received().size();
        // The body is one command byte followed by the parameters as GBK text; an empty string
        // leaves just the command byte.
        byte[] p = params.getBytes(Charset.forName("GBK"));
        byte[] body = new byte[1 + p.length];
        body[0] = (byte) command;
        System.arraycopy(p, 0, body, 1, p.length);
        int sn = platform.send(0x8105, body);
        Jt808.Frame ack = platform.await(0x0001, from, 5000);
        assertNotNull("0x0001 for control " + command, ack);
        // The first two body bytes of 0x0001 are the answered serial, big-endian: bytes 0x01, 0x2C
        // give 300.
        assertEquals(sn, ((ack.body[0] & 0xff) << 8) | (ack.body[1] & 0xff));
        // A short idle lets the app carry out the command after it has answered.
        Flow.idle(300);
    }

    @Test
    public void controlCommands_upgradeWirelessCloseAndDefaults_areCarriedOutAndAnswered() throws Exception {
        Application app = (Application) App.getContext();
        // The parameter string is the URL followed by empty semicolon-separated fields, and the
        // service must receive only the URL.
        control(1, "http://127.0.0.1:1/terminal.apk;;;;;;;;;;");
        Intent download;
        // Other services may have been started earlier, so started intents are taken until
        // DownAPKService appears or the queue runs out, when download is null and the assert
        // fails.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (download != null && !DownAPKService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull(download);
        assertEquals("http://127.0.0.1:1/terminal.apk", download.getStringExtra("apk_url"));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on and a connected Wi-Fi network is reported, so command 7 has a live
        // wireless link to close.
        wifi.setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        control(7, "");
        assertFalse(wifi.isWifiEnabled());

        control(6, "");
        assertFalse(SimpleClient.sharedInstance().isAuth());

        // 0x0029 is first set to 5 and acknowledged, so reading 10 after the reset shows the
        // default was restored.
        int from = platform.received().size();
        platform.setParameters(new int[]{0x0029}, new long[]{5});
        assertNotNull(platform.await(0x0001, from, 5000));
        assertEquals(5, DefaultParam.getIntParam(0x0029));
        control(5, "");
        assertEquals(10, DefaultParam.getIntParam(0x0029));
        assertEquals("", SharedPreferencesUtils.getParam("registered", ""));
    }

    @Test
    public void restartCommand_schedulesTheLauncher_andEndsTheProcess() throws Exception {
        final int[] exit = {-1};
        // System.exit passes through checkExit, and throwing there records the status while the
        // JVM keeps running the test. checkPermission allows everything else, so the app's other
        // calls work while this manager is installed.
        SecurityManager ends = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the test process goes on");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(ends);
        try {
            platform.send(0x8105, new byte[]{4});
            Flow.waitFor(5000, "进程退出", () -> exit[0] == 0);
        } finally {
            // Removed in finally, so the rest of the process does not run under this manager even
            // if the wait fails.
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(restart);
        // The relaunch alarm must be due within one second of now.
        assertTrue(restart.getTriggerAtMs() - System.currentTimeMillis() <= 1000);
        // The alarm's PendingIntent is unwrapped to the intent it would start.
        Intent launch = shadowOf(restart.operation).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }
}
