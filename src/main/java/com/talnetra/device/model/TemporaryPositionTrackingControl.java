/*
 * Builds a 6-byte body: a 16-bit value parsed from the timeInterval text, then the tracking-valid
 * value as a 32-bit big-endian int.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TemporaryPositionTrackingControl {
    private String timeInterval ;
    private int locationTrackingValid;

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getLocationTrackingValid() {
        return locationTrackingValid;
    }

    public void setLocationTrackingValid(int locationTrackingValid) {
        this.locationTrackingValid = locationTrackingValid;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        // writeShort keeps only the low 16 bits of the decoded number, so "65537" is written as 00
        // 01.
        bf1.writeShort(Integer.decode(timeInterval));
        bf1.writeInt(locationTrackingValid);

        return bf1;

    }
}
