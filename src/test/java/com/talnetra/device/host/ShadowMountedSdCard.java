package com.talnetra.device.host;

import android.os.Environment;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

/**
 * The host's part: the terminal's SD card at /mnt/extsd1 is mounted. Robolectric has no
 * StorageManager.getVolumeState (a hidden API the app reads).
 */
@Implements(StorageManager.class)
public class ShadowMountedSdCard extends ShadowStorageManager {
    public static final String SD_CARD = "/mnt/extsd1";

    @Implementation
    protected String getVolumeState(String mountPoint) {
        // Only the exact path /mnt/extsd1 reads as mounted; every other mount point, null
        // included, reads as unmounted.
        return SD_CARD.equals(mountPoint) ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED;
    }
}
