/*
 * Packs a time interval parsed from text as a 16-bit value, followed by a 32-bit tracking value,
 * giving a 6-byte big-endian body.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TemporaryPositionTrackingControMessage {
    private String timeInterval;
    private int locationTracking;

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getLocationTracking() {
        return locationTracking;
    }

    public void setLocationTracking(int locationTracking) {
        this.locationTracking = locationTracking;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        // Integer.decode means "10" and "0x0A" both give bytes 00 0A. A null or non-numeric value
        // throws from this method.
        bf1.writeShort(Integer.decode(timeInterval));
        bf1.writeInt(locationTracking);
        return bf1;
    }
}
