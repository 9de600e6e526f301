/*
 * Builds request frames for the OBD box. Each public getter passes a command code and a payload to
 * createCmd, which writes the two fixed header bytes, the code, the payload length and the
 * payload, then appends a CRC over all of those bytes and ends with the fixed tail.
 */
package com.dalrario.obd;

import java.io.ByteArrayOutputStream;

/**
 * OBD 请求帧：0x45 0x4C + cmd + len + 数据 + CRC(2, 高位在前) + 帧尾(2)
 */
public class OBDMsgCreater {
    private static final byte[] FRAME_TAIL = {0x0D, 0x0A};

    /**
     * Only the low byte of cmd and of payload.length is written, so a payload of 256 bytes would
     * carry a length byte of 0; the CRC covers a snapshot taken before the CRC bytes are added.
     */
    private byte[] createCmd(int cmd, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x45);
        out.write(0x4C);
        out.write(cmd & 0xff);
        out.write(payload.length & 0xff);
        out.write(payload, 0, payload.length);
        byte[] head = out.toByteArray();
        short crc = OBDUtil.createCRC(head, head.length);
        // The CRC is written high byte first, e.g. 0x1A2B goes out as 0x1A then 0x2B.
        out.write((crc >> 8) & 0xff);
        out.write(crc & 0xff);
        out.write(FRAME_TAIL, 0, FRAME_TAIL.length);
        return out.toByteArray();
    }

    //设置车型
    public byte[] getCarSignTypeCmd(short signType) {
        return createCmd(OBDMsgType.MSG_Car_SetCarBrand,
                new byte[]{(byte) ((signType >> 8) & 0xff), (byte) (signType & 0xff)});
    }

    /**
     * Query commands carry an empty payload, so their length byte is 0.
     */
    public byte[] getCarDataStreamCmd() {
        return createCmd(OBDMsgType.MSG_Car_DATAStream, new byte[0]);
    }

    public byte[] getCarEngineRotateCmd() {
        return createCmd(OBDMsgType.MSG_Car_RotateSpeed, new byte[0]);
    }

    public byte[] getCarMileageCmd() {
        return createCmd(OBDMsgType.MSG_Car_Mileage, new byte[0]);
    }

    public byte[] getCarSpeed() {
        return createCmd(OBDMsgType.MSG_Car_GetSpeed, new byte[0]);
    }

    public byte[] getCarGuardInfoCmd() {
        return createCmd(OBDMsgType.MSG_Car_GetGuardInfo, new byte[0]);
    }

    public byte[] getOBDStopCmd() {
        return createCmd(OBDMsgType.MSG_OBD_STOP, new byte[0]);
    }
}
