/*
 * Carries the values of a registration reply and encodes them in a fixed order. The layout is a
 * 16-byte terminal number, a 16-bit reply serial, one result byte, a 5-byte platform number, a
 * 16-byte institution number, a 16-byte certificate password, and then the certificate text in
 * GBK. The fixed part is 56 bytes, and every String field must be set before encoding.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TerminalRegisterResp {
    private int replySerialNumber;
    private int result;
    private String platformNumber;
    private String institutionNumber;
    private String terminalNumber;
    private String certificatePassword;
    private String certificateTerminal;

    public int getReplySerialNumber() {
        return replySerialNumber;
    }

    public void setReplySerialNumber(int replySerialNumber) {
        this.replySerialNumber = replySerialNumber;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getPlatformNumber() {
        return platformNumber;
    }

    public void setPlatformNumber(String platformNumber) {
        this.platformNumber = platformNumber;
    }

    public String getInstitutionNumber() {
        return institutionNumber;
    }

    public void setInstitutionNumber(String institutionNumber) {
        this.institutionNumber = institutionNumber;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

    public void setCertificatePassword(String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    public String getCertificateTerminal() {
        return certificateTerminal;
    }

    public void setCertificateTerminal(String certificateTerminal) {
        this.certificateTerminal = certificateTerminal;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        // Every fixed-width field uses this loop: bytes beyond the width are dropped and missing
        // ones become 0. A 20-byte value keeps its first 16 bytes, and "T1" gets 14 zero bytes
        // after it.
        byte[] a=terminalNumber.getBytes();
                for(int i=0;i<16;i++){
                    if(i>a.length-1)
                        bf1.writeByte(0);
                    else
                        bf1.writeByte(a[i]);
                }
        // writeShort and writeByte keep the low 16 and 8 bits, so a serial of 70000 goes out as
        // 0x1170.
        bf1.writeShort(replySerialNumber);
        bf1.writeByte(result);
        byte[] b=platformNumber.getBytes();
        for(int i=0;i<5;i++){
            if(i>b.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(b[i]);
        }
        byte[] c=institutionNumber.getBytes();
        for(int i=0;i<16;i++){
            if(i>c.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(c[i]);
        }

        byte[] d=certificatePassword.getBytes();
        for(int i=0;i<16;i++){
            if(i>d.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(d[i]);
        }
        try {
            // The certificate text has no fixed width and closes the body. A null value or missing
            // GBK support is caught and printed, which leaves the body at its 56 fixed bytes.
            bf1.writeBytes(certificateTerminal.getBytes("gbk"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return bf1;
    }
}
