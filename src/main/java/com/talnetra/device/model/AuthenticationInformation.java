/*
 * Holds an identity-check request and writes it as a 20-byte body: one byte request type, one byte
 * personnel type, and the ID number padded or cut to exactly 18 bytes.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 身份信息核验上传请求
 */

public class AuthenticationInformation {
    private static final String TAG = "AuthenticationInformation";
    private int requestInformationTypes;
    private int personnelType;
    private String idCardNumber;

    public AuthenticationInformation(int requestInformationTypes, int personnelType, String idCardNumber) {
        this.requestInformationTypes = requestInformationTypes;
        this.personnelType = personnelType;
        this.idCardNumber = idCardNumber;
    }

    public int getPersonnelType() {
        return personnelType;
    }

    public void setPersonnelType(int personnelType) {
        this.personnelType = personnelType;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public int getRequestInformationTypes() {
        return requestInformationTypes;
    }

    public void setRequestInformationTypes(int requestInformationTypes) {
        this.requestInformationTypes = requestInformationTypes;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer = Unpooled.buffer();
        // Each writeByte keeps only the low 8 bits of the int.
        buffer.writeByte(requestInformationTypes);
        buffer.writeByte(personnelType);

        // getBytes uses the platform default charset; a 15-byte number gets 3 trailing zero bytes,
        // bytes past the 18th are dropped, and a null number throws here.
        byte[] bytes = idCardNumber.getBytes();
        for (int i = 0; i < 18; i++) {
            if (i > bytes.length - 1) {
                buffer.writeByte(0);
            } else {
                buffer.writeByte(bytes[i]);
            }
        }
        return buffer;
    }


}
