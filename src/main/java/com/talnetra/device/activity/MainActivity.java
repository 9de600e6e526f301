/*
 * Runs the device's main screen: it binds the recorder service, shows one page in a fragment
 * container, and keeps the top bar, bottom tabs and side panels in step with a static stage value.
 * Location and vehicle readings arrive through the ILocInfo and ILocExtInfo callbacks given to
 * TopBarHelper and are cached in fields. Getters read these fields back to build position and
 * extension byte buffers. Sticky EventBus events, delivered on the main thread, drive page
 * changes, photo results, network state, upgrades and terminal reset. onCreate binds the views,
 * builds BaseInfo and then calls initViewEvent; once the recorder service connects, an unfinished
 * course is restored.
 */
package com.talnetra.device.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.UEventObserver;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalrario.gpio_demo.Native;
import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.adapter.MainAdapter;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.db.gen.CourseInfoDao;
import com.talnetra.device.helper.TopBarHelper;
import com.talnetra.device.interfaces.ILocExtInfo;
import com.talnetra.device.interfaces.ILocInfo;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.model.MainTopBarEvent;
import com.talnetra.device.model.PicImmResp;
import com.talnetra.device.model.PosInfo;
import com.talnetra.device.model.StudentTimeEvent;
import com.talnetra.device.model.TeacherListEvent;
import com.talnetra.device.model.StudentListModel;
import com.talnetra.device.presenter.StudentTimePresenter;
import com.talnetra.device.service.DownAPKService;
import com.talnetra.device.service.RecorderService2;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.GlideCircleTransform;
import com.talnetra.device.utils.MToast;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.SignUtil;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.datafans.netty.common.constant.ChannelState;

