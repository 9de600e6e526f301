/*
 * Holds registration details fixed at construction, with getters only. getMsgBody encodes them as
 * two 16-bit IDs, four text fields of 5, 20, 7 and 15 bytes, a colour byte, and finally the
 * GBK-encoded plate text. The part before the plate is 2+2+5+20+7+15+1 = 52 bytes.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

public class TerminalRegister {
    private static final String TAG = TerminalRegister.class.getSimpleName();
    private int provinceId;

    private int cityId;

    private String manufacturerCode;

    private String terminType;

    private String serialNum;

    private String IMEI;

    private int licenseColor;

    private String licenseNum;

    public TerminalRegister(int provinceId, int cityId, String manufacturerCode, String terminType, String serialNum, String imei, int licenseColor, String licenseNum) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.manufacturerCode = manufacturerCode;
        this.terminType = terminType;
        this.serialNum = serialNum;
        this.IMEI = imei;
        this.licenseColor = licenseColor;
        this.licenseNum = licenseNum;
    }

    public int getCityId() {
        return cityId;
    }

    public String getIMEI() {
        return IMEI;
    }

    public int getLicenseColor() {
        return licenseColor;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getTerminType() {
        return terminType;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf = Unpooled.buffer();
        bf.writeShort(provinceId);
        bf.writeShort(cityId);
        // Each text field is written into a new heap buffer of the field width, and that buffer's
        // backing array is copied out. When the text fits, the array is exactly the field width
        // with zero bytes after the text, so "AB" gives 'A', 'B', 0, 0, 0.
        bf.writeBytes(Unpooled.buffer(5).writeBytes(manufacturerCode.getBytes()).array());
        bf.writeBytes(Unpooled.buffer(20).writeBytes(terminType.getBytes()).array());
        bf.writeBytes(Unpooled.buffer(7).writeBytes(serialNum.getBytes()).array());
        bf.writeBytes(Unpooled.buffer(15).writeBytes(IMEI.getBytes()).array());
        bf.writeByte(licenseColor);
        try {
            // The plate text has no fixed width and ends the body. If GBK is unsupported, the
            // exception is printed and the body ends after the colour byte.
            bf.writeBytes(licenseNum.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bf;
    }
}
