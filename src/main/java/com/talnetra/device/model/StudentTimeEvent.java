/*
 * Event object for the student session flow, made of a type code and at most one payload. The
 * constructor you pick decides which payload is set. Each payload constructor sets the type and
 * one field and leaves the rest null or zero, so a receiver should read only the getter that
 * matches the type. The type codes cover 0 to 14 with no gaps but are not declared in numeric
 * order.
 */
package com.talnetra.device.model;

public class StudentTimeEvent {
    public static final String TAG = "StudentTimeEvent";
    // 事件类型
    public int type = -1;
    // 上传学员成绩记录
    public static final int T_UPLOAD_STU_RECORD = 0;
    // 立即拍照指令
    public static final int T_IMM_TAKE_PHOTO = 2;
    // 拍照结果
    public static final int T_TAKE_PHOTO_RESULT = 3;
    // 准备上传图片
    public static final int T_PREPARE_UPLOAD = 4;
    // 上传图片成功
    public static final int T_PIC_UPLOAD_SUCC = 9;
    // 上传图片失败
    public static final int T_PIC_UPLOAD_FAILE = 11;
    // 通用事件类指令
    public static final int T_GENERAL_EVENT_CMD = 5;
    // 复位信息
    public static final int T_RESET_INFO = 6;
    // 上传成绩记录指令
    public static final int T_UPLOAD_RECORD = 7;
    // 学员登出
    public static final int T_EXIT = 8;
    // 上传指令
    public static final int T_CMD_UPLOAD_EVENT = 1;
    // 学员登出请求
    public static final int T_EXIT_REQ = 10;
    private PicModel data;
    private CommandPeriodRecords commandPeriodRecords;
    private Integer result;
    private int uploadMode;
    private StudentLoginResponse stuInfo;
    /**
     * T_STU_INFO (12) has no matching constructor; its payload is attached through setStuInfo
     * instead.
     */
    public static final  int T_STU_INFO = 12;
    private StudentLogoutResponse studentLogoutResponse;
    
    // 准备判断学员是否登出
    public static final int T_JUDGE_STU_EXIT = 14;
    
    // 信息复位
    public static final int T_INFO_RESET = 13;

    public StudentLogoutResponse getStudentLogoutResponse() {
        return studentLogoutResponse;
    }

    public Integer getResult() {
        return result;
    }

    public PicModel getData() {
        return data;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public CommandPeriodRecords getCommandPeriodRecords() {
        return commandPeriodRecords;
    }

    public StudentLoginResponse getStuInfo() {
        return stuInfo;
    }
    
    /**
     * Returns this so calls can be chained, as in new
     * StudentTimeEvent(T_STU_INFO).setStuInfo(resp).
     */
    public StudentTimeEvent setStuInfo(StudentLoginResponse stuInfo) {
        this.stuInfo = stuInfo;
        return this;
    }

    /**
     * Every constructor sets type, so its starting value of -1 never survives construction.
     */
    public StudentTimeEvent(int type) {
        super();
        this.type = type;
    }

    /**
     * 拍照
     *
     * @param type
     * @param uploadMode
     */
    public StudentTimeEvent(int type, int uploadMode) {
        // An int second argument selects this overload rather than the Integer one. A literal such
        // as 1 therefore sets uploadMode, not result.
        super();
        this.type = type;
        this.uploadMode = uploadMode;
    }

    /**
     * 上传记录 通用
     *
     * @param type
     * @param commandPeriodRecords
     */
    public StudentTimeEvent(int type, CommandPeriodRecords commandPeriodRecords) {
        super();
        this.type = type;
        this.commandPeriodRecords = commandPeriodRecords;
    }

    public StudentTimeEvent(int type, PicModel data) {
        super();
        this.type = type;
        this.data = data;
    }

    public StudentTimeEvent(int type, StudentLogoutResponse studentLogoutResponse) {
        super();
        this.type = type;
        this.studentLogoutResponse = studentLogoutResponse;
    }

    /**
     * Reached only with an Integer argument, such as Integer.valueOf(1). A null second argument
     * matches several reference overloads and does not compile without a cast.
     */
    public StudentTimeEvent(int type, Integer result) {
        super();
        this.type = type;
        this.result = result;
    }
}