public class MainActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MainActivity";

    private static final String USB_STATE_MATCH = "DEVPATH=/devices/virtual/android_usb/android0";
    private static final String ACCESSORY_START_MATCH = "DEVPATH=/devices/virtual/misc/usb_accessory";

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.rg)
    RadioGroup bottomRadioGroup;

    @BindView(R.id.tv_student_sign_out)
    TextView tvStudentSignOut;
    @BindView(R.id.tv_teacher_sign_out)
    TextView tvTeacherSignOut;

    @BindView(R.id.tv_student_name)
    TextView tvStudentName;
    @BindView(R.id.tv_train_time)
    TextView tvTrainTime;
    @BindView(R.id.tv_train_mileage)
    TextView tvTrainMileage;
    @BindView(R.id.tv_course_hour)
    TextView tvCourseHour;

    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;

    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_dead_zone)
    TextView tvDeadZone;

    @BindView(R.id.tv_car_license)
    TextView tvCarLicense;

    @BindView(R.id.cb_car_signal)
    CheckBox cbCarSignal;
    @BindView(R.id.tv_lon_lat)
    TextView tvLonLat;
    @BindView(R.id.cb_car_camera_signal)
    CheckBox cbCarCameraSignal;

    @BindView(R.id.cb_car_state)
    CheckBox cbCarState;
    @BindView(R.id.tv_speed)
    TextView tvCarSpeed;
    @BindView(R.id.tv_satellite_speed)
    TextView tvSatelliteSpeed;

    @BindView(R.id.cb_gps)
    CheckBox cbGps;
    @BindView(R.id.cb_car_obd_signal)
    CheckBox cbCarOBD;

    @BindView(R.id.rb_student_login)
    RadioButton rbStudentLogin;
    @BindView(R.id.rb_teacher_login)
    RadioButton rbTeacherLogin;
    @BindView(R.id.rb_student_training)
    RadioButton rbTraining;
    @BindView(R.id.iv_student_icon)
    ImageView ivStudentIcon;
    @BindView(R.id.iv_teacher_icon)
    ImageView ivTeacherIcon;
    @BindView(R.id.ll_left_side)
    LinearLayout llLeftSide;
    @BindView(R.id.ll_right_side)
    LinearLayout llRightSide;
    @BindView(R.id.tv_show_version)
    TextView tvShowVersion;


    /**
     * The Handler is built while the activity is constructed on the main thread, so
     * updateDeadZoneInfo can be called from any thread and the text is still set on the UI thread.
     * The label reads type-loc-record-pic, for example 1-4-0-2.
     */
    @SuppressLint("HandlerLeak")
    Handler deadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvDeadZone.setText(deadZoneType + "-" + deadZoneLoc + "-" + deadZoneRecord + "-" + deadZonePic);
        }
    };
    private BaseInfo baseInfo;
    private MainAdapter mainAdapter;
    private TopBarHelper topBarHelper;

    private int alarmLogo = 0;//报警标识

    private int carState = 0;//车辆状态

    private double latitude = 0;

    private double longitude = 0;

    private int drivingRecordSpeed = 0;//行车记录仪速度

    private float satellitePositioningSpeed = 0;//卫星定位速度

    private float satellitePositionMaxSpeed = 0;//最大速度，读取后清零

    private double direction = 0;//方向

    private int mileage;//里程

    private int oil;//油量

    private int rotateSpeed;//转速

    private int elevation;//海拔

    public CheckBox getCbCarCameraSignal() {
        return cbCarCameraSignal;
    }

    /**
     * Clears the running total that the ILocExtInfo callback adds to. The overload below replaces
     * the total with a given value instead.
     */
    public void resetMileage() {
        mileage = 0;
    }

    public void resetMileage(int mile) {
        mileage = mile;
    }

    /**
     * Only queues an empty message; the label is rebuilt later from the static counters when the
     * handler runs.
     */
    public void updateDeadZoneInfo() {
        deadHandler.sendEmptyMessage(0);
    }

    /**
     * These counters are static, so every instance and every caller shares them. The handler and
     * the T_UPDATE_INFO event both read them.
     */
    public static int deadZonePic;
    public static int deadZoneLoc;
    public static int deadZoneRecord;
    public static int deadZoneType;

    /**
     * Zeroes the pic, loc and record counters but leaves deadZoneType as it is. The label is
     * written directly in a three-part form, for example 0-0-0, so this must run on the UI thread.
     */
    public void resetDeadZoneInfo() {
        deadZoneRecord = deadZonePic = deadZoneLoc = 0;
        tvDeadZone.setText(deadZoneLoc + "-" + deadZoneRecord + "-" + deadZonePic);
    }


    /**
     * TopBarHelper pushes extended vehicle readings here. Mileage is accumulated, while oil,
     * elevation and rotate speed overwrite the last value.
     */
    private ILocExtInfo iLocExtInfo = new ILocExtInfo() {

        @Override
        public void setMileage(int mileage) {
            // Each call adds a delta to the total. Calls of 120 and then 80 give a mileage of 200,
            // until resetMileage is called.
            MainActivity.this.mileage = MainActivity.this.mileage + mileage;
        }

        @Override
        public void setOilMeter(int oil) {
            MainActivity.this.oil = oil;
        }

        @Override
        public void setElevation(int elevation) {
            MainActivity.this.elevation = elevation;
        }

        @Override
        public void setRotateSpeed(int rotateSpeed) {
            MainActivity.this.rotateSpeed = rotateSpeed;
        }
    };

    /**
     * TopBarHelper pushes basic location and vehicle state into these setters. The getters and
     * getPosInfoInstance read the values back.
     */
    private ILocInfo iLocInfo = new ILocInfo() {
        @Override
        public void setAlarmLogo(int alarmLogo) {
            MainActivity.this.alarmLogo = alarmLogo;
        }

        @Override
        public void setCarState(int carState) {
            MainActivity.this.carState = carState;
        }

        @Override
        public void setLatitude(double latitude) {
            MainActivity.this.latitude = latitude;
        }

        @Override
        public void setLongitude(double longitude) {
            MainActivity.this.longitude = longitude;
        }

        @Override
        public void setDrivingRecordSpeed(int drivingRecordSpeed) {
            MainActivity.this.drivingRecordSpeed = drivingRecordSpeed;
        }

        @Override
        public void setSatellitePositioningSpeed(float satellitePositioningSpeed) {
            MainActivity.this.satellitePositioningSpeed = satellitePositioningSpeed;
            // Keeps the highest speed seen since the last read. Readings of 30, 50 and 40 leave a
            // maximum of 50.
            if (satellitePositionMaxSpeed <= satellitePositioningSpeed)
                satellitePositionMaxSpeed = satellitePositioningSpeed;
        }

        @Override
        public void setDirection(double direction) {
            MainActivity.this.direction = direction;
        }

        @Override
        public void setTime(long time) {
            MainActivity.this.timeGPS = time;
        }

        @Override
        public void setAcc(int acc) {
            MainActivity.this.accState = acc;
        }
    };

    public int getAlarmLogo() {
        return alarmLogo;
    }

    public int getCarState() {
        return carState;
    }

    public double getDirection() {
        return direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRotateSpeed() {
        return rotateSpeed;
    }

    public float getSatellitePositioningSpeed() {
        return satellitePositioningSpeed;
    }

    /**
     * Reading the maximum also resets it. A caller that gets 50 will get 0 next time unless a new
     * fix arrives in between.
     */
    public float getSatellitePositionMaxSpeed() {
        float speed = satellitePositionMaxSpeed;
        satellitePositionMaxSpeed = 0;
        return speed;
    }

    private long timeGPS;

    public long getTimeGPS() {
        return timeGPS;
    }

    public int getDrivingRecordSpeed() {
        return drivingRecordSpeed;
    }


    private int accState;

    public int getAccState() {
        return accState;
    }

    private BroadcastReceiver mAccBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the ACC action updates accState. A missing extra gives -1, and the other action
            // registered in initBroadcastService leaves the field unchanged.
            if ("android.intent.ACTION_Acc_Status".equals(intent.getAction())) {
                accState = intent.getIntExtra("accState", -1);
            }
        }
    };


    public BroadcastReceiver getmAccBroadcastReceiver() {
        return mAccBroadcastReceiver;
    }

    private String sns;

    public boolean isGPSTimeSwitch() {
        return GPSTimeSwitch;
    }

    public void setGPSTimeSwitch(boolean GPSTimeSwitch) {
        this.GPSTimeSwitch = GPSTimeSwitch;
        Log.i(TAG, "setGPSTimeSwitch: " + GPSTimeSwitch);
    }

    /**
     * When true, position reports carry the GPS time from setTime. When false they carry the
     * system clock.
     */
    boolean GPSTimeSwitch = false;

    public PosInfo getPosInfo() {
        return GPSTimeSwitch ? getPosInfoInstance(timeGPS) : getPosInfoInstance(System.currentTimeMillis());
    }

    /**
     * Scales values into integers. A latitude of 31.2345678 becomes 31234567, because the cast
     * truncates. A satellite speed of 45.67 becomes 457 through rounding, a recorder speed of 60
     * becomes 600, and a direction of 359.9 becomes 359. The alarm and car state come from
     * topBarHelper, not from the cached fields, so initViewEvent must have run first.
     */
    private PosInfo getPosInfoInstance(long time) {
        return PosInfo.instance(
                topBarHelper.getAlarmSign(),
                topBarHelper.getCarState(),
                (int) (latitude * 1000000),
                (int) (longitude * 1000000),
                drivingRecordSpeed * 10,
                Math.round(satellitePositioningSpeed * 10),
                (int) direction,
                time
        );
    }

    private int index = 0;//底部导航下标


    public int getMileage() {
        return mileage;
    }

    /**
     * 附加位置信息：里程、发动机转速
     */
    public ByteBuf getExtPosInfo() {

        // The extension block holds only mileage and engine speed. The oil and elevation builders
        // below are not included here.
        return AddInfos.instance(
                getExtMileage().getMsgBody(),
                getExtRotateSpeed().getMsgBody()
        ).getBody();
    }

    public AddInfos.Mileage getExtMileage() {
        // Integer division drops the remainder, so 12345 becomes 123.
        return AddInfos.Mileage.instance(mileage / 100);  // 米 -> 1/10km
    }

    public AddInfos.OilMass getExtOilMass() {
        return AddInfos.OilMass.instance(oil);
    }


    public AddInfos.Elevation getExtElevation() {
        return AddInfos.Elevation.instance(elevation);
    }

    public AddInfos.EngineSpin getExtRotateSpeed() {
        return AddInfos.EngineSpin.instance(rotateSpeed);
    }

    /**
     * Writes the base position body, followed by the extension block, into a new unpooled buffer.
     */
    public ByteBuf getExtGNSS() {

        ByteBuf byteBuf = Unpooled.buffer();

        byteBuf.writeBytes(getPosInfo().getBody())
                .writeBytes(getExtPosInfo());

        return byteBuf;
    }

    public ByteBuf getGNSS() {
        return Unpooled.buffer().
                writeBytes(getPosInfo().getBody());
    }

    public RecorderService2 getService() {
        return mService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Native.setRelay(true) here and setRelay(false) in onDestroy bracket the activity's
        // lifetime.
        Native.setRelay(true);
        // Views must be bound before BaseInfo, because its constructor sets click listeners on the
        // sign-out views.
        ButterKnife.bind(this);
        baseInfo = new BaseInfo(this);
        Tools.setStudyTimeSn();
        // Sticky events are delivered at registration time. topBarHelper is created later in
        // initViewEvent, so a sticky bluetooth reset delivered here finds it null and is skipped.
        EventBus.getDefault().register(this);
        SimpleClient.sharedInstance().setContext(this);
        initViewEvent();
    }


    private void deviceEvent() {
        UEventObserver observer = new UEventObserver() {
            @Override
            public void onUEvent(UEvent event) {
                Log.i(TAG, "onUEvent: " + event.toString());
            }
        };
        observer.startObserving(USB_STATE_MATCH);
        observer.startObserving(ACCESSORY_START_MATCH);
    }

    /**
     * Shutdown order: stop the relay, stop events, close the card reader and the camera, unbind,
     * drop the receiver, then tear down the client connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Native.setRelay(false);
        Log.i(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(MainActivity.this);
        com.dalrario.rfid_demo.Native.close_fm1702();
        if (getService() != null)
            getService().closeCamera(1);
        // unbindService runs only while mService is set. After onServiceDisconnected clears it,
        // the unbind is skipped.
        if (mService != null)
            unbindService(mRecorderServiceConn);
        unregisterReceiver(mAccBroadcastReceiver);
        try {
            // The helper's teardown is wrapped so that a failure there still lets the client
            // shutdown below run.
            if (topBarHelper != null)
                topBarHelper.destroy();//销毁项目中的listener
        } catch (Exception e) {
            Log.e(TAG, "onDestroy: ", e);
        }
        // The client is moved to CLOSED and marked disconnected before disconnect and destroy, and
        // the voice part is released last.
        SimpleClient client = Tools.getClient();
        client.onChannelStateChanged(ChannelState.CLOSED);
        client.setConnected(false);
        client.disconnect();
        client.destroy();
        client.onVoiceDestory();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void updateInfo(MainTopBarEvent event) {
        // Switches on the static MainTopBarEvent.type and not on the delivered object. The case
        // taken is whatever that field holds when the event is delivered.
        switch (MainTopBarEvent.type) {
            case MainTopBarEvent.T_UPDATE_INFO:
                tvDeadZone.setText(deadZoneType + "-" + deadZoneLoc + "-" + deadZoneRecord + "-" + deadZonePic);
                break;
            case MainTopBarEvent.T_CAMERA_USABLE:
                getCbCarCameraSignal().setChecked(true);
                break;
            case MainTopBarEvent.T_CAMERA_DISABLE:
                getCbCarCameraSignal().setChecked(false);
                break;
            case MainTopBarEvent.T_RESET_BLUETOOTH:
                if (topBarHelper != null)
                    topBarHelper.bluetoothInit();
                break;
        }
    }


    /**
     * 拍照
     */
    public void takePhoto(int delay, int type) {
        // Photos are ignored until the recorder service has connected and set mService.
        if (mService == null) {
            return;
        }
        mService.takePhoto(this, delay, type);
    }


    /**
     * Wires the screen after the views are bound, in this order: freeze the tabs, show the first
     * page, bind the service, create TopBarHelper and hand it both callbacks, fill the labels,
     * then start watching the location setting.
     */
    public void initViewEvent() {
        // The tabs are made unclickable, so only checkedTab from switchPage changes which tab is
        // selected.
        for (int i = 0; i < bottomRadioGroup.getChildCount(); i++) {
            bottomRadioGroup.getChildAt(i).setClickable(false);
        }
        bottomRadioGroup.setClickable(false);
        // index starts at 0, so the first page shown is the one at position 0.
        switchPage(index);
        initBroadcastService();
        topBarHelper = new TopBarHelper(MainActivity.this,
                tvDistance, cbGps, tvTime, cbCarSignal, tvLonLat, cbCarState, tvCarSpeed, tvSatelliteSpeed, cbCarOBD, getResources());
        topBarHelper.setIlocInfo(iLocInfo);
        topBarHelper.setiLocExtInfo(iLocExtInfo);
        cbCarState.setOnCheckedChangeListener(this);
        tvCarLicense.setText(DefaultParam.getStringParam(0x0083));
        tvShowVersion.setText(getResources().getString(R.string.version_show) + getVersionName());
        // Returning false leaves the long press unconsumed. The parameter screen opens from any
        // page except index 2.
        tvShowVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (index != 2)
                    startActivity(new Intent(MainActivity.this, ParamActivity.class));
                return false;
            }
        });
        // Watches the system location-provider setting. onStop unregisters this observer and
        // onRestart registers it again.
        getContentResolver()
                .registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                        false,
                        topBarHelper.mGpsMonitor);
    }


    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Runs after the recorder service connects. It loads the newest course with state 0 and
     * decides whether it can be resumed.
     */
    private void checkAbnormalStatus() {
        CourseInfo courseInfo = App.DB.getCourseInfoDao()
                .queryBuilder()
                .orderDesc(CourseInfoDao.Properties.Id)
                .limit(1)
                .where(CourseInfoDao.Properties.CourseState.eq(0))
                .unique();
        if (courseInfo != null && courseInfo.getCourseState() == 0) {
            // The stored duration is in minutes. For example, 60 becomes 3,600,000 ms; a course
            // started 70 minutes ago is then past it and is closed with state 1, while one started
            // 30 minutes ago is reposted as sticky and reopened on the training page.
            int duration = courseInfo.getCourseDuration() * 60 * 1000;
            long startTime = courseInfo.getCourseStartTime();
            if ((System.currentTimeMillis() - startTime) > duration) {
//                过时了,已经超过时长
                courseInfo.setCourseState(1);
                courseInfo.update();
            } else {
                EventBus.getDefault().postSticky(courseInfo);
                switchPage(MainAdapter.T_STUDENT_TIME);
            }
        } else {
            // With no open course, the saved student and coach identities are blanked.
            SharedPreferencesUtils.setParam(App.getContext(), "studentNum", "");
            SharedPreferencesUtils.setParam(App.getContext(), "coachNum", "");
            SharedPreferencesUtils.setParam(App.getContext(), "coachName", "");
            SharedPreferencesUtils.setParam(App.getContext(), "studentName", "");
        }
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getVersionName: " + e.getMessage());
        }
        // Falls back to a fixed label when the package lookup throws.
        return "v2.0";
    }


    private RecorderService2 mService = null;
    /**
     * The service is bound in initBroadcastService. mService stays null until onServiceConnected,
     * and every use of it checks for null.
     */
    private ServiceConnection mRecorderServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder class, which works because the
            // service runs in the same process.
            mService = ((RecorderService2.MyRecorderBinder) service).getService();
            mService.resetCamera();
            // Course recovery runs only after the camera has been reset, so the resumed training
            // page finds the camera ready.
            checkAbnormalStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
    }

    /**
     * The checkbox and the client's heartbeat flag are both set to the same stateOffLine value.
     */
    public void changeNetState(boolean stateOffLine) {
        cbCarState.setChecked(stateOffLine);
        if (stateOffLine) {
            SimpleClient.sharedInstance().setHeartbeat(true);
        } else {
            SimpleClient.sharedInstance().setHeartbeat(false);
        }
    }

    /**
     * Shows page index without a ViewPager. It calls the adapter's instantiate, set-primary and
     * finish-update steps by hand, then moves the static stage and sets the tab and panel
     * visibility from it.
     */
    public void switchPage(int index) {
        this.index = index;
        Log.i(TAG, "switchPage: " + index);
        if (mainAdapter == null) {
            mainAdapter = new MainAdapter(getSupportFragmentManager());
        }
        // The adapter is created once and reused. instantiateItem returns the fragment already
        // held for that index, or creates it.
        final Object fragment = mainAdapter.instantiateItem(container, index);
        mainAdapter.setPrimaryItem(container, index, fragment);
        mainAdapter.finishUpdate(container);
        switch (index) {
            case MainAdapter.T_AUTH:
                // The auth page serves two stages. Coming from the teacher list moves on to
                // student auth on tab 1; any other prior stage starts teacher auth on tab 0.
                if (state == EventState.TEACHER_LIST) {
                    setStage(EventState.STUDENT_AUTH);
                    checkedTab(1);
                    Log.i(TAG, "switchPage: 学员鉴权");
                } else {
                    setStage(EventState.TEACHER_AUTH);
                    checkedTab(0);
                    Log.i(TAG, "switchPage: 教练鉴权");
                }
                mainAdapter.getTeacherAuthFragment().initAuthHint();
                break;
            case MainAdapter.T_TEACHER_LIST:
                setStage(EventState.TEACHER_LIST);
                checkedTab(1);
                break;
            case MainAdapter.T_STUDENT_TIME:
                setStage(EventState.STUDENT_TRAING);
                checkedTab(2);
                break;
        }

        Log.i(TAG, "switchPage: 1");
        // The sign-out views compare index with the literals 1 and 2, while the switch above uses
        // the MainAdapter constants.
        tvTeacherSignOut.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tvStudentSignOut.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        if (index == 2) {
            Tools.setVisible(View.VISIBLE,
                    tvStudentName,
                    tvTrainTime,
                    tvTrainMileage,
                    tvCourseHour,
                    tvStudentSignOut);
        } else {
            Tools.setVisible(View.GONE,
                    tvStudentName,
                    tvTrainTime,
                    tvTrainMileage,
                    tvCourseHour,
                    tvStudentSignOut);
        }

        // The panels depend on the stage, not the index. Teacher auth hides the teacher name and
        // the left panel, and only the training stage shows the right panel.
        tvTeacherName.setVisibility(state == EventState.TEACHER_AUTH ? View.GONE : View.VISIBLE);

        if (state == EventState.TEACHER_AUTH) {
            llLeftSide.setVisibility(View.GONE);
        } else {
            llLeftSide.setVisibility(View.VISIBLE);
        }

        if (state == EventState.STUDENT_TRAING) {
            llRightSide.setVisibility(View.VISIBLE);
        } else {
            llRightSide.setVisibility(View.GONE);
        }
        Log.i(TAG, "switchPage: 2");
    }

    private void setStage(EventState state) {
        MainActivity.state = state;
    }

    /**
     * Static, so the stage outlives this instance and is shared with any code that reads
     * MainActivity.state.
     */
    public static EventState state = EventState.NONE;

    public enum EventState {
        TEACHER_AUTH,
        TEACHER_LIST,
        STUDENT_AUTH,
        STUDENT_TRAING,
        NONE
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * An inner class that fills and clears the teacher and student panels. Its constructor uses
     * the outer views, so it must be created after ButterKnife.bind.
     */
    public class BaseInfo {

        private static final String TAG = "BaseInfo";
        private MainActivity mContext;

        /**
         * Sign-out clicks hand off to the presenters of the current fragments. Those fragments
         * must already exist in mainAdapter by the time a click happens.
         */
        BaseInfo(MainActivity context) {
            this.mContext = context;
            tvTeacherSignOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "onClick: ");
                    teacherExit();
                }
            });
            tvStudentSignOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    studentExit();
                }
            });
        }

        /**
         * The avatar is loaded asynchronously and cropped to a circle. The name goes in with the
         * localized label in front.
         */
        public void setTeacherInfo(String name, String avatarUrl) {
            Tools.fillData(tvTeacherName, getResources().getString(R.string.teacher_name), name);

            Glide.with(mContext)
                    .load(avatarUrl)
                    .transform(new GlideCircleTransform(mContext))
                    .into(ivTeacherIcon)
                    .onStart();
        }

        void teacherExit() {
            mainAdapter.getTeacherListFragment().getTeacherListPresenter().reqExit();
        }

        public void resetTeacherInfo() {
            ivTeacherIcon.setImageResource(R.mipmap.teacher_head);
            tvTeacherName.setText("");
        }

        public void setStudentInfo(CourseInfo info) {

            // The study mileage is divided by 1000 and formatted to two decimals. For example,
            // 12345 becomes "12.35", with the decimal mark set by the default locale.
            String mile = String.format("%.2f", info.getCourseStudyMileage() / 1000f);

            // An empty student name is shown as "---".
            Tools.fillDataSpan(tvStudentName, getString(R.string.student_name), "".equals(info.getStudentName()) ? "---" : info.getStudentName());
            Tools.fillDataSpan(tvTrainTime, getString(R.string.train_time), info.getCourseStudyTime(), "min");
            Tools.fillDataSpan(tvTrainMileage, getString(R.string.train_mileage), mile, "km");
            Tools.fillDataSpan(tvCourseHour, getString(R.string.course_duration), info.getCourseDuration(), "min");

            Glide.with(MainActivity.this)
                    .load(info.getStudentIcon())
                    .transform(new GlideCircleTransform(MainActivity.this))
                    .into(ivStudentIcon)
                    .onStart();
        }

        /**
         * Refreshes only time and mileage during training. The name, course duration and icon keep
         * the values from setStudentInfo.
         */
        public void updateStudentInfo(CourseInfo info) {
            String mile = String.format("%.2f", info.getCourseStudyMileage() / 1000f);


            Tools.fillDataSpan(tvTrainTime, getResources().getString(R.string.train_time), info.getCourseStudyTime(), "min");
            Tools.fillDataSpan(tvTrainMileage, getResources().getString(R.string.train_mileage), mile, "km");
        }


        /**
         * Delegates to the training fragment's presenter, so mainAdapter must already hold that
         * fragment.
         */
        void studentExit() {
            mainAdapter.getStudentTimeFragment().getStudentTimePresenter().reqExit();
        }

        public void resetStudentInfo() {
            ivStudentIcon.setImageResource(R.mipmap.student_head);
            tvStudentName.setText("");
            tvTrainTime.setText("");
            tvTrainMileage.setText("");
            tvCourseHour.setText("");
        }
    }


    public MainAdapter getMainAdapter() {
        return mainAdapter;
    }

    /**
     * The cast assumes child i of the radio group is a RadioButton. The indices 0 to 2 match the
     * three tabs used by switchPage.
     */
    private void checkedTab(int i) {
        ((RadioButton) bottomRadioGroup.getChildAt(i)).setChecked(true);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Binding with BIND_AUTO_CREATE starts the recorder service if it is not running. The
     * connection callback fires later on the main thread.
     */
    private void initBroadcastService() {
        bindService(new Intent(this, RecorderService2.class), mRecorderServiceConn, BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.ACTION_Acc_Status");
        filter.addAction("android.intent.ACTION_Rev_Status");
        // onDestroy unregisters this receiver unconditionally, so it relies on this registration
        // having happened.
        registerReceiver(mAccBroadcastReceiver, filter);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled, so it never reaches the default handling. All other
        // keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public static String CourseCode;
    public static String CoursePart;


    private StudentListModel.ClassListBean classListBean;

    public StudentListModel.ClassListBean getClassListBean() {
        return classListBean;
    }

    public void setClassListBean(StudentListModel.ClassListBean classListBean) {
        this.classListBean = classListBean;
    }

    /**
     * Sends the 0x0301 reply packet first, then clears the presenter's cached position, then takes
     * a photo with delay 19 and type 1. The delay and mode from the event go only into the reply
     * packet.
     */
    private void immTakePic(int delay, int picMode) {
        Tools.sendPacket(Tools._getDataPacket(new PicImmResp(delay, picMode, 0, 2).getMsgBody(), 0x0301));
        StudentTimePresenter.posInfoTemp = null;
        takePhoto(19, 1);
    }

    /**
     * Pairs with onRestart. The null check covers a stop that comes before initViewEvent has
     * created the helper.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (topBarHelper == null) {
            return;
        }
        getContentResolver().unregisterContentObserver(topBarHelper.mGpsMonitor);
    }

    /**
     * onRestart follows onStop, so this re-registers the observer that onStop removed. That keeps
     * one registration at a time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (topBarHelper == null) {
            return;
        }
        getContentResolver()
                .registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                        false,
                        topBarHelper.mGpsMonitor);
    }

    /**
     * Sticky delivery means the last event of each type is handed over again whenever this
     * activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void mainEvent(MainEvent event) {
        switch (event.getType()) {
            case MainEvent.T_TERMINAL_LOGOUT:
                // The registered flag is blanked before resetTerminal. A failure during the reset
                // is logged and does not reach the event bus.
                Tools.getClient().speaking("终端注销成功");
                SharedPreferencesUtils.setParam(this, "registered", "");
                try {
                    resetTerminal();
                } catch (Exception e) {
                    Log.e(TAG, "mainEvent: ", e);
                }
                break;
            // Hands the APK address to DownAPKService in an intent extra and starts that service.
            case MainEvent.update:
                Tools.getClient().speaking("准备升级");
                Log.i(TAG, "mainEvent: " + event.getAddressApk());
                Intent intent = new Intent(this, DownAPKService.class);
                intent.putExtra(DownAPKService.K_APK_URL, event.getAddressApk());
                startService(intent);
                break;
            case MainEvent.T_CHANGE_NET_STATE:
                boolean stateOffLine = event.isStateOffLine();
                changeNetState(stateOffLine);
                break;
            case MainEvent.T_UPLOAD_PIC:
                //开始上传
                MToast.showToast(MainActivity.this, "开始上传");
                break;
            case MainEvent.T_UPLOAD_PIC_DONE:
                splitExitEvent("图片上传成功");
                break;
            case MainEvent.S_REFUSE_UPLOAD:
                //上传失败
                MToast.showToast(MainActivity.this, "拒绝上传");
                splitExitEvent("上传图片失败");
                break;
            case MainEvent.T_TAKE_PIC_FAIL:
                Toast.makeText(App.getContext(), "拍照失败", Toast.LENGTH_SHORT).show();
                splitTakePicFaileEvent();
                break;
            case MainEvent.T_IMMEDIATE_TAKE_PIC:
                immTakePic(1, event.getTakePicUploadMode());
                break;
            case MainEvent.T_TAKE_PIC_SUCC_NOT_UPLOAD:
                splitExitEvent("");
                break;
            // Closes the client and finishes the activity without relaunching it.
            case MainEvent.T_TERMINAL_OBD_RESET:
                Tools.getClient().allClose();
                finish();
                break;
            case MainEvent.SDState:
                event.isStateOffLine();
                break;
        }
    }

    /**
     * Speaks the message, then tells whichever page is shown that the upload succeeded. The auth
     * page gets no event.
     */
    private void splitExitEvent(String s) {
        Tools.getClient().speaking(s);
        switch (index) {
            case MainAdapter.T_TEACHER_LIST:
                EventBus.getDefault().post(new TeacherListEvent(TeacherListEvent.T_PIC_UPLOAD_SUCC));
                break;
            case MainAdapter.T_STUDENT_TIME:
                EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_PIC_UPLOAD_SUCC));
                break;
        }
    }


    /**
     * Sends a failure event only to the teacher list or training page. On any other page the
     * failure produces no event.
     */
    private void splitTakePicFaileEvent() {
        switch (index) {
            case MainAdapter.T_TEACHER_LIST:
                EventBus.getDefault().post(new TeacherListEvent(TeacherListEvent.T_PIC_UPLOAD_FAILE));
                break;
            case MainAdapter.T_STUDENT_TIME:
                EventBus.getDefault().post(new StudentTimeEvent(StudentTimeEvent.T_PIC_UPLOAD_FAILE));
                break;
        }
    }

    /**
     * Reinitializes the terminal and drops the signing key so it has to be set again. It then
     * closes the client, finishes, and starts the app again through its own launch intent.
     */
    public void resetTerminal() {
        Tools.initTerminal();
        SignUtil.mPrivateKey = null;
        Tools.getClient().allClose();
        finish();
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage("com.talnetra.device");
        startActivity(intent);
    }


}
