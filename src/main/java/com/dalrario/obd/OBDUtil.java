/*
 * Byte helpers for the OBD protocol: big-endian integer assembly, and a CRC-16 with polynomial
 * 0x1021 that takes data bits most-significant first and ends with two zero bytes, as
 * OBDMsgParser.checkCrc expects.
 */
package com.dalrario.obd;

public class OBDUtil {

    private static short  createUpdateCRC(short crcAddFlag, byte addValue){
        // Bit 8 is a sentinel: after eight shifts it reaches bit 16 and ends the loop, and each
        // shift brings the next data bit into the CRC.
        int value = 256 | (addValue & 0xff);
        int iValue = crcAddFlag;
        do {
            iValue = iValue << 1;
            value = value << 1;
            if(((value >> 8) & 1) != 0){
                ++iValue;
            }
            if((iValue & 0x10000) != 0){
                iValue = iValue ^ 0x1021;
            }
        }while (((value >> 16) & 1) == 0);
        return (short)(iValue & 0xffff);
    }

    /**
     * Null gives -1, and a range past the end is cut short; 0x01 0x2C gives 300.
     */
    public static int byteToInt(byte data[], int offset, int size){
        if(data == null) return -1;
        int value = 0;
        for(int i=offset; i < data.length && i < (offset + size); i++){
            value = (value << 8) + (0xff & data[i]);
        }
        return value;
    }

    public static short createCRC(byte[] data, int maxSize){
        if(data == null) return 0;
        short wCRCIn = 0;
        for(int i=0; i < maxSize; i++){
            wCRCIn = createUpdateCRC(wCRCIn, data[i]);
        }
        wCRCIn = createUpdateCRC(wCRCIn, (byte)0);
        wCRCIn = createUpdateCRC(wCRCIn, (byte)0);
        return wCRCIn;
    }
}
