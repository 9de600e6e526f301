/*
 * Checks the first-start OBD adapter picker. The welcome screen runs with no platform, the adapter
 * is picked, and its address must be saved as bluetooth_list_preference. A system pairing request
 * for the bonded device is then broadcast, and the terminal must confirm the pairing and give the
 * PIN by itself.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talnetra.device.App;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 第一次启动选择 OBD 适配器：列出名字像 OBD 的设备，配对所选的一个 (PIN 1234 自动应答) 并保存
 */
@RunWith(RobolectricTestRunner.class)
public class ObdPickerTest {

    @Test
    public void picker_pairsTheChosenAdapter_answersThePinItself_andSavesIt() throws Exception {
        // The host URL points at port 1 of the local machine; no platform is started in this test.
        Host.device("http://127.0.0.1:1/");
        Host.launch(WelcomeActivity.class);
        Flow.pickObdAdapter(line -> { });
        assertEquals(Host.OBD_ADDRESS, PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getString("bluetooth_list_preference", null));
        BluetoothDevice obd = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        // Before the request arrives, no pairing confirmation has been given.
        assertTrue(shadowOf(obd).getPairingConfirmation() == null || !shadowOf(obd).getPairingConfirmation());

        // 系统的配对请求 (有序广播)
        App.getContext().sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, obd), null);
        Flow.idle(500);
        assertTrue(shadowOf(obd).getPairingConfirmation());
        assertArrayEquals("1234".getBytes(), shadowOf(obd).getPin());
        // Closes the launched activities, since this test has no @After.
        Host.closeAll();
    }
}
