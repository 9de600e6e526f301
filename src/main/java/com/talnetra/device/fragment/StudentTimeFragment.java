/*
 * Shows a student's running study session: a camera preview on a TextureView, the elapsed study
 * time and the distance driven. The fragment is the view side of a presenter it creates in
 * onViewCreated. The presenter pushes updates through the IStuTimeView callbacks, and most data
 * getters simply forward to the hosting MainActivity. A sticky StudentModel (new session) or
 * CourseInfo (restored session) arriving on the EventBus makes this fragment the surface listener
 * and hands the data to the presenter. StudentTimeEvent messages turn upload and exit outcomes
 * into toasts and presenter calls. cameraService and main are set in onViewCreated, and every
 * handler that uses them relies on that having run first.
 */
package com.talnetra.device.fragment;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.PosInfo;
import com.talnetra.device.model.StudentModel;
import com.talnetra.device.model.StudentTimeEvent;
import com.talnetra.device.presenter.IStudentTimePresenter;
import com.talnetra.device.presenter.StudentTimePresenter;
import com.talnetra.device.service.RecorderService2;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.view.IStuTimeView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.netty.buffer.ByteBuf;

public class StudentTimeFragment extends MainFragment implements TextureView.SurfaceTextureListener, IStuTimeView {
    @BindView(R.id.tv_show_time)
    TextView tvShowTime;//显示时间
    @BindView(R.id.preview_content_1)
    TextureView ttv_1;//显示摄像头数据的写板
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.tv_mileage)
    TextView tvMileage;
    private RecorderService2 cameraService;
    private MainActivity main;
    private IStudentTimePresenter studentTimePresenter;

    public static final String TAG = "StudentTimeFragment";

    public static final int cameraId = 0;

    @Override
    public void onResume() {
        // Restarts the preview before the base resume. Every preview call in this class passes the
        // same argument, 1. cameraService is already set because onViewCreated runs before
        // onResume in the fragment lifecycle.
        cameraService.getmCameraManager().restartPreview(1);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_student_time2, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast ties this fragment to MainActivity; any other host activity would throw
        // ClassCastException here.
        main = (MainActivity)getActivity();
        cameraService = main.getService();

        // The presenter is created only once per fragment instance, so a recreated view keeps the
        // same presenter and its session state.
        if (studentTimePresenter == null)
            studentTimePresenter = new StudentTimePresenter(this, getActivity());
        // Registration comes after the presenter exists because sticky StudentModel or CourseInfo
        // events are delivered during register, and their handlers call the presenter straight
        // away.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing the presenter, so no further event reaches a presenter that
        // has been torn down.
        EventBus.getDefault().unregister(this);
        studentTimePresenter.onDestroy();

    }

    public IStudentTimePresenter getStudentTimePresenter() {
        return studentTimePresenter;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void stuTimeEvent(StudentTimeEvent event) {
        // Event types not listed here are ignored.
        switch (event.type) {
            case StudentTimeEvent.T_UPLOAD_STU_RECORD://上报学员学时信息成功
                MToast.showToast(getActivity(), "上报学时记录成功");
                break;
            case StudentTimeEvent.T_EXIT:
                studentTimePresenter.exitResp(event.getStudentLogoutResponse());
                break;
            case StudentTimeEvent.T_PIC_UPLOAD_SUCC:
                MToast.showToast(getActivity(), getString(R.string.pic_upload_succ));
                // Picture upload success and failure both continue into exitEvent, so the exit
                // goes ahead whatever the upload outcome.
                studentTimePresenter.exitEvent();
                break;
            case StudentTimeEvent.T_PIC_UPLOAD_FAILE:
                MToast.showToast(getActivity(), getString(R.string.pic_upload_faile));
                studentTimePresenter.exitEvent();
                break;
            case StudentTimeEvent.T_JUDGE_STU_EXIT:
                studentTimePresenter.judgeStuExit();
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (Tools.isNull(ttv_1, cameraService))return;
        // Takes the texture from the view rather than from the callback argument, and starts the
        // preview on it.
        SurfaceTexture preSurFace = ttv_1.getSurfaceTexture();
        cameraService.startPreview(preSurFace, 1);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Stops the preview on the resized surface and resets the camera; the preview is not
        // restarted in this method.
        cameraService.stopPreview(1, surface);
        cameraService.resetCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (Tools.isNull(ttv_1, cameraService))return false;
        SurfaceTexture preSurFace = ttv_1.getSurfaceTexture();
        cameraService.stopPreview(1, preSurFace);
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void _init(StudentModel studentModel) {

        Log.i(TAG, "_init: " + studentTimePresenter);
        // Registering the listener here means the preview starts from onSurfaceTextureAvailable
        // once the texture is ready.
        ttv_1.setSurfaceTextureListener(this);
        studentTimePresenter.init(studentModel);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void restoreScane(CourseInfo courseInfo) {
        ttv_1.setSurfaceTextureListener(this);
        studentTimePresenter.restoreScene(courseInfo);
        // Unlike _init, this also restarts the preview directly instead of waiting for the surface
        // callback.
        cameraService.getmCameraManager().restartPreview(1);
    }


    @Override
    public void updateTimeForSec(int stuStudyTime) {
        tvShowTime.setText(Tools.getFormatTime(stuStudyTime));
        // The distance is shown in kilometres, to two decimals. The 1.0f factor forces float
        // division; for example, a value of 2500 gives "里程2.50km".
        tvMileage.setText(String.format("里程%.2fkm", 1.0f*main.getMileage()/1000));
    }

    @Override
    public void updateTimeForMin(CourseInfo courseInfo) {
        // Minute updates change the student info held in MainActivity's BaseInfo, not this
        // fragment's own views.
        Tools.main(getActivity()).getBaseInfo().updateStudentInfo(courseInfo);
    }

    @Override
    public void takePic(int flag, int time) {
        main.takePhoto(flag, time);
    }

    @Override
    public void initView(CourseInfo courseInfo) {
        MainActivity.BaseInfo baseInfo = Tools.main(getActivity()).getBaseInfo();
        baseInfo.setStudentInfo(courseInfo);
        // Fills the shared BaseInfo area with the student's course details, then the coach's name
        // and icon.
        baseInfo.setTeacherInfo(courseInfo.getCoachName(), courseInfo.getCoachIcon());
    }

    @Override
    public void resetView() {
        tvShowTime.setText(getResources().getString(R.string.init_show_time));
    }

    @Override
    public int getMileage() {
        return main.getMileage();
    }

    @Override
    public PosInfo getPosInfo() {
        return main.getPosInfo();
    }

    @Override
    public void timeHintAction(int msg) {
    }

    @Override
    public void resetCamera() {
        cameraService.resetCamera();
    }

    @Override
    public void toPage(int state) {
        // Navigates with 1 whatever state the presenter passes in.
        super.toPage(1);
    }

    @Override
    public AddInfos.Mileage getExtMileage() {
        return main.getExtMileage();
    }

    @Override
    public AddInfos.EngineSpin getExtRotateSpeed() {
        return main.getExtRotateSpeed();
    }

    @Override
    public float getMaxSateLocationSpeed() {
        return main.getSatellitePositionMaxSpeed();
    }

    @Override
    public int getDrivingRecordSpeed() {
        return main.getDrivingRecordSpeed();
    }

    @Override
    public ByteBuf getExtGNSS() {
        return main.getExtGNSS();
    }

    @Override
    public void resetMileage() {
        main.resetMileage();
    }

    @Override
    public void restoreMileage(int mileage) {
        // Calls MainActivity's resetMileage overload with the saved value, whereas resetMileage
        // above calls the no-argument version.
        main.resetMileage(mileage);
    }
}
