/*
 * Event object for the coach list, with six type codes from 0 to 5. It can carry a coach logout
 * response, which only the two-argument constructor sets.
 */
package com.talnetra.device.model;

public class TeacherListEvent {
    public static final String TAG = "TeacherListEvent";
    // 事件类型
    private int type = -1;
    public static final int T_LOGOUT_RESP = 0;
    public static final int T_LOGIN = 1;
    public static final int T_LOGOUT_REQ = 2;
    public static final int T_PIC_UPLOAD_SUCC = 3;
    public static final int T_PIC_UPLOAD_FAILE = 4;
    public static final int T_UPDATE_LIST = 5;

    private CoachLogoutResponse coachLogoutResponse;

    public TeacherListEvent(int type, CoachLogoutResponse coachLogoutResponse) {
        this(type);
        this.coachLogoutResponse = coachLogoutResponse;
    }

    /**
     * The field starts at -1, but both constructors overwrite it, so getType returns the code that
     * was passed in.
     */
    public TeacherListEvent(int type) {
        super();
        this.type = type;
    }

    public CoachLogoutResponse getCoachLogoutResponse() {
        return coachLogoutResponse;
    }

    public int getType() {
        return type;
    }
}
