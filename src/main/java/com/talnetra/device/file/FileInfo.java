/*
 * Holds a file's name, path, size and type, travels between Android components as a Parcelable,
 * and sorts by name in descending order. Fields are written to and read from a Parcel in one fixed
 * order, which the subclass extends.
 */
package com.talnetra.device.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件信息 (type 1 视频, 2 图片)，按文件名倒序排列即最新的在前
 */
public class FileInfo implements Parcelable, Comparable<FileInfo> {
    private String fileName;
    private String filePath;
    private long fileSize;
    private int fileType;

    /**
     * The path stays null until setFilePath is called.
     */
    public FileInfo(String name, long size, int type) {
        this.fileName = name;
        this.fileSize = size;
        this.fileType = type;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one without the other misreads
     * every later field.
     */
    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        fileType = in.readInt();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    @Override
    public int compareTo(FileInfo another) {
        // Compares the other name against this one, reversing natural order: with this "b.mp4" and
        // another "a.mp4" the result is negative, so "b.mp4" sorts first. A null name on either
        // side throws.
        return another.fileName.compareTo(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeInt(fileType);
    }
}
