package com.talnetra.device.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.talnetra.device.App;
import com.talnetra.device.bluetooth.ObdGatewayService;
import com.talnetra.device.service.RecorderService2;
import com.talnetra.device.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's part in tests and runs: the device around the app (Bluetooth with the car's OBD
 * adapter, IMEI, GPS fix, SD card, camera, the bound services), the settings that point the app
 * at this machine, and the launcher that opens the activities the app starts.
 */
public final class Host {
    public static final String OBD_ADDRESS = "00:11:22:33:44:55";
    public static final String OBD_NAME = "OBDII";
    public static final String IMEI = "860000000000001";

    /**
     * Every activity opened through launch or follow is kept here so that closeAll can destroy it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /** The sounds the app played, in order. */
    public static final List<String> sounds = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static Location fix;
    private static long lastFix;
    private static long lastIdle;

    private Host() {
    }

    /**
     * @param url the platform's HTTP address (Const.getURL()); its host is this machine
     */
    public static void device(String url) {
        Context app = App.getContext();
        // These settings point the app at this machine.
        SharedPreferencesUtils.setParam("app_host", "127.0.0.1");
        SharedPreferencesUtils.setParam("app_url", url);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice obd = adapter.getRemoteDevice(OBD_ADDRESS);
        shadowOf(obd).setName(OBD_NAME);
        // The adapter is bonded so that it appears in the OBD picker list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(obd));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is only stored here; deliverFix hands it out while the looper is idled.
        gpsFix(31.230416, 121.473701);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source.toString());
            // Every sound is reported as 500 ms long.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // 1,048,576 blocks in all, with half of them free and available.
        ShadowStatFs.registerStats(ShadowMountedSdCard.SD_CARD, 1 << 20, 1 << 19, 1 << 19);

        RecorderService2 recorder = Robolectric.buildService(RecorderService2.class).create().get();
        ObdGatewayService obdService = Robolectric.buildService(ObdGatewayService.class).create().get();
        // Binding to these services returns the binders of the instances created above.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, RecorderService2.class),
                new ComponentName(app, RecorderService2.class), recorder.onBind(null));
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ObdGatewayService.class),
                new ComponentName(app, ObdGatewayService.class), obdService.onBind(null));
    }

    /**
     * The OBD adapter was picked on an earlier start.
     */
    public static void obdChosen() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("bluetooth_list_preference", OBD_ADDRESS).commit();
    }

    /** The GPS delivers this fix about once a second while the main looper is idled. */
    private static void gpsFix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setAltitude(10);
        fix = l;
    }

    private static void deliverFix() {
        // At most one fix is delivered per second of wall time.
        if (fix == null || System.currentTimeMillis() - lastFix < 1000) {
            return;
        }
        lastFix = System.currentTimeMillis();
        // A copy is made so the stored fix stays unchanged. Each delivery carries the current time
        // and elapsed realtime.
        Location l = new Location(fix);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Opens an activity as the launcher would. */
    public static <T extends Activity> T launch(Class<T> cls) {
        return open(Robolectric.buildActivity(cls));
    }

    /** Opens the activity that the given one started last. */
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the activity has started nothing.
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so its extras reach the new activity.
            return open(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        controller.setup();
        return controller.get();
    }

    /**
     * The end of the terminal's process: the client's link and timers stop and their threads
     * end first, so that what they posted to the main thread still reaches the open screens
     * (and no post is left behind for the next run); then every activity still open is destroyed.
     */
    public static void endProcess() throws InterruptedException {
        com.talnetra.device.activity.SimpleClient client = com.talnetra.device.activity.SimpleClient.sharedInstance();
        io.netty.channel.EventLoopGroup work = client.getWorkGroup();
        io.netty.channel.EventLoopGroup io = client.getIoGroup();
        client.allClose();
        // Each group gets up to 5 seconds to end; the wait goes on regardless of the outcome.
        work.terminationFuture().await(5000);
        io.terminationFuture().await(5000);
        closeAll();
    }

    /** Destroys every activity still open, as the end of the process would. */
    public static void closeAll() {
        // Posted work runs first, so it reaches the open screens before they are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : opened) {
            // Activities the app already destroyed are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * Moves the terminal's time on, second by second: the timers of the client's work group and
     * of the main looper that fall due run, as they would have in that time.
     */
    public static void advance(long millis) throws InterruptedException {
        // The clock moves in one-second steps so that timers on both clocks fall due in order. The
        // last step may be shorter: 2500 gives 1000, 1000, 500.
        for (long left = millis; left > 0; left -= 1000) {
            com.talnetra.device.activity.SimpleClient.sharedInstance().advanceClock(Math.min(1000, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, left)));
        }
        // Runs whatever the last step posted.
        idleUntil(0, () -> true);
    }

    /**
     * Runs the main looper (and the GPS) until the condition holds or the time is up.
     */
    public static boolean idleUntil(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            deliverFix();
            //主线程的时钟随真实时间走
            long now = System.currentTimeMillis();
            // On the first call, or if the clock went back, this pass idles for 0 ms.
            if (lastIdle == 0 || now < lastIdle) {
                lastIdle = now;
            }
            // The main looper's clock moves by the wall time since the last pass, so posted delays
            // follow real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastIdle));
            lastIdle = now;
            // The condition is checked only after idling, so idleUntil(0, () -> true) still runs
            // the looper once.
            if (condition.holds()) {
                return true;
            }
            // The deadline is checked after the condition, so millis 0 gives exactly one pass.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The sleep gives the client's threads time to run between passes.
            Thread.sleep(20);
        }
    }

    public interface Condition {
        boolean holds();
    }
}
