/*
 * Static wrappers that pass bonding, PIN and pairing-confirmation calls straight to a
 * BluetoothDevice and return its boolean result.
 */
package com.talnetra.device.utils;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙配对操作
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return btDevice.createBond();
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        return btDevice.removeBond();
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
        // The PIN is encoded with the platform default charset through getBytes.
        return btDevice.setPin(str.getBytes());
    }

    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice device) throws Exception {
        return device.cancelBondProcess();
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean isConfirm) throws Exception {
        return device.setPairingConfirmation(isConfirm);
    }
}
