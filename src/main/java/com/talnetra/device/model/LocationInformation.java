/*
 * Holds one position report and writes it as a fixed big-endian record. Alarm flags, status,
 * latitude and longitude go out as 4-byte ints, the two speeds and direction as 2-byte values,
 * then the time as the BCD bytes from Tools.str2Bcd. Status and both speeds are kept as numeric
 * strings and parsed only in getMsgBody. Bad text therefore fails there, not in the constructor.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class LocationInformation {

    private String time;
    private int alarmLogo;
    private String state;
    private int latitude;
    private int longitude;
    private String drivingrecordSpeed;
    private String satellitepositioningSpeed;
    private int direction;


    /**
     * time is the last parameter; it is stored as text and only converted when the body is built.
     */
    public LocationInformation(int alarmLogo, String state, int latitude, int longitude, String drivingrecordSpeed, String satellitepositioningSpeed, int direction, String time) {
        this.time =time;
        this.alarmLogo = alarmLogo;
        this.state = state;
        this.latitude = latitude;
        this.longitude = longitude;
        this.drivingrecordSpeed = drivingrecordSpeed;
        this.satellitepositioningSpeed = satellitepositioningSpeed;
        this.direction = direction;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSatellitepositioningSpeed() {
        return satellitepositioningSpeed;
    }

    public void setSatellitepositioningSpeed(String satellitepositioningSpeed) {
        this.satellitepositioningSpeed = satellitepositioningSpeed;
    }

    public String getDrivingrecordSpeed() {
        return drivingrecordSpeed;
    }

    public void setDrivingrecordSpeed(String drivingrecordSpeed) {
        this.drivingrecordSpeed = drivingrecordSpeed;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getAlarmLogo() {
        return alarmLogo;
    }

    public void setAlarmLogo(int alarmLogo) {
        this.alarmLogo = alarmLogo;
    }


    public ByteBuf getMsgBody(){
        ByteBuf buf = Unpooled.buffer();

        buf.writeInt(alarmLogo);
        // Integer.decode reads "0x00000003" as 3; text above Integer.MAX_VALUE, such as
        // "0xFFFFFFFF", throws NumberFormatException.
        buf.writeInt(Integer.decode(state));
        buf.writeInt(latitude);
        buf.writeInt(longitude);
        // writeShort keeps the low 16 bits, so a decoded speed of 70000 would be written as 4464.
        buf.writeShort(Integer.decode(drivingrecordSpeed));
        buf.writeShort(Integer.decode(satellitepositioningSpeed));
        buf.writeShort(direction);
        // The time field is as long as the array str2Bcd returns; no length is enforced here.
        byte[] buff =  Tools.str2Bcd(time);
        buf.writeBytes(buff);
        return buf;
    }
}
