/*
 * Manages a coach's session on the student-list screen. A coach login is copied into a CoachInfo
 * record. That record is written to shared preferences and the database and is used to fetch the
 * coach's students. On the login path, initInfos builds the record and initTeacherInfos resets
 * per-session values, then calls restoreScene, which saves the coach fields, calls reqList and
 * sets up the view. On the sign-out path, reqExit shows a confirm dialog whose onClick sets the
 * static isExit flag and schedules exitRunnable 10 seconds later. coachExitInit cancels that timer
 * and clears the coach data unless RespHelper.Teacher.logout(result) returns true.
 */
package com.talnetra.device.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.adapter.StuListAdapter;
import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.helper.ParamHelper;
import com.talnetra.device.helper.RespHelper;
import com.talnetra.device.model.CoachLogout;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.model.StudentListModel;
import com.talnetra.device.utils.Const;
import com.talnetra.device.utils.DeviceConfig;
import com.talnetra.device.utils.Nets;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.view.ITeacherListView;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import io.netty.buffer.ByteBuf;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class TeacherListPresenter implements ITeacherListPresenter, DialogInterface.OnClickListener {
    private StuListAdapter stuListAdapter;
    /**
     * Handle of the pending exitRunnable. onClick, coachExitInit and onDestroy all cancel it
     * through timeOutExitCancel, so this presenter has at most one pending sign-out timer.
     */
    private ScheduledFuture<?> exitTimeOut;

    private Context context;
    private ITeacherListView iTeacherListView;

    public TeacherListPresenter(ITeacherListView iTeacherListView, Context context) {
        this.iTeacherListView = iTeacherListView;
        this.context = context;
    }

    /**
     * Static, so it is shared by every presenter instance. It becomes true when sign-out is
     * confirmed. It becomes false at login, and when exitRunnable fires while the client is
     * authenticated.
     */
    public static boolean isExit = false;

    @Override
    public void onDestroy() {
        timeOutExitCancel();
    }

    @Override
    public void initInfos(TeacherModel model) {
        // The record is built first, then pushed into preferences and the view, and only then
        // inserted into the database.
        CoachInfo data = saveCoachInfo(model);
        initTeacherInfos(data);
        App.DB.insertCoachInfo(data);
    }

    private void timeOutExitCancel() {
        // Passing true lets the cancel interrupt the runnable if it has already started.
        if (exitTimeOut != null)
            exitTimeOut.cancel(true);
    }

    @Override
    public void coachExitInit(int result) {
        timeOutExitCancel();
        // The timer is already cancelled above, so an early return here keeps the coach data but
        // leaves no pending sign-out.
        if (RespHelper.Teacher.logout(result)) return;
        Tools.getClient().speaking("签退成功");
        // Empty strings overwrite the five coach keys; the keys themselves stay in preferences.
        initTeacherInfo("", "", "", "", "");
        MainActivity.state = MainActivity.EventState.NONE;
        iTeacherListView.toPage(0);
        Tools.main(context).getBaseInfo().resetTeacherInfo();
    }

    @Override
    public void restoreScene(CoachInfo info) {
        Tools.saveCoachSN(info.getCoachSn());
        Tools.saveT_info(info.getCoachSn(), info.getCoachName(), info.getCarType(),
                info.getSubject(), info.getCarCode(), info.getSchoolName(), info.getCoachScore(), info.getCoachIcon());
        initTeacherInfo(info.getCoachSn(), info.getCoachIdCard(), info.getCoachName(), info.getCoachIcon(), info.getDrivePermitted());
        reqList(info.getCoachSn());
        // The subject picks the part label. For example, "3" parses to 3 and shows "第三部分". A null
        // or "" subject falls back to 2, which shows "第二部分" and is not saved to preferences. Any
        // parsed value other than 2, such as 1, also gets the third-part label. Non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        int chooseSubject;
        String subject = info.getSubject();
        if (subject == null || subject.equals("")) {
            chooseSubject = 2;
        } else {
            chooseSubject = Integer.valueOf(subject);
            SharedPreferencesUtils.setParam("chooseSubject", chooseSubject);
        }
        // Stores the raw subject, which may be null or empty, not the defaulted chooseSubject.
        MainActivity.CoursePart = subject;
        iTeacherListView.initView(chooseSubject == 2 ? "第二部分" : "第三部分",
                info.getCoachName(), info.getCoachIcon());
    }

    private void initTeacherInfos(CoachInfo data) {
        // Clears the student number and sets the class id to 0, so no student from a previous
        // session stays selected.
        SharedPreferencesUtils.setParam(App.getContext(), "studentNum", "");
        DeviceConfig.setClassId(0);
        iTeacherListView.takePic(20, 129);
        isExit = false;
        if (data != null) {
            Tools.getClient().speaking(Const.Voice.V_COACH_LOGIN(data.getCoachName()));

            restoreScene(data);
        } else {
            iTeacherListView.toast("登录信息错误");
        }
    }

    @Override
    public void reqList(String sn) {
        // Both callbacks stop the view's refresh indicator. The response is trimmed before
        // parsing, and models rejected by Nets.isDisable are dropped silently.
        Nets.post(ParamHelper.getStuListPara(sn), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iTeacherListView.toast("数据错误");
                iTeacherListView.stopRefreshing();
            }

            @Override
            public void onResponse(String response, int id) {
                iTeacherListView.stopRefreshing();
                Log.i(DilatingDotsProgressBar.TAG, "onResponse: " + response);
                StudentListModel info = Nets.toModel(response.trim(), StudentListModel.class);
                if (Nets.isDisable(info)) return;
                reqStuListSucc(info);
            }
        });
    }

    @Override
    public void studentLogin(StudentListModel.ClassListBean classListBean) {
        if (Tools.waitDeadZoneUploading(context)) return;
        // The bean is stored even when it is null. A null bean then sends the view to page 3,
        // while a real one goes to page 0 after the "opening" buffer completes.
        Tools.main(context).setClassListBean(classListBean);
        if (null == classListBean) iTeacherListView.toPage(3);
        else {
            Tools.bufferAM(context, context.getString(R.string.opening), new Tools.IDelayPerform() {
                @Override
                public void performEvent() {
                    Tools.amDis();
                    iTeacherListView.toPage(0);
                }
            });
        }
    }

    @Override
    public void reqExit() {
        // Fast repeat taps, and taps while dead-zone data is still uploading, are ignored before
        // the confirm dialog is shown.
        if (Tools.isFastClickOrIsConn()) return;
        if (Tools.waitDeadZoneUploading(context)) return;
        Tools.showPop(context, context.getString(R.string.isLogout), this);
    }

    @Override
    public void exit() {

    }

    @Override
    public void coachExit() {
        // Combines the coach serial number with the current position body and sends the result as
        // a packet with message id 0x0102.
        ByteBuf allInfo = Tools.main(context).getPosInfo().getBody();
        ByteBuf logoutPac = new CoachLogout(Tools.ClassID.getCoachSN(), allInfo).getMsgBody();
        Tools.sendPacket(Tools._getDataPacket(logoutPac, 0x0102));
    }

    /**
     * Runs on the client's work group 10 seconds after confirmation. If the client is not
     * authenticated, it returns at once and leaves isExit true.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Tools.getClient().isAuth()) return;
            isExit = false;
            coachExit();
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Tools.bufferAMLater(context, new Tools.IDelayPerform() {
            @Override
            public void performEvent() {
                iTeacherListView.takePic(21, 129);
                isExit = true;
                // Any earlier timer is replaced, so only the latest confirmation sends the logout.
                timeOutExitCancel();
                exitTimeOut = Tools.getClient().getWorkGroup().schedule(exitRunnable, 10, TimeUnit.SECONDS); //签退超时10秒
            }
        });
    }

    private void reqStuListSucc(StudentListModel info) {
        List<StudentListModel.ClassListBean> list = info.getClass_list();
        // A non-empty list gets a fresh adapter each time. Its click handler re-checks the
        // dead-zone upload before calling studentLogin, which checks it again.
        if (list.size() > 0) {
            stuListAdapter = new StuListAdapter(context, list);
            iTeacherListView.setAdapter(stuListAdapter);
            stuListAdapter.setClickEvent(new StuListAdapter.ClickEvent() {
                @Override
                public void loginData(StudentListModel.ClassListBean classListBean) {
                    if (Tools.waitDeadZoneUploading(context)) return;
                    studentLogin(classListBean);
                }
            });
        } else {
            if (stuListAdapter != null) {
                // An empty result clears the existing adapter's list in place and refreshes it, so
                // students from an earlier query disappear.
                stuListAdapter.getClass_list().clear();
                stuListAdapter.notifyDataSetChanged();
            }
            iTeacherListView.toast("没有查询到学员信息");
        }
    }

    /**
     * Writes the five coach keys that other code reads; coachExitInit calls this with empty
     * strings to sign the coach out.
     */
    private void initTeacherInfo(String coachnum, String coachIDNum, String coachName, String coachIcon, String drivePermitted) {
        SharedPreferencesUtils.setParam(App.getContext(), "coachNum", coachnum);
        SharedPreferencesUtils.setParam(App.getContext(), "coachIDNum", coachIDNum);
        SharedPreferencesUtils.setParam(App.getContext(), "coachName", coachName);
        SharedPreferencesUtils.setParam(App.getContext(), "coach_pic", coachIcon);
        SharedPreferencesUtils.setParam(App.getContext(), "coach_drive_permitted", drivePermitted);
    }

    private CoachInfo saveCoachInfo(TeacherModel model) {
        CoachInfo data = new CoachInfo();
        // The login time is stored as epoch milliseconds at the moment the record is built.
        data.setLoginDate(System.currentTimeMillis());
        data.setSchoolName(model.getSchool_name());
        data.setTid(model.getTid());
        data.setCoachName(model.getName());
        data.setCoachSn(model.getCoachnum());
        data.setCoachIdCard(model.getIdcard());
        data.setCoachIcon(model.getPic());
        data.setCoachScore(model.getScore());
        data.setDrivePermitted(model.getDripermitted());
        data.setCarCode(model.getCode());
        data.setSubject(model.getSubject());
        data.setCarType(model.getType());
        return data;
    }
}
