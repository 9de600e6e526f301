/*
 * Hands out one shared top-bar event object. getInstance stores the requested type in a static
 * field and returns the single instance, creating it on first use; speaking sets that instance's
 * message.
 */
package com.talnetra.device.model;

public class MainTopBarEvent {
    private static final String TAG = MainTopBarEvent.class.getSimpleName();

    public static final int T_UPDATE_INFO = 0x00;
    public static final int T_CAMERA_USABLE = 0x01;
    public static final int T_CAMERA_DISABLE = 0x02;
    public static final int T_RESET_BLUETOOTH = 0x03;

    public static MainTopBarEvent event;
    /**
     * Static, so every holder of the instance sees the type from the latest getInstance call.
     */
    public static int type;
    private String msg;

    private MainTopBarEvent(){}

    public static MainTopBarEvent getInstance(int type){
        MainTopBarEvent.type = type;
        return check();
    }

    private static MainTopBarEvent check(){
        if(event == null){
            event = new MainTopBarEvent();
        }
        return event;
    }

    public MainTopBarEvent speaking(String info){
        msg = info;
        return check();
    }

}
