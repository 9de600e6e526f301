/*
 * Event object for one step of a coach card swipe, either T_REQ_SWIPE (0) or T_RESP (1). It can
 * carry the decoded coach login response.
 */
package com.talnetra.device.model;

public class TeacherAuthEvent {
    public static final String TAG = "TeacherAuthEvent";
    // 事件类型
    private int type;
    // 请求刷卡
    public static final int T_REQ_SWIPE = 0;
    // 刷卡成功后平台回应
    public static final int T_RESP = 1;

    private CoachLoginResponse coachLoginResponse;

    public TeacherAuthEvent(int type, CoachLoginResponse coachLoginResponse) {
        this(type);
        this.coachLoginResponse = coachLoginResponse;
    }

    /**
     * Leaves the coach response null. The two-argument constructor calls this one first and then
     * attaches the response.
     */
    public TeacherAuthEvent(int type) {
        super();
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public CoachLoginResponse getCoachLoginResponse() {
        return coachLoginResponse;
    }

}
