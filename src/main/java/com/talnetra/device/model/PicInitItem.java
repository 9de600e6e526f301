/*
 * Pairs a picture file with a string and the DataPacket it belongs to. The constructor sets all
 * three fields and nothing changes them afterwards.
 */
package com.talnetra.device.model;

import com.talnetra.device.entity.DataPacket;

import java.io.File;

public class PicInitItem {
    private File pic;
    private String sns;
    private DataPacket packet;
    public PicInitItem(File pic, String sns, DataPacket packet) {
        this.pic = pic;
        this.sns = sns;
        this.packet = packet;
    }

    public DataPacket getPacket() {
        return packet;
    }

    public File getPic() {
        return pic;
    }

    public String getSns() {
        return sns;
    }
}
