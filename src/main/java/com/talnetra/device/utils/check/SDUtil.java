/*
 * Checks that the external card volume at /mnt/extsd1 is mounted. When it is, old picture folders
 * and their database rows are deleted to free space before true is reported. Results come as
 * Booleans from a Flowable that runs on the io scheduler under a 10-second timeout and delivers on
 * the Android main thread.
 */
package com.talnetra.device.utils.check;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;

import com.talnetra.device.App;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.utils.Tools;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SDUtil {
    private static final String TAG = "SDUtil";

    public static Flowable<Boolean> checkSDCard() {

        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                if (SdMounted()) {
                    // Cleanup runs before true is emitted, so a cleanup that takes longer than 10
                    // seconds ends the stream with a TimeoutException.
                    SDUtil.sdAvaiSpace();
                    e.onNext(true);
                    e.onComplete();
                    return;
                }
                e.onNext(false);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the state of the primary external storage, not the /mnt/extsd1 volume that SdMounted
     * checks.
     */
    private static boolean isSdMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean SdMounted() {

        boolean isMounted = false;
        final StorageManager storageManager = (StorageManager) App.getContext().getSystemService(Context.STORAGE_SERVICE);
        final String volumeState = storageManager.getVolumeState("/mnt/extsd1");
        // An unknown volume gives a null state and counts as unmounted.
        if (volumeState == null) return false;
        if (volumeState.equals(Environment.MEDIA_MOUNTED)) {
            isMounted = true;
        }
        return isMounted;
    }

    private static void sdAvaiSpace() {
        final File sdPath = new File("/mnt/extsd1");
        final android.os.StatFs statFs = new android.os.StatFs(sdPath.getPath());
        final long availableBlocks = statFs.getAvailableBytes();

        // Available bytes are turned into whole MiB; 80 MiB free triggers cleanup, while 150 MiB
        // does not.
        if ((availableBlocks / 1024 / 1024) < 100) {
            LocPicInfoDao picInfoDao = App.DB.getPicInfoDao();
            List<LocPicInfo> list = picInfoDao.queryBuilder().where(LocPicInfoDao.Properties.FoldNameTime.lt(SDUtil.getAgoTime())).list();
            String foldName_last = "";
            // A folder is deleted only when its name differs from the previous row's, so only
            // adjacent duplicates are skipped; every matching row is deleted from the database.
            for (LocPicInfo picInfo : list) {
                final String foldName = picInfo.getFoldName();
                if (!foldName.equals(foldName_last)) {
                    foldName_last = foldName;
                    Tools.delFile(foldName);
                }
                picInfoDao.delete(picInfo);
            }
        }
    }

    @NonNull
    private static long getAgoTime() {
        // Keeps the current time of day and moves back five days. Calendar's lenient handling
        // rolls a day-of-year of zero or below into the previous year.
        final Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.set(Calendar.DAY_OF_YEAR, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 5);
        return calendar.getTime().getTime();
    }

}
