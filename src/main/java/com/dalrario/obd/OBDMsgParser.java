/*
 * Decodes reply payloads from the OBD serial link into a shared key-value map, using the keys from
 * OBDMsgType. Each parse method takes the payload bytes that follow a frame's command and size
 * bytes. Every method except parseDataStream first checks the trailing two-byte CRC through
 * checkCrc, which rebuilds the covered frame and hands it to OBDUtil.createCRC. Multi-byte numbers
 * are read big-endian through OBDUtil.byteToInt. Each method returns false on null input or a CRC
 * mismatch, leaving the map untouched, and returns true once its entries are written.
 */
package com.dalrario.obd;

import com.talnetra.device.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class OBDMsgParser {

    private static String TAG = "RxOBDService";

    /**
     * Reads fixed offsets and does no CRC check: byte 1 is water temperature, bytes 2-3 engine
     * rotation, bytes 4-7 mileage and byte 8 speed, while byte 0 is never read. A payload shorter
     * than nine bytes gives truncated or zero values, because byteToInt stops at the array end.
     */
    public boolean parseDataStream(Map<String, Object> map, byte data[]){
        if(data == null) return false;
        map.put(OBDMsgType.OBD_INFO_EngineRotate, OBDUtil.byteToInt(data, 2, 2));
        map.put(OBDMsgType.OBD_INFO_Mileage, OBDUtil.byteToInt(data, 4, 4));
        map.put(OBDMsgType.OBD_INFO_SPEED, OBDUtil.byteToInt(data, 8, 1));

        // The raw byte is offset by 40, so 0x5A (90) gives 90 - 40 = 50, and a missing byte 1
        // reads as 0 and gives -40.
        map.put(OBDMsgType.OBD_INFO_WaterTemp, (OBDUtil.byteToInt(data, 1, 1) - 40));

        Log.i("whyS", "parseDataStream ~~ speed" + OBDUtil.byteToInt(data, 8, 1));
        return true;
    }

    //0x04
    public boolean parseMileageMsg(Map<String, Object> map, byte data[]){
        if(data == null) return false;
        Log.i(TAG, "check mileage crc");
        if(!checkCrc(data, (byte) OBDMsgType.MSG_Car_Mileage)){
            Log.i(TAG, "check mileage crc fail");
            return false;
        }
        Log.i(TAG, "check mileage crc success");
        // The last two bytes are the CRC, so the value spans everything before them; for example,
        // payload 01 86 A0 plus two CRC bytes gives 0x0186A0 = 100000.
        map.put(OBDMsgType.OBD_INFO_Mileage, OBDUtil.byteToInt(data, 0, data.length - 2));

        Log.i("whyS", "parseMileageMsg ~~ mileage: " + OBDUtil.byteToInt(data, 0, data.length - 2));
        return true;
    }

    //0x19
    public boolean parseSpeedMsg(Map<String, Object> map, byte data[]){
        Log.i("whyS", "parseSpeedMsg ~~~~~~~~~~ ");
        if(data == null){
            return false;
        }

        Log.i(TAG, "check speed crc");
        if(!checkCrc(data, (byte) OBDMsgType.MSG_Car_GetSpeed)){
            Log.i(TAG, "check speed crc fail");
            return false;
        }
        Log.i(TAG, "check speed crc success");

        for(int i=0; i < data.length; i++){
            Log.i("whyS", String.format("speed[%d]: %02x", i, data[i]));
        }

        // Same layout as mileage: the value is every byte before the two CRC bytes, read high byte
        // first.
        map.put(OBDMsgType.OBD_INFO_SPEED, OBDUtil.byteToInt(data, 0, data.length - 2));
        Log.i("whyS", "get speed: " + OBDUtil.byteToInt(data, 0, data.length - 2));
        return true;
    }

    public boolean parseEngineRotate(Map<String, Object> map, byte data[]){
        if(data == null) return false;
        Log.i(TAG, "check rotate crc");
        if(!checkCrc(data, (byte) OBDMsgType.MSG_Car_RotateSpeed)){
            Log.i(TAG, "check rotate crc fail");
            return false;
        }
        Log.i(TAG, "check rotate crc success");

        map.put(OBDMsgType.OBD_INFO_EngineRotate, OBDUtil.byteToInt(data, 0, data.length - 2));

        Log.i("whyS", "parseEngineRotate ~~ rotate: " + OBDUtil.byteToInt(data, 0, data.length - 2));
        return true;
    }

    public boolean parseGuardInfo(Map<String, Object> map, byte data[]){
        if(data == null) return false;

        Log.i(TAG, "check guard info crc");
        if(!checkCrc(data, (byte) OBDMsgType.MSG_Car_GetGuardInfo)){
            Log.i(TAG, "check guard info crc fail");
            return false;
        }
        Log.i(TAG, "check guard info crc success");

        // Byte 0 holds one flag per door in bits 0-3, and byte 1 is the ACC state, where any
        // nonzero value counts as on. Indexes reach byte 5 directly, so the payload needs at least
        // six bytes.
        map.put(OBDMsgType.OBD_INFO_ACC, (data[1] != 0x0));
        map.put(OBDMsgType.OBD_INFO_FrontLeftDoor, ((data[0] & 0x01) != 0));
        map.put(OBDMsgType.OBD_INFO_FrontRightDoor, ((data[0] & 0x02) != 0));
        map.put(OBDMsgType.OBD_INFO_BackLeftDoor, ((data[0] & 0x04) != 0));
        map.put(OBDMsgType.OBD_INFO_BackRightDoor, ((data[0] & 0x08) != 0));

        // Mask 0x28 tests bits 3 and 5, and mask 0x50 tests bits 4 and 6; either bit of a pair
        // sets the flag, so 0x08 gives main true and deputy false.
        map.put(OBDMsgType.OBD_INFO_MainBelt, ((data[5] & 0x28) != 0));
        map.put(OBDMsgType.OBD_INFO_DeputyBelt, ((data[5] & 0x50) != 0));
        return true;
    }

    //0x45 0x4C + cmd + size
    private boolean checkCrc(byte data[], byte cmd){
        // Rebuilds the bytes the CRC covers: the two header bytes, the command, a size byte equal
        // to the payload length without the CRC, then that payload. A payload shorter than two
        // bytes makes the length negative, and the write throws.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(0x45);
        byteArrayOutputStream.write(0x4C);
        byteArrayOutputStream.write(0xff & cmd);
        byteArrayOutputStream.write(0xff & (data.length - 2));
        byteArrayOutputStream.write(data, 0, data.length - 2);
        byte[] check_data = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "data crc: "+String.format("%02x %02x", data[data.length -2] & 0xff, data[data.length - 1] & 0xff));
        // The received CRC is the last two bytes, high byte first, so trailing 12 34 gives 0x1234;
        // both sides are compared as signed shorts.
        short sum = (short) (((data[data.length - 2] & 0xff) << 8) | (0xff & data[data.length - 1]));
        short crc = OBDUtil.createCRC(check_data, check_data.length);
        return sum == crc;
    }

    /**
     * Each byte becomes two lowercase hex digits and a space, so {0x0A, 0xFF} gives "0a ff "; null
     * gives an empty string.
     */
    private static String bytesToString(byte[] data){
        if(data == null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0; i < data.length; i++){
            stringBuilder.append(String.format("%02x ", data[i]));
        }
        return stringBuilder.toString();
    }
}
