/*
 * Extends the file record with lock and recording flags and appends both to the parent's parcel
 * layout.
 */
package com.talnetra.device.file;

import android.os.Parcel;

/**
 * 视频文件信息：是否加锁、是否正在录制
 */
public class LockFileInfo extends FileInfo {
    private boolean lock;
    private boolean inRecording;

    public LockFileInfo(String name, long size, int type) {
        super(name, size, type);
    }

    protected LockFileInfo(Parcel in) {
        super(in);
        // The parent constructor has already consumed its four fields, so these reads start at the
        // two ints written after them.
        lock = in.readInt() != 0;
        inRecording = in.readInt() != 0;
    }

    /**
     * Declared again here so that unparceling through this class yields a LockFileInfo with both
     * flags, not a plain FileInfo.
     */
    public static final Creator<LockFileInfo> CREATOR = new Creator<LockFileInfo>() {
        @Override
        public LockFileInfo createFromParcel(Parcel in) {
            return new LockFileInfo(in);
        }

        @Override
        public LockFileInfo[] newArray(int size) {
            return new LockFileInfo[size];
        }
    };

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isInRecording() {
        return inRecording;
    }

    public void setInRecording(boolean inRecording) {
        this.inRecording = inRecording;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans go out as 1 or 0 ints and come back with non-zero meaning true.
        dest.writeInt(lock ? 1 : 0);
        dest.writeInt(inRecording ? 1 : 0);
    }
}
