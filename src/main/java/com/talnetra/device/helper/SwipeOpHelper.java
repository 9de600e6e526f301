/*
 * Handles card-swipe login as a small state machine of NONE, READING and WAIT_RESP. startRead runs
 * a background thread that polls the card reader every 300 ms while the state is READING. The
 * first card read switches to WAIT_RESP and hands the hex card number to the main thread, which
 * posts the coach or student query to the platform. A usable answer stores the model and sends the
 * login packet, while a disabled model or a failed request returns to NONE. timingClose arms a 30
 * s timeout that stops reading only if no card has been read yet. The two static login senders are
 * also used by QR-code login.
 */
package com.talnetra.device.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.model.CoachLogin;
import com.talnetra.device.model.StudentLogin;
import com.talnetra.device.model.StudentModel;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.model.StudentListModel;
import com.talnetra.device.utils.DeviceConfig;
import com.talnetra.device.utils.Nets;
import com.talnetra.device.utils.Tools;
import com.zhy.http.okhttp.callback.StringCallback;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

import okhttp3.Call;

/**
 * 刷卡登录：读卡 -> 平台查询卡片 (m=swing_card) -> 发送教练登录 (0x0101) 或学员登录 (0x0201)
 */
public class SwipeOpHelper {
    private static final String TAG = "SwipeOpHelper";
    /** 刷卡等待时间 */
    private static final long SWIPE_TIMEOUT_MS = 30 * 1000;
    private static final long READ_INTERVAL_MS = 300;

    public enum State {
        NONE,//空闲
        READING,//等待刷卡
        WAIT_RESP//已读卡，等待平台应答
    }

