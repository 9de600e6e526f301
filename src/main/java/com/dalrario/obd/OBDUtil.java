package com.dalrario.obd;

public class OBDUtil {

    private static short  createUpdateCRC(short crcAddFlag, byte addValue){
        int iValue = 0;
        int value = 0;
        value = 256 | (addValue & 0xff);
        iValue = crcAddFlag;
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

    public static int byteToInt(byte data[], int offset, int size){
        if(data == null) return -1;
        int value = 0;
        int tmp = 0;
        for(int i=offset; i < data.length && i < (offset + size); i++){
            tmp = (value << 8);
            value = 0xff & data[i];
            value += tmp;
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
        return (short) (wCRCIn & 0xffff);
    }
}
