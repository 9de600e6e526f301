/*
 * Lets the user pick a Bluetooth OBD device once, stores its address in default shared
 * preferences, and later answers pairing requests from that device automatically. getInstance
 * requests the adapter be restarted, registers one receiver, then runs selectDevice. If Bluetooth
 * is off, selectDevice waits for the STATE_ON broadcast. If no address is saved, it shows a
 * device-choice dialog. Otherwise it reports completion, unless no devices are bonded any more.
 * The receiver, the dialog buttons and selectDevice share mAlertDialog, listDevices,
 * welcomeAdapter and posDeviceAddress. InitListener gets adapter on/off changes and complete(),
 * which is also fired on every dismissal of the dialog. onDestroy must be called to unregister the
 * receiver.
 */
package com.talnetra.device.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talnetra.device.adapter.WelcomeAdapter;
import com.talnetra.device.utils.ClsUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlueDeviceSelectHelper {

    /**
     * Matched against the intent action in the receiver's switch and also registered in
     * registReceiver, so both uses change together.
     */
    public static final String ACTION_STATE_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
    /**
     * Dialog titles: the searching title is set by the discovery-started broadcast. The select
     * title is set at creation and when discovery ends with at least one listed device. The
     * no-devices title is set when discovery ends with an empty list.
     */
    public static final String TITLE_NO_DEVICES = "没有搜索到蓝牙设备!";
    public static final String TITLE_SEARCH_BLUETOOTH_DEVICES = "正在搜索蓝牙设备...";
    public static final String TITLE_SELECT_OBD_DEVICE = "选择OBD设备";
    private final static String TAG = "BlueDeviceSelectHelper";
    //展示设备的dialog
    private AlertDialog mAlertDialog;
    /**
     * Must be an Activity, because discoveryFinished casts it. It is also used to register and
     * unregister the receiver and to reach shared preferences.
     */
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private WelcomeAdapter welcomeAdapter;
    /**
     * Rows of the dialog. posDeviceAddress indexes into it, and discovery appends to it. It is
     * null until mAlertDialogCreate runs.
     */
    private List<BluetoothDevice> listDevices;
    /**
     * -1 means no row has been tapped yet. The confirm handler then shows a toast and returns
     * without dismissing.
     */
    private int posDeviceAddress = -1;
    private InitListener listener;
    /**
     * Keeps only the last tapped row highlighted: the earlier view's background is cleared before
     * the new view is coloured.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        View viewOld;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            posDeviceAddress = position;
            if (viewOld == null) {
                viewOld = view;
            } else {
                viewOld.setBackgroundDrawable(null);
                viewOld = view;
            }
            // ARGB colour: alpha 0x55 (85 of 255, about one third opaque) over yellow.
            view.setBackgroundColor(0x55FFFF00);
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (action == null) return;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    Log.i(TAG, "onReceive: BluetoothAdapter.ACTION_STATE_CHANGED");
                    stateChanged(intent);

                    break;
                case BluetoothDevice.ACTION_FOUND:
                    Log.i(TAG, "onReceive: ACTION_FOUND");
                    try {
                        foundDevices(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "onReceive: ", e);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.i(TAG, "onReceive: ACTION_DISCOVERY_STARTED");
                    // The dialog may not exist yet, so discovery broadcasts null-check it before
                    // changing the title.
                    if (mAlertDialog != null) {
                        mAlertDialog.setTitle(TITLE_SEARCH_BLUETOOTH_DEVICES);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.i(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                    discoveryFinished();
                    break;
                case ACTION_STATE_PAIRING_REQUEST:
                    Log.i(TAG, "onReceive:ACTION_STATE_PAIRING_REQUEST ");
                    BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Auto-pairs only a device whose name contains "obd" in any case and whose
                    // address equals the stored choice. Any other request is left to the rest of
                    // the system. Dismissing the dialog here also runs the dismiss listener, which
                    // calls complete().
                    if (remoteDevice != null && remoteDevice.getName() != null
                            && remoteDevice.getName().toLowerCase().contains("obd")
                            && isSelectedDevice(remoteDevice)) {
                        autoPairing(remoteDevice);
                        if (mAlertDialog != null) {
                            mAlertDialog.dismiss();
                        }
                    }
                    break;
            }
        }

        // All three steps share one try block, so an exception from the first ClsUtils call skips
        // both the abort and the PIN. The result of setPin is only logged.
        private void autoPairing(BluetoothDevice remoteDevice) {
            try {
                //1.确认配对
                ClsUtils.setPairingConfirmation(remoteDevice.getClass(), remoteDevice, true);
                //2.终止有序广播
                abortBroadcast();

                String str = "1234";
                //3.调用setPin方法进行配对...
                boolean result = ClsUtils.setPin(remoteDevice.getClass(), remoteDevice, str);
                Log.i(TAG, "autoPairing: " + result);
            } catch (Exception e) {
                Log.e(TAG, "autoPairing: ", e);
            }
        }

        // The cast throws ClassCastException unless context is an Activity. listDevices is always
        // set once mAlertDialog exists. For example, two found devices give the select title and
        // zero give the no-devices title.
        private void discoveryFinished() {
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
            if (mAlertDialog != null) {
                if (listDevices.size() > 0) {
                    mAlertDialog.setTitle(TITLE_SELECT_OBD_DEVICE);
                } else {
                    mAlertDialog.setTitle(TITLE_NO_DEVICES);
                }
            }

        }

        private void stateChanged(Intent intent) {
            // A missing extra defaults to ERROR. Like the turning-on and turning-off states, it
            // matches no case and is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    listener.bluetoothSwitchState(false);
                    break;
                case BluetoothAdapter.STATE_ON:
                    listener.bluetoothSwitchState(true);
                    // With no dialog built yet (Bluetooth was off at start, or a saved address
                    // skipped selection), selectDevice is rerun and complete() fires if it returns
                    // false. An existing dialog is only shown again if it is hidden.
                    if (mAlertDialog == null) {
                        if (!selectDevice()) {
                            listener.complete();
                        }
                    } else if (!mAlertDialog.isShowing()) {
                        mAlertDialog.show();
                    }
                    break;
            }
        }

        // Does nothing until the dialog adapter exists. Bonded devices are skipped. Others are
        // keyed by device.toString() in the set from welcomeAdapter, so a device reported several
        // times is listed once. For example, the name "OBDII" lowercases to "obdii" and is kept,
        // while a null name is dropped.
        private void foundDevices(Intent intent) {
            if (welcomeAdapter == null) return;
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                HashSet<String> sets = welcomeAdapter.getNoRepeatAddress();

                // 设备已经添加了，不重复添加
                if (sets.contains(bluetoothDevice.toString())) return;
                // 非OBD设备
                if (bluetoothDevice.getName() == null || !bluetoothDevice.getName().toLowerCase().contains("obd")) {
                    return;
                }

                sets.add(bluetoothDevice.toString());
                listDevices.add(bluetoothDevice);
                welcomeAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Instances come only from getInstance, which runs setInit.
     */
    private BlueDeviceSelectHelper() {
    }

    public static BlueDeviceSelectHelper getInstance(Context context, InitListener listener) {
        return new BlueDeviceSelectHelper().setInit(context, listener);
    }

    /**
     * Order matters: listener and context must be set before registReceiver and selectDevice,
     * which both use them. A false from selectDevice means a saved address with bonded devices
     * still present, so complete() is called at once.
     */
    private BlueDeviceSelectHelper setInit(Context context, InitListener listener) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        resetBluetooth();
        this.listener = listener;
        this.context = context;
        registReceiver();
        if (!selectDevice()) listener.complete();
        return this;
    }

    /**
     * Restarts the adapter when it is enabled, otherwise only enables it. A null adapter, meaning
     * no Bluetooth support, makes this a no-op.
     */
    private void resetBluetooth() {
        if (bluetoothAdapter == null) return;
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.enable();
        }
    }

    // 保存设备的地址
    private void storeDeviceAddress(int pos) {
        // pos must be a valid row of listDevices. The saved address is what isSelectedDevice and
        // selectDevice read back under the same key.
        BluetoothDevice device = listDevices.get(pos);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("bluetooth_list_preference", device.getAddress());
        editor.apply();

    }

    // 是否为用户已确认选择的设备
    private boolean isSelectedDevice(BluetoothDevice device) {
        String selected = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("bluetooth_list_preference", null);
        // Compares addresses ignoring case. When nothing is stored (null), it never matches.
        return selected != null && selected.equalsIgnoreCase(device.getAddress());
    }

    // 搜索蓝牙设备
    private void discoveryDevice() {
        if (bluetoothAdapter == null) return;
        // A running scan is cancelled first so startDiscovery begins a fresh one. A false result
        // is only logged.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        boolean b = bluetoothAdapter.startDiscovery();
        Log.i(TAG, "discoveryDevice: " + b);
    }

    //dialog用来展示
    private AlertDialog mAlertDialogCreate(Set<BluetoothDevice> devices) {
        // The list is built from a set, so row order follows the set's iteration order.
        // listDevices and welcomeAdapter are assigned before the caller stores mAlertDialog, which
        // discoveryFinished relies on.
        listDevices = new ArrayList<>(devices);
        ListView currentListView = new ListView(context);
        currentListView.setDrawSelectorOnTop(true);
        currentListView.setOnItemClickListener(onItemClickListener);
        welcomeAdapter = new WelcomeAdapter(context, listDevices);
        currentListView.setAdapter(welcomeAdapter);
        currentListView.setSelection(0);
        // Not cancelable, so back press or an outside touch does not close it. It closes through
        // dismiss() from the buttons, the pairing receiver or onDestroy.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TITLE_SELECT_OBD_DEVICE)
                .setCancelable(false)
                .setNeutralButton("搜索设备", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a new scan, and foundDevices appends matches to the open list.
                        discoveryDevice();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A bonding failure is only logged. The address is still stored, so a
                        // later pairing request from that device is answered by autoPairing.
                        if (posDeviceAddress == -1) {

                            Toast.makeText(context, "选择蓝牙设备", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BluetoothDevice bluetoothDevice = listDevices.get(posDeviceAddress);
                        try {
                            ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
                        } catch (Exception e) {
                            Log.e(TAG, "onClick: ", e);
                        }
                        storeDeviceAddress(posDeviceAddress);
                        dialog.dismiss();
                    }
                })
                .create();
        // Runs on every dismissal, whether from a button, auto-pairing or onDestroy, so each of
        // them ends in complete().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.complete();
            }
        });
        dialog.setView(currentListView);
        dialog.show();
        // Runs after show(). If the reflection fails, the dialog keeps its default button
        // behaviour.
        forbidOnClickDismiss(dialog);
        return dialog;
    }

    /**
     * Replaces the handler held in the private mAlert controller's mHandler field with
     * ButtonHandler through reflection. A missing field or an access error is caught and logged.
     */
    private void forbidOnClickDismiss(AlertDialog dialog) {
        /*
         * 替换按钮消息处理器,点击按钮后弹窗不会自动关闭
		 */
        try {
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mHandler = mAlertController.getClass().getDeclaredField("mHandler");
            mHandler.setAccessible(true);
            mHandler.set(mAlertController, new ButtonHandler());
        } catch (Exception e) {
            Log.e(TAG, "forbidOnClickDismiss: ", e);
        }
    }

    /**
     * Call once per instance, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is no longer registered. Dismissing a showing dialog here also triggers
     * complete().
     */
    public void onDestroy() {
        context.unregisterReceiver(mReceiver);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * All five actions go to mReceiver, which stays registered until onDestroy.
     */
    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(ACTION_STATE_PAIRING_REQUEST);
        context.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Returns true when work continues later (Bluetooth being enabled, the dialog open, or
     * discovery running). Returns false only when an address is stored and at least one device is
     * still bonded.
     */
    private boolean selectDevice() {
        String deviceAddress = PreferenceManager.getDefaultSharedPreferences(context).getString("bluetooth_list_preference", null);
        Log.i(TAG, "onCreate: " + deviceAddress);

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // Reports the off state before requesting enable. With no adapter, no broadcast will
            // arrive to rerun selection.
            listener.bluetoothSwitchState(false);
            if (bluetoothAdapter != null) bluetoothAdapter.enable();
            Log.i(TAG, "selectDevice: ");
            //蓝牙打开后由状态广播继续后面的工作
            return true;
        }

        if (deviceAddress == null) {

            Set<BluetoothDevice> bondedDevices = bluetoothAdapter
                    .getBondedDevices();
            Set<BluetoothDevice> devices = new HashSet<>();
            for (BluetoothDevice device : bondedDevices) {
                // Offers only bonded devices whose name contains "obd" in any case. For each one,
                // ClsUtils.cancelBondProcess is called and failures are logged.
                if (device.getName() == null || !device.getName().toLowerCase().contains("obd")) continue;
                devices.add(device);
                try {
                    ClsUtils.cancelBondProcess(device.getClass(), device);
                } catch (Exception e) {
                    Log.e(TAG, "selectDevice: ", e);
                }
            }
            mAlertDialog = mAlertDialogCreate(devices);
            // With no bonded OBD device the list starts empty, so a scan is started to fill it.
            if (devices.size() == 0) {
                discoveryDevice();
            }
            return true;
        } else {
            // 配对设备更新时,清空配置文件,重新配对设备
            int size = BluetoothAdapter.getDefaultAdapter().getBondedDevices()
                    .size();
            // Example: an address is saved but zero devices are bonded. Putting null removes the
            // key, so the recursive call takes the no-address branch and builds the dialog.
            if (size == 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("bluetooth_list_preference", null).apply();
                selectDevice();
                return true;
            }
            return false;
        }
    }

    /**
     * complete() can be called more than once, for example from setInit and again after the
     * STATE_ON broadcast or a dialog dismissal.
     */
    public interface InitListener {
        void bluetoothSwitchState(boolean isOpen);

        void complete();
    }

    /**
     * Ignores every message, including what == 1, so nothing sent through the replaced handler
     * closes the dialog.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    // 忽略关闭弹窗的消息
                    break;
            }
        }
    }
}
