/*
 * Shared constants for the OBD link. The integer codes are the command bytes that checkCrc folds
 * into reply frames, and OBDService's main handler also switches on them as message codes. The
 * string keys are the names under which OBDMsgParser stores decoded values and the main handler
 * reads them back from the message Bundle.
 */
package com.dalrario.obd;

public class OBDMsgType {
    /**
     * Each code must fit in one byte, because checkCrc masks the command to 8 bits before hashing
     * it.
     */
    public final static int MSG_Car_DATAStream = 0x01;
    public final static int MSG_Car_RotateSpeed = 0x02;
    public final static int MSG_Car_SystemHealth = 0x03;
    public final static int MSG_Car_Mileage = 0x04;
    public final static int MSG_Car_ClearEngineError = 0x05;
    public final static int MSG_Car_ReadEngineError = 0x06;
    public final static int MSG_Car_VIN = 0x07;
    public final static int MSG_Car_ResidualFuel = 0x08;
    public final static int MSG_Car_SetMileage = 0x09;
    public final static int MSG_Car_SetCarBrand = 0x10;
    public final static int MSG_Car_ClearSystemError = 0x11;
    public final static int MSG_Car_ReadSystemError = 0x12;

    public final static int MSG_Car_ReadOBDInfo = 0x13;
    public final static int MSG_Car_GetGuardInfo = 0x14;
    public final static int MSG_Car_Control = 0x15;
    public final static int MSG_Car_GetCanVoltage = 0x18;
    public final static int MSG_Car_GetSpeed = 0x19;

    public final static int MSG_OBD_STOP = 0xff;

    /**
     * The parser writes and the main handler reads these exact strings, so each key must stay
     * distinct and be spelled the same on both sides.
     */
    public final static String OBD_INFO_SPEED = "obd_info_speed";
    public final static String OBD_INFO_EngineRotate = "obd_info_engineRotate";
    public final static String OBD_INFO_Mileage = "obd_info_mileage";
    public final static String OBD_INFO_WaterTemp = "obd_water_temp";
    public final static String OBD_INFO_SETBRAND = "obd_info_setbrand";
    public final static String OBD_INFO_ACC = "obd_info_acc";
    public final static String OBD_INFO_FrontLeftDoor = "obd_frontLeftDoor";
    public final static String OBD_INFO_FrontRightDoor = "obd_frontRightDoor";
    public final static String OBD_INFO_BackLeftDoor = "obd_backLeftDoor";
    public final static String OBD_INFO_BackRightDoor = "obd_backRightDoor";
    public final static String OBD_INFO_MainBelt = "obd_info_mainBelt";
    public final static String OBD_INFO_DeputyBelt = "odb_info_deputyBelt";
}
