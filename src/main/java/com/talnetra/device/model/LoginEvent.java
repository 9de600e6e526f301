/*
 * Carries a login outcome, success or error, as an int type to whoever receives the event.
 */
package com.talnetra.device.model;

public class LoginEvent {
    public static final String TAG = LoginEvent.class.getSimpleName();

    public static final int T_LOGIN_SUCC = 0;
    public static final int T_LOGIN_ERR = 1;


    private int type;

    public LoginEvent(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
