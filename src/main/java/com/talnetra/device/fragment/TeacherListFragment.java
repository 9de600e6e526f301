/*
 * Shows a list in a ListView and hands all list logic to a TeacherListPresenter, which calls back
 * through the ITeacherListView methods here to set the adapter, show the subject hint, take
 * photos, show toasts and stop the refresh indicators. A swipe, the refresh button, a tap on the
 * empty view and a T_UPDATE_LIST event all end in updateStuList, which asks the presenter for the
 * list keyed by Tools.getCoachSN. Sticky EventBus events for logout, photo upload, TeacherModel
 * and CoachInfo arrive on the main thread once _init has registered the fragment. Each handler
 * calls the presenter that _init creates just before registering.
 */
package com.talnetra.device.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.model.TeacherListEvent;
import com.talnetra.device.model.TeacherModel;
import com.talnetra.device.presenter.ITeacherListPresenter;
import com.talnetra.device.presenter.TeacherListPresenter;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.view.ITeacherListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 学生列表页面
 */

public class TeacherListFragment extends MainFragment implements ITeacherListView, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "TeacherListFragment";

    /**
     * Set by TeacherListFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.lv)
    ListView lvStudentList;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.bt_refresh)
    Button btRefresh;
    @BindView(R.id.tv_hint_subject)
    TextView tvSubHint;


    /**
     * Created in _init; every click, event and view callback that reaches the presenter needs
     * onViewCreated to have run first.
     */
    private ITeacherListPresenter teacherListPresenter;
    private MainActivity main;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_list, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _init();
    }

    private void _init() {
        main = (MainActivity) getActivity();
        // Tapping the empty view is ignored while a swipe refresh is running; otherwise it shows
        // the spinner before requesting, so stopRefreshing has a spinner to end.
        Tools.emptyView(getActivity(), lvStudentList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srlRefresh.isRefreshing()) {
                    return;
                }
                srlRefresh.setRefreshing(true);
                updateStuList();
            }
        });
        // _init runs on every onViewCreated, so a presenter from an earlier view of this fragment
        // is destroyed before it is replaced.
        if (teacherListPresenter != null)
            teacherListPresenter.onDestroy();
        teacherListPresenter = new TeacherListPresenter(this, getActivity());
        srlRefresh.setOnRefreshListener(this);
        // Registration comes after the presenter exists because EventBus delivers already posted
        // sticky events during register, and those handlers call the presenter; the isRegistered
        // check avoids registering twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        teacherListPresenter.onDestroy();
    }

    /**
     * Dispatches on the event type: both photo upload outcomes show a toast and, when
     * TeacherListPresenter.isExit is set, go on to coachExit, so a pending exit proceeds whether
     * the upload worked or not.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void teacherEvent(TeacherListEvent info) {
        switch (info.getType()) {
            case TeacherListEvent.T_LOGOUT_RESP:
                //教练登出反馈事件
                int result = info.getCoachLogoutResponse().getResult();
                teacherListPresenter.coachExitInit(result);
                break;
            case TeacherListEvent.T_PIC_UPLOAD_SUCC:
                //图片上传成功
                MToast.showToast(getActivity(), "图片上传成功");
                if (TeacherListPresenter.isExit) {
                    teacherListPresenter.coachExit();
                }
                break;
            case TeacherListEvent.T_PIC_UPLOAD_FAILE:
                //图片上传失败
                MToast.showToast(getActivity(), "图片上传失败");
                if (TeacherListPresenter.isExit) {
                    teacherListPresenter.coachExit();
                }

                break;
            case TeacherListEvent.T_UPDATE_LIST:
                updateStuList();
                break;


        }

    }

    /**
     * Skipped while MainActivity.state is already TEACHER_LIST; otherwise the model goes to the
     * presenter, including a sticky one posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void initInfos(TeacherModel model) {
        Log.i(TAG, "initInfos: 1");
        if (MainActivity.state == MainActivity.EventState.TEACHER_LIST) {
            return;
        }
        Log.i(TAG, "initInfos: 2");
        teacherListPresenter.initInfos(model);
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void restoreScene(CoachInfo info) {
        teacherListPresenter.restoreScene(info);
    }

    private void updateStuList() {
        teacherListPresenter.reqList(Tools.getCoachSN(getActivity()));
    }

    @OnClick({R.id.tv_legacy_mode, R.id.bt_refresh})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_legacy_mode:
                teacherListPresenter.studentLogin(null);
                break;
            case R.id.bt_refresh:
                // A button refresh does not start the swipe spinner; the button is disabled
                // instead and only stopRefreshing enables it again.
                if (srlRefresh.isRefreshing()) {
                    return;
                }
                updateStuList();
                btRefresh.setEnabled(false);
                break;
        }
    }

    public ITeacherListPresenter getTeacherListPresenter() {
        return teacherListPresenter;
    }

    @Override
    public void initView(String subCode, String carNumber, String coachNum) {
        tvSubHint.setText(subCode);
        // The car and coach numbers are not shown here but stored on the activity's base info
        // through Tools.main.
        Tools.main(getActivity()).getBaseInfo().setTeacherInfo(carNumber, coachNum);
    }

    @Override
    public void takePic(int type, int index) {
        // Uses the MainActivity captured in _init.
        main.takePhoto(type, index);
    }

    @Override
    public void toast(String message) {
            MToast.showToast(getActivity(),message);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        lvStudentList.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        updateStuList();
    }

    @Override
    public void toPage(int page) {
        super.toPage(page);
    }

    /**
     * Ends both the swipe spinner and the disabled button, whichever refresh path started.
     */
    @Override
    public void stopRefreshing() {
        if(srlRefresh.isRefreshing()){
            srlRefresh.setRefreshing(false);
        }
        btRefresh.setEnabled(true);
    }
}
