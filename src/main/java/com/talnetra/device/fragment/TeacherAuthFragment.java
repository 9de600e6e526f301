/*
 * Login screen shared by coach and student authentication, with MainActivity.state deciding which
 * role's hint, icon and back button are shown. A login starts either by a card swipe through
 * SwipeOpHelper, once Native.open_fm1702 has opened the reader, or by a QR scan through
 * QRCodeHelper. authState records which path is active, so the response arriving as a sticky
 * StudentAuthEvent or TeacherAuthEvent reaches the helper that started it. When RespHelper's check
 * on the result returns false, the helper's model is posted sticky for the next screen and the
 * fragment navigates away. A student model posted this way is what StudentTimeFragment receives in
 * its StudentModel handler.
 */
package com.talnetra.device.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.helper.QRCodeHelper;
import com.talnetra.device.helper.RespHelper;
import com.talnetra.device.helper.SwipeOpHelper;
import com.talnetra.device.model.CoachLoginResponse;
import com.talnetra.device.model.StudentAuthEvent;
import com.talnetra.device.model.StudentLoginResponse;
import com.talnetra.device.model.StudentModel;
import com.talnetra.device.model.TeacherAuthEvent;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.utils.ButtonUtils;
import com.talnetra.device.utils.DeviceConfig;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class TeacherAuthFragment extends MainFragment {

    @BindView(R.id.tv_hint_auth_type)
    TextView tvHintAuthType;
    @BindView(R.id.ib_back_auth)
    ImageButton ibBackAuth;

    private enum AuthState {
        AUTH_SWIPE_CARD,//刷卡
        AUTH_SCAN_OR_CODE//扫描二维码
    }
    /**
     * Starts in swipe mode; swipeCard and scanCode switch it, and the response handlers and back
     * button read it.
     */
    AuthState authState = AuthState.AUTH_SWIPE_CARD;

    public static final String TAG = "TeacherAuthFragment";
    public static final String HINT_STUDENT_AUTH = "学  员  登  录";
    public static final String HINT_TEACHER_AUTH = "教  练  登  录";
    private SwipeOpHelper swipeOpHelper;
    private QRCodeHelper qrCodeHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_auth, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Does nothing when no scan has been started; otherwise cancels the QR dialog only if it is
     * still showing.
     */
    private void stopScanCode(){
        if (qrCodeHelper == null)return;
        AlertDialog dialog = qrCodeHelper.getDialog();
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initAuthHint();

        ibBackAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only works during student login; initAuthHint also hides it for
                // coach login.
                if (MainActivity.state != MainActivity.EventState.STUDENT_AUTH)return;
                // Stops whichever login path is active before leaving, so a pending dialog or
                // auto-close timer does not outlive the page.
                if (authState == AuthState.AUTH_SCAN_OR_CODE){
                    stopScanCode();
                }else{
                    stopSwipeThread();
                }
                toPage(1);
            }
        });
        Log.i(TAG, "onViewCreated: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化提示
     */
    public void initAuthHint(){
        // Returns early when the views are not bound yet, for example when this is called before
        // onCreateView.
        if (tvHintAuthType == null)return;
        if (MainActivity.state == MainActivity.EventState.TEACHER_AUTH)
        {
            tvHintAuthType.setText(HINT_TEACHER_AUTH);
            tvHintAuthType.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_teacher_flag), null, null, null);
            tvHintAuthType.setCompoundDrawablePadding(20);
            // A coach login offers no way back, so the button is removed from the layout instead
            // of just disabled.
            ibBackAuth.setVisibility(View.GONE);
        }
        else{
            tvHintAuthType.setText(HINT_STUDENT_AUTH);
            tvHintAuthType.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_student_flag), null, null, null);
            tvHintAuthType.setCompoundDrawablePadding(20);
            ibBackAuth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷卡授权或扫码授权响应
     * @param event
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void _init(StudentAuthEvent event) {
        // A student event that arrives outside student login only stops the swipe timer and is
        // otherwise ignored.
        if (MainActivity.state != MainActivity.EventState.STUDENT_AUTH){
            stopSwipeThread();
            return;
        }
        // Only T_RESP events carry a login response; other types are ignored.
        if (event.getType() == StudentAuthEvent.T_RESP){
            StudentLoginResponse response = event.getStudentLoginResp();
            switch (authState){
                case AUTH_SCAN_OR_CODE://扫描二维码
                    respScanCode(response);
                    break;
                case AUTH_SWIPE_CARD://刷卡
                    respSwipeCard(response);
                    break;
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void _init(TeacherAuthEvent event) {
        if (MainActivity.state != MainActivity.EventState.TEACHER_AUTH){
            // Outside coach login, this resets the swipe helper to NONE, unlike the student
            // handler, which calls stopSwipeThread.
            resetSwipeState();
            return;
        }
        if (event.getType() == TeacherAuthEvent.T_RESP){
            CoachLoginResponse response = event.getCoachLoginResponse();
            switch (authState){
                case AUTH_SCAN_OR_CODE://扫描二维码
                    respScanCode(response);
                    break;
                case AUTH_SWIPE_CARD://刷卡
                    respSwipeCard(response);
                    // Returning the helper to NONE lets swipeCard start another read, since
                    // swipeCard returns early in any other state.
                    resetSwipeState();
                    break;
            }
        }
    }

    private void resetSwipeState(){
        if(swipeOpHelper != null)
            swipeOpHelper.setState(SwipeOpHelper.State.NONE);
    }

    private void respScanCode(StudentLoginResponse response){
        if (qrCodeHelper == null)return;
        // When the check returns true, the class id is set to 0 and the fragment goes to page 1
        // without posting anything. Otherwise the response is attached to the scanned model, which
        // is posted sticky so a subscriber registering later still gets it, and the fragment goes
        // to page 2.
        if (RespHelper.Stu.login(response.getLoginResult())){
            DeviceConfig.setClassId(0);
            toPage(1);
            return;
        }
        StudentModel model = qrCodeHelper.getStudentModel();
        model.setStuLoginResp(response);
        EventBus.getDefault().postSticky(model);
        toPage(2);
    }

    private void respScanCode(CoachLoginResponse response){
        if (qrCodeHelper == null)return;
        // When the check returns true, the fragment stays on this screen; otherwise it posts the
        // coach model and goes to page 1.
        if (RespHelper.Teacher.login(response.getResultsLogin())) {
            return;
        }
        TeacherModel model = qrCodeHelper.getTeacherModel();
        EventBus.getDefault().postSticky(model);
        toPage(1);
    }

    private void respSwipeCard(CoachLoginResponse response){
        if (swipeOpHelper == null)return;
        // Cancels the auto-close first, so the timer stops whatever the login outcome.
        stopSwipeThread();
        if (RespHelper.Teacher.login(response.getResultsLogin())) {
            return;
        }
        TeacherModel model = swipeOpHelper.getTeacherModel();
        EventBus.getDefault().postSticky(model);
        toPage(1);
    }

    private void respSwipeCard(StudentLoginResponse response){
        if (swipeOpHelper == null)return;
        stopSwipeThread();
        if (RespHelper.Stu.login(response.getLoginResult())){
            DeviceConfig.setClassId(0);
            toPage(1);
            return;
        }
        StudentModel model = swipeOpHelper.getStudentModel();
        model.setStuLoginResp(response);
        EventBus.getDefault().postSticky(model);
        toPage(2);
    }

    @OnClick({R.id.tv_card, R.id.tv_zx})
    public void onClick(View view) {
        // Taps are dropped if they come too quickly after the last one, or while the terminal
        // client is not authorized.
        if (ButtonUtils.isFastDoubleClick())return;
        if (!Tools.getClient().isAuth())return;//终端未通过授权的情况下,无法进行学员登录操作
        switch (view.getId()) {
            case R.id.tv_card:
                swipeCard();
                break;
            case R.id.tv_zx:
                // Sets the swipe helper back to NONE so a later card tap can start a new read
                // after this scan.
                resetSwipeState();
                scanCode();
                break;
        }
    }

    private void scanCode(){
        // Leaving swipe mode cancels its auto-close timer.
        if (authState == AuthState.AUTH_SWIPE_CARD)
            stopSwipeThread();
        authState = AuthState.AUTH_SCAN_OR_CODE;
        // If a QR dialog is already showing, it is kept and no second helper is made; authState
        // has still been switched.
        if (qrCodeHelper != null && qrCodeHelper.getDialog() != null
            && qrCodeHelper.getDialog().isShowing())return;
        // A student scan passes 1, the subject and the coach serial; a coach scan passes only 0.
        if (MainActivity.state == MainActivity.EventState.STUDENT_AUTH)
            qrCodeHelper = new QRCodeHelper(getActivity(), 1,
                    Tools.getSubject(getActivity()), Tools.ClassID.getCoachSN());
        else qrCodeHelper = new QRCodeHelper(getActivity(), 0);
    }

    //刷卡
    private void swipeCard() {
        authState = AuthState.AUTH_SWIPE_CARD;
        // If the reader cannot be opened, a toast is shown and nothing else happens, though
        // authState has already switched to swipe mode.
        if(!Native.open_fm1702()){
            MToast.showToast(getActivity(), "请检查设备是否正常", 0);
            return ;
        }
        // The helper is created lazily. An existing helper in any state other than NONE has a read
        // in progress, so a second tap is ignored.
        if (swipeOpHelper == null)swipeOpHelper = new SwipeOpHelper();
        else if(swipeOpHelper.getState() != SwipeOpHelper.State.NONE)return;

        if (MainActivity.state == MainActivity.EventState.STUDENT_AUTH){
            playHintInfo(getString(R.string.brush_student_card));
            swipeOpHelper.initStuSwipe(getActivity(), 1, Tools.ClassID.getCoachSN());//读取学员卡
        }else {
            playHintInfo(getString(R.string.brush_teacher_card));
            swipeOpHelper.initCoachSwipe(getActivity(), 0);//读取教练卡
        }

        //定时关闭刷卡
        swipeOpHelper.timingClose();
    }

    //语音播报和显示提示信息
    private void playHintInfo(String hint){
        Tools.getClient().speaking(hint);
        MToast.showToast(getActivity(), hint);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the swipe auto-close when the fragment stops being visible.
        stopSwipeThread();
    }

    /**
     * Only cancels the auto-close; unlike resetSwipeState, it leaves the helper's state unchanged.
     */
    private void stopSwipeThread(){
        if(swipeOpHelper == null)return;
        swipeOpHelper.removeAutoClose();
    }
}
