package com.talnetra.device.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.talnetra.device.App;
import com.talnetra.device.service.RecorderService2;
import com.talnetra.device.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * The host's part in tests and runs: the device around the app (Bluetooth adapter with the
 * saved OBD adapter, IMEI, the bound recorder service) and the settings that point the app
 * at this machine.
 */
public final class Host {
    public static final String OBD_ADDRESS = "00:11:22:33:44:55";
    public static final String IMEI = "860000000000001";

    private Host() {
    }

    /**
     * @param url the platform's HTTP address (Const.getURL())
     */
    public static void device(String url) {
        Context app = App.getContext();
        SharedPreferencesUtils.setParam("app_host", "127.0.0.1");
        SharedPreferencesUtils.setParam("app_url", url);

        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);

        RecorderService2 recorder = Robolectric.buildService(RecorderService2.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecorderService2.class), recorder.onBind(null));
    }

    /**
     * The OBD adapter was picked and paired on an earlier start.
     */
    public static void obdChosen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice obd = adapter.getRemoteDevice(OBD_ADDRESS);
        shadowOf(adapter).setBondedDevices(Collections.singleton(obd));
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("bluetooth_list_preference", OBD_ADDRESS).commit();
    }

    /**
     * Runs the main looper until the condition holds or the time is up.
     */
    public static boolean idleUntil(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public interface Condition {
        boolean holds();
    }
}
