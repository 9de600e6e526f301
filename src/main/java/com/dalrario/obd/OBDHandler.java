/*
 * Decodes one OBD reply payload per message on a worker looper and forwards the result to a
 * main-thread handler. A caller posts a Message whose what is an OBDMsgType code and whose data
 * bundle holds the payload under raw_data. handleMessage picks a decoding by that code, fills a
 * fresh Bundle and sends it to mainHandler under the same what code. A message with no payload, an
 * unknown code, or a guard payload shorter than six bytes is dropped and nothing is sent. One
 * OBDMsgParser is created per handler and reused for every data-stream frame.
 */
package com.dalrario.obd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析串口守护线程交来的一帧数据 (raw_data：不含 CRC 和帧尾的数据段)，结果发给主线程
 */
public class OBDHandler extends Handler {
    /**
     * Receives every decoded result; outgoing messages are obtained from it so they are delivered
     * on its looper.
     */
    private final Handler mainHandler;
    private final OBDMsgParser parser = new OBDMsgParser();

    public OBDHandler(Looper looper, Handler mainHandler) {
        super(looper);
        this.mainHandler = mainHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("raw_data");
        if (data == null) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (msg.what) {
            case OBDMsgType.MSG_Car_DATAStream:
                // The parser fills a map under the same keys that are copied into the bundle
                // below; each value is cast to Integer and unboxed, so all four keys must be
                // present.
                Map<String, Object> map = new HashMap<>();
                parser.parseDataStream(map, data);
                bundle.putInt(OBDMsgType.OBD_INFO_SPEED, (Integer) map.get(OBDMsgType.OBD_INFO_SPEED));
                bundle.putInt(OBDMsgType.OBD_INFO_Mileage, (Integer) map.get(OBDMsgType.OBD_INFO_Mileage));
                bundle.putInt(OBDMsgType.OBD_INFO_EngineRotate, (Integer) map.get(OBDMsgType.OBD_INFO_EngineRotate));
                bundle.putInt(OBDMsgType.OBD_INFO_WaterTemp, (Integer) map.get(OBDMsgType.OBD_INFO_WaterTemp));
                break;
            case OBDMsgType.MSG_Car_RotateSpeed:
                // Single-value replies hand the whole payload to OBDUtil.byteToInt, from offset 0
                // over its full length.
                bundle.putInt(OBDMsgType.OBD_INFO_EngineRotate, OBDUtil.byteToInt(data, 0, data.length));
                break;
            case OBDMsgType.MSG_Car_Mileage:
                bundle.putInt(OBDMsgType.OBD_INFO_Mileage, OBDUtil.byteToInt(data, 0, data.length));
                break;
            case OBDMsgType.MSG_Car_GetSpeed:
                bundle.putInt(OBDMsgType.OBD_INFO_SPEED, OBDUtil.byteToInt(data, 0, data.length));
                break;
            // Result is true unless the payload has at least two bytes and the first two are both
            // zero, so an empty or one-byte payload also reports true.
            case OBDMsgType.MSG_Car_SetCarBrand:
                //两字节都为 0 表示设置失败
                bundle.putBoolean(OBDMsgType.OBD_INFO_SETBRAND,
                        !(data.length >= 2 && data[0] == 0 && data[1] == 0));
                break;
            case OBDMsgType.MSG_Car_GetGuardInfo:
                // Byte 5 is read below, so the payload needs at least six bytes; a shorter one
                // sends nothing to the main thread.
                if (data.length < 6) {
                    return;
                }
                // A nonzero byte 1 sets ACC; each of the four low bits of byte 0 is one door, e.g.
                // 0x05 sets front-left and back-left only.
                bundle.putBoolean(OBDMsgType.OBD_INFO_ACC, data[1] != 0);
                bundle.putBoolean(OBDMsgType.OBD_INFO_FrontLeftDoor, (data[0] & 0x01) != 0);
                bundle.putBoolean(OBDMsgType.OBD_INFO_FrontRightDoor, (data[0] & 0x02) != 0);
                bundle.putBoolean(OBDMsgType.OBD_INFO_BackLeftDoor, (data[0] & 0x04) != 0);
                bundle.putBoolean(OBDMsgType.OBD_INFO_BackRightDoor, (data[0] & 0x08) != 0);
                // Each belt flag is true if any bit of its two-bit mask is set in byte 5, e.g.
                // 0x08 sets MainBelt but not DeputyBelt.
                bundle.putBoolean(OBDMsgType.OBD_INFO_MainBelt, (data[5] & 0x28) != 0);
                bundle.putBoolean(OBDMsgType.OBD_INFO_DeputyBelt, (data[5] & 0x50) != 0);
                break;
            default:
                return;
        }
        // Reuses the incoming what code so the receiver can dispatch on the same constants.
        Message out = mainHandler.obtainMessage(msg.what);
        out.setData(bundle);
        mainHandler.sendMessage(out);
    }
}
