/*
 * Sorts the device's storage volumes once, at construction, into internal, SD card and USB path
 * lists, then hands out copies of them. Non-removable volumes count as internal. A removable
 * volume goes to USB when its path contains "usb" in any case, and to SD otherwise. The lists are
 * fixed after construction, so getMountedPath is how current mount state is checked.
 */
package com.talnetra.device.helper;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 存储设备路径：内部存储、SD 卡、U 盘
 */
public class DevicePath {
    private final ArrayList<String> interPaths = new ArrayList<>();
    private final ArrayList<String> sdPaths = new ArrayList<>();
    private final ArrayList<String> usbPaths = new ArrayList<>();

    public DevicePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            // Without a storage service all three lists stay empty.
            return;
        }
        for (StorageVolume volume : sm.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir == null) {
                // A volume with no directory has no path to record and is skipped.
                continue;
            }
            String path = dir.getAbsolutePath();
            if (!volume.isRemovable()) {
                interPaths.add(path);
            } else if (path.toLowerCase(Locale.US).contains("usb")) {
                usbPaths.add(path);
            } else {
                sdPaths.add(path);
            }
        }
    }

    public ArrayList<String> getSdStoragePath() {
        // Returns a copy, so callers can change the list without touching this object's state.
        return new ArrayList<>(sdPaths);
    }

    public ArrayList<String> getInterStoragePath() {
        return new ArrayList<>(interPaths);
    }

    public ArrayList<String> getUsbStoragePath() {
        return new ArrayList<>(usbPaths);
    }

    public ArrayList<String> getTotalDevicesList() {
        // Order is internal, then SD, then USB.
        ArrayList<String> all = new ArrayList<>(interPaths);
        all.addAll(sdPaths);
        all.addAll(usbPaths);
        return all;
    }

    /**
     * 已挂载的路径
     */
    public ArrayList<String> getMountedPath(ArrayList<String> paths) {
        ArrayList<String> mounted = new ArrayList<>();
        for (String path : paths) {
            // Keeps only paths whose state is MEDIA_MOUNTED; any other state, such as unmounted or
            // removed, drops the path.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)))) {
                mounted.add(path);
            }
        }
        return mounted;
    }
}