    /**
     * Volatile because the read thread loops on it while the main thread and HTTP callbacks change
     * it; any value other than READING ends the read loop at its next check.
     */
    private volatile State state = State.NONE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Thread readThread;
    private TeacherModel teacherModel;
    private StudentModel studentModel;

    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            // A card read before the timeout has already moved the state to WAIT_RESP, so the
            // timeout then leaves the pending platform request alone.
            if (state == State.READING) {
                removeAutoClose();
            }
        }
    };

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public TeacherModel getTeacherModel() {
        return teacherModel;
    }

    public StudentModel getStudentModel() {
        return studentModel;
    }

    /**
     * 读取教练卡
     */
    public void initCoachSwipe(final Activity act, int type) {
        startRead(new CardListener() {
            @Override
            public void onCard(String cardNum) {
                Nets.post(ParamHelper.getCoachSwipePara(cardNum), new ModelCallback() {
                    @Override
                    void onModel(String response) {
                        TeacherModel model = Nets.toModel(response, TeacherModel.class);
                        if (Nets.isDisable(model)) {
                            // On a disabled model the helper goes back to idle; on success the
                            // state stays WAIT_RESP after the login is sent.
                            state = State.NONE;
                            return;
                        }
                        teacherModel = model;
                        sendCoachLogin(act, model);
                    }
                });
            }
        });
    }

    /**
     * 读取学员卡
     */
    public void initStuSwipe(final Activity act, int type, final String coachSn) {
        startRead(new CardListener() {
            @Override
            public void onCard(String cardNum) {
                MainActivity main = Tools.main(act);
                // booked is 1 when the main activity holds a class list bean, and 0 otherwise or
                // when no MainActivity is found; coachSn goes into both the query and the login.
                int booked = main != null && main.getClassListBean() != null ? 1 : 0;
                Nets.post(ParamHelper.getStuSwipePara(cardNum, coachSn, booked), new ModelCallback() {
                    @Override
                    void onModel(String response) {
                        StudentModel model = Nets.toModel(response, StudentModel.class);
                        if (Nets.isDisable(model)) {
                            state = State.NONE;
                            return;
                        }
                        studentModel = model;
                        sendStudentLogin(act, model, coachSn);
                    }
                });
            }
        });
    }

    /**
     * 发送教练登录 0x0101
     */
    static void sendCoachLogin(Activity act, TeacherModel model) {
        MainActivity main = Tools.main(act);
        // With no MainActivity, the position block is 28 zero bytes; otherwise the current
        // position body is copied into a new array.
        byte[] gnss = main == null ? new byte[28] : Unpooled.copiedBuffer(main.getPosInfo().getBody()).array();
        CoachLogin login = new CoachLogin(model.getCoachnum(), model.getIdcard(), model.getDripermitted(), gnss);
        Tools.sendPacket(Tools._getDataPacket(login.getMsgBody(), 0x0101));
    }

    /**
     * 发送学员登录 0x0201：已预约时带预约课堂和课程，未预约时用选择的课程编码
     */
    static void sendStudentLogin(Activity act, StudentModel model, String coachSn) {
        MainActivity main = Tools.main(act);
        StudentListModel.ClassListBean bean = main == null ? null : main.getClassListBean();
        // The class id is saved to DeviceConfig and read back for the login, so it is 0 when
        // nothing is booked. With no booked class and a CourseCode set, CourseCode is the course;
        // in every other case the model's subject code is used.
        DeviceConfig.setClassId(bean == null ? 0 : bean.getId());
        String course = bean == null && MainActivity.CourseCode != null ? MainActivity.CourseCode : model.getSubjectcode();
        // Same 28 zero bytes as the coach login when no MainActivity is found; otherwise the
        // position body buffer is passed directly instead of being copied.
        ByteBuf gnss = main == null ? Unpooled.buffer(28).writeZero(28) : main.getPosInfo().getBody();
        StudentLogin login = new StudentLogin(model.getStunum(), coachSn, course, DeviceConfig.getClassId(), gnss);
        Tools.sendPacket(Tools._getDataPacket(login.getMsgBody(), 0x0201));
    }

    private void startRead(final CardListener listener) {
        // Stops any earlier read thread and timeout first, so only one reader runs at a time.
        removeAutoClose();
        state = State.READING;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] sn = new byte[16];
                while (state == State.READING && !Thread.currentThread().isInterrupted()) {
                    // Reads into a 16-byte buffer; a positive return is the count of valid bytes,
                    // so only that prefix is turned into hex.
                    int len = Native.read_card_sn(sn);
                    if (len > 0) {
                        final String cardNum = Tools.bytesToHexString(Arrays.copyOf(sn, len));
                        Log.i(TAG, "card: " + cardNum);
                        // Switching to WAIT_RESP before posting ends this loop and keeps the
                        // timeout from stopping the login; the listener then runs on the main
                        // thread.
                        state = State.WAIT_RESP;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCard(cardNum);
                            }
                        });
                        return;
                    }
                    // Every non-positive return value is passed to HintHelper.showErr before the
                    // 300 ms pause.
                    HintHelper.showErr(len);
                    try {
                        Thread.sleep(READ_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt during the pause, such as the one removeAutoClose sends,
                        // ends the thread at once.
                        return;
                    }
                }
            }
        }, "swipe-card");
        readThread.start();
    }

    /**
     * 定时关闭刷卡
     */
    public void timingClose() {
        handler.removeCallbacks(autoClose);
        // Removing first means each call restarts the 30 s timer instead of adding a second one.
        handler.postDelayed(autoClose, SWIPE_TIMEOUT_MS);
    }

    /**
     * 停止读卡，取消定时
     */
    public void removeAutoClose() {
        handler.removeCallbacks(autoClose);
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        // Resets to NONE from any state, which also ends a reader that is not sleeping, since the
        // loop checks the state on each pass.
        state = State.NONE;
    }

    private interface CardListener {
        void onCard(String cardNum);
    }

    /**
     * 平台应答：请求失败时回到空闲
     */
    private abstract class ModelCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e(TAG, "onError: " + e.getMessage());
            // A failed request returns the helper to NONE; a response is handed unchanged to the
            // subclass's onModel.
            state = State.NONE;
        }

        @Override
        public void onResponse(String response, int id) {
            onModel(response);
        }

        abstract void onModel(String response);
    }
}
