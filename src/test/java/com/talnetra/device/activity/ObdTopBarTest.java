/*
 * Checks the OBD link on an authenticated terminal through a shadowed adapter device whose static
 * speed and rpm fields set what it reports. The first test reads the top bar, the signal
 * checkboxes, the plate and the over-speed speech log, then turns on one-second reports and reads
 * speed from a 0x0200 frame. The second drops the link with an ACL broadcast and restores it with
 * a discovery broadcast. The third resets Bluetooth from the parameter screen and checks that only
 * the OBD pairing goes and a welcome-screen restart is scheduled.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;
import com.talnetra.device.host.ShadowObdAdapterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;

/**
 * 蓝牙 OBD：每秒查询车速和转速，顶栏显示，位置汇报带上车速，超速提示；顶栏各指示；重置蓝牙
 */
@RunWith(RobolectricTestRunner.class)
public class ObdTopBarTest extends RegisteredTerminalTests {

    @Test
    public void obdSpeedAndRpm_showInTheTopBar_goIntoReports_andOverSpeedIsSpoken() throws Exception {
        // Static fields read by the shadowed device, set before the wait so the next poll returns
        // them.
        ShadowObdAdapterDevice.speed = 60;
        ShadowObdAdapterDevice.rpm = 1500;
        TextView speed = main.findViewById(R.id.tv_speed);
        // Both values must show in the same text, waited for up to 15 s while the link comes up
        // and the once-a-second queries begin.
        Flow.waitFor(15000, "顶栏车速", () -> speed.getText().toString().contains("60km/h")
                && speed.getText().toString().contains("1500"));
        assertTrue(((CheckBox) main.findViewById(R.id.cb_car_obd_signal)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cb_gps)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.cb_car_state)).isChecked());
        assertEquals("京A12345", ((TextView) main.findViewById(R.id.tv_car_license)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_time)).getText().length() > 0);
        // Speech is checked through Robolectric's log for the SpeechSynthesizer tag; at 60 km/h
        // the over-speed line must have been spoken.
        assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").stream().anyMatch(l -> l.msg.equals("speak: 您已超速,请减速")));

        int from = platform.received().size();
        // Interval 1 s so a report with the OBD speed comes soon.
        platform.setParameters(new int[]{0x0029}, new long[]{1});
        Flow.waitFor(5000, "位置汇报", () -> platform.received().subList(from, platform.received().size())
                .stream().anyMatch(f -> f.msgId == 0x0200));
        // 60 km/h becomes 600 in the report's speed field, read as a big-endian short at byte 16.
        byte[] report = platform.last(0x0200).body;
        // 行驶记录速度 (1/10 km/h)
        assertEquals(600, ByteBuffer.wrap(report).getShort(16));
    }

    @Test
    public void lostObdLink_isFoundAgainByDiscovery() throws Exception {
        ShadowObdAdapterDevice.speed = 30;
        CheckBox obd = main.findViewById(R.id.cb_car_obd_signal);
        Flow.waitFor(15000, "OBD 连接", obd::isChecked);
        // Looks up the adapter by the address saved at first start.
        android.bluetooth.BluetoothDevice adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(Host.OBD_ADDRESS);
        // An ACL disconnect broadcast for the adapter must clear the OBD checkbox within 3 s.
        App.getContext().sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter));
        Flow.waitFor(3000, "OBD 断开", () -> !obd.isChecked());
        // 搜索到 OBD 适配器
        ShadowObdAdapterDevice.speed = 40;
        // A found-device broadcast for the adapter must bring the link back.
        App.getContext().sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter));
        TextView speed = main.findViewById(R.id.tv_speed);
        Flow.waitFor(15000, "重新连接后的车速", () -> obd.isChecked() && speed.getText().toString().contains("40km/h"));
    }

    @Test
    public void resetBluetooth_forgetsTheAdapter_closesAndStartsTheLauncherAgain() throws Exception {
        // 另有一个已配对的耳机
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // A second bonded device, not the OBD adapter; the reset must leave it bonded.
        android.bluetooth.BluetoothDevice headset = bt.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(headset).setCreatedBond(true);
        // Copies the current bonded set, which holds the OBD adapter, and adds the headset.
        java.util.Set<android.bluetooth.BluetoothDevice> bonded = new java.util.HashSet<>(bt.getBondedDevices());
        bonded.add(headset);
        shadowOf(bt).setBondedDevices(bonded);
        main.findViewById(R.id.tv_show_version).performLongClick();
        ParamActivity param = (ParamActivity) Host.follow(main);
        // The parameter screen shows the saved OBD address.
        assertEquals(Host.OBD_ADDRESS, ((TextView) param.findViewById(R.id.tv_device_address)).getText().toString());
        param.findViewById(R.id.bt_bluetooth).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming must finish both the main and parameter screens.
        Flow.waitFor(5000, "主界面关闭", main::isFinishing);
        assertTrue(param.isFinishing());
        // The saved adapter preference must be gone.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getString("bluetooth_list_preference", null));
        assertEquals("只解除 OBD 的配对", android.bluetooth.BluetoothDevice.BOND_BONDED, headset.getBondState());
        // The restart is the next scheduled alarm, whose pending intent must target the welcome
        // screen.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) App.getContext()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }
}
