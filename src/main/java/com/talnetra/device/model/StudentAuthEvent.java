/*
 * Event object for one step of a student card swipe. It is either a swipe request (T_REQ_SWIPE, 0)
 * or the platform's reply (T_RESP, 1), and the reply carries the decoded login response.
 */
package com.talnetra.device.model;

public class StudentAuthEvent {
    public static final String TAG = "StudentAuthEvent";
    // 事件类型
    private int type;
    // 请求刷卡
    public static final int T_REQ_SWIPE = 0;
    // 刷卡成功后平台回应
    public static final int T_RESP = 1;

    private StudentLoginResponse studentLoginResp;

    /**
     * Leaves the login response null, which matches a swipe request that has no reply yet.
     */
    public StudentAuthEvent(int type) {
        super();
        this.type = type;
    }

    public StudentAuthEvent(int type, StudentLoginResponse studentLoginResp) {
        this(type);
        this.studentLoginResp = studentLoginResp;
    }

    public StudentLoginResponse getStudentLoginResp() {
        return studentLoginResp;
    }

    public int getType() {
        return type;
    }
}
