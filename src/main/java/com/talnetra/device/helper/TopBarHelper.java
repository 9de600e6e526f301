/*
 * Keeps a status bar of text views and check boxes current from GPS fixes, network connectivity
 * and a Bluetooth OBD gateway service, and pushes speed, position and vehicle-state values into
 * the ILocInfo and ILocExtInfo sinks. A one-second Timer drives the periodic work: each tick
 * re-requests GPS updates and formats the clock. When the OBD link is connected and the service's
 * job queue has drained, the tick also queues the enabled OBD commands and checks how long the car
 * has been parked or speeding. The location listener, the broadcast receiver and the service's
 * stateUpdate callback share fields such as lon, lat, vehicleSpeed and rotateSpeed, and every view
 * change goes through barStateHandler messages. The constructor starts all of this at once, the
 * info sinks arrive later through their setters, and destroy() tears it down.
 */
package com.talnetra.device.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.dalrario.obd.RxOBDService;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.bluetooth.AbstractGatewayService;
import com.talnetra.device.bluetooth.AvailableCommandNames;
import com.talnetra.device.bluetooth.IPostListener;
import com.talnetra.device.bluetooth.ObdCommandJob;
import com.talnetra.device.bluetooth.ObdConfig;
import com.talnetra.device.bluetooth.ObdGatewayService;
import com.talnetra.device.bluetooth.ObdProgressListener;
import com.talnetra.device.interfaces.ILocExtInfo;
import com.talnetra.device.interfaces.ILocInfo;
import com.talnetra.device.utils.ClsUtils;
import com.talnetra.device.utils.TerminalParams;
import com.talnetra.device.utils.Tools;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ObdProgressListener so the bound gateway service can report each finished command job
 * through stateUpdate.
 */
public class TopBarHelper implements ObdProgressListener {
    public static final String TAG = "TopBarHelper";
    /**
     * Message codes for barStateHandler; each one selects which view or state the handler
     * refreshes, so a new code needs its own case there.
     */
    public static final int H_GPS = 0;
    public static final int H_LON_LAT_SPEED = 1;
    public static final int H_CAR_SPEED_OR_ROTATE = 2;
    private static final int UPDATE_TIME = 3;
    private static final int H_OBD_STATE_OK = 4;
    private static final int H_OBD_STATE_ERR = 5;
    private static final int REQ_LOCATION_INFO = 6;

    private final TerminalParams terminalParams;

    private Resources resources;
    private Activity context;
    private MainActivity mainContext;
    private TextView tvDis;
    private CheckBox cbGPS;
    private TextView tvTime;
    private CheckBox cbCarSignal;
    private TextView tvLonLat;
    private CheckBox cbNetState;
    private TextView tvCarSpeed;
    private TextView tvSpeed;
    private CheckBox cbCarOBD;
    private TextView tvSatelliteSpeed;
    private LocationManager lm;
    private RxOBDService mRxOBDService;
    private Disposable signCarCodeSubscription;
    /**
     * Last fixed position, 0 until the first fix; onLocationChanged treats lon == 0 as "no
     * previous point" when computing distance, and CarState reads their signs for its hemisphere
     * flags.
     */
    public double lon = 0;
    public double lat = 0;
    /**
     * Set on the first fix and never cleared in this class; while true, CarState reports location
     * state 0.
     */
    public boolean isLon = false;
    private long time;
    private float speedSatellite;
    private boolean gpsEnable;
    private String formatTIme;
    private SimpleDateFormat dateFormat;
    /**
     * Latest OBD readings written by stateUpdate and clamped to 0 or more; the car-speed text, the
     * mileage in onLocationChanged and the timer's overtime checks all read them.
     */
    private int vehicleSpeed;
    private int rotateSpeed;
    private boolean isServiceBound;
    private AbstractGatewayService service;
    private ILocInfo ilocInfo;
    private ILocExtInfo iLocExtInfo;

    /**
     * getLocState ORs these two together; loc_state_pos follows provider enable, fix and disable
     * events, while loc_state_satellite stays 0 in this class.
     */
    private int loc_state_satellite = 0;
    private int loc_state_pos = 0;

    /**
     * Only logs the GPS event type; no field or view changes here.
     */
    private GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "onGpsStatusChanged: GPS_EVENT_STARTED");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "onGpsStatusChanged: GPS_EVENT_STOPPED");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "onGpsStatusChanged: GPS_EVENT_FIRST_FIX");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "onGpsStatusChanged: GPS_EVENT_SATELLITE_STATUS");
                    break;
            }
        }
    };
    private MReceiver mReceiver;
    private IPostListener mListener = null;
    private Intent mServiceIntent = null;
    private Handler mHandler = new Handler();
    /**
     * Counts location requests since the last fix; onLocationChanged resets it, and
     * REQ_LOCATION_INFO uses it to decide isLocation, which becomes bit 1 of the car state.
     */
    private int reqLocationCount = 0;
    private boolean isLocation = true;

    /**
     * Created during construction with no Looper argument, so it runs on the constructing thread's
     * Looper; the Timer thread and the various callbacks post codes here so that views are only
     * touched on that thread.
     */
    private Handler barStateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_GPS:
                    setGPS_state(gpsEnable);
                    break;

                case H_LON_LAT_SPEED:
                    tvSatelliteSpeed.setText(String.format(resources.getString(R.string.satellite_speed), speedSatellite));
                    break;

                case H_CAR_SPEED_OR_ROTATE:
                    // %1$3d pads the speed to width 3 and %4d pads the RPM to width 4, so 45 km/h
                    // and 800 r/m both render as space-padded " 45" and " 800".
                    tvCarSpeed.setText(String.format("车速:%1$3dkm/h", vehicleSpeed) + String.format("转速:%4dr/m", rotateSpeed));
                    break;

                case UPDATE_TIME:
                    tvTime.setText(formatTIme);
                    break;

                case H_OBD_STATE_OK://OK
                    cbCarOBD.setChecked(true);
                    break;

                case H_OBD_STATE_ERR://ERR
                    cbCarOBD.setChecked(false);
                    // Losing the OBD link zeroes the shown car speed and pushes 0 speed and 0 rpm
                    // to the sinks, so the last live readings are not reported on.
                    tvCarSpeed.setText(String.format(resources.getString(R.string.car_speed), 0));
                    ilocInfo.setDrivingRecordSpeed(0);
                    iLocExtInfo.setRotateSpeed(0);
                    break;

                case REQ_LOCATION_INFO:
                    // Example: after a fix the count is 0; ticks with counts 0 to 4 keep
                    // isLocation true, and the sixth tick without a fix sees count 5 and sets it
                    // false.
                    if (reqLocationCount < 5) {
                        isLocation = true;
                    } else {
                        isLocation = false;
                    }
                    reqLocationCount++;
                    Log.i(TAG, "handleMessage: 请求定位");
                    // Re-registers GPS updates every tick (1000 ms, 1 m minimum), because resetGPS
                    // removes them; registering the same listener again replaces its earlier
                    // request.
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locListener);
                    break;
                default:
                    break;
            }
        }
    };

    private void getEndLoc(Location location) {
    }

    private LocationListener locListener = new LocationListener() {

        /**
         * @param location 位置的经纬度、海拔、方向和速度
         *                 1. 位置：经纬度、海拔
         *                 2. 方向: Direction
         *                 3. 速度：Speed
         */
        @Override
        public void onLocationChanged(Location location) {
            // A fix restarts the missed-request count, so the next tick sets isLocation true
            // again.
            reqLocationCount = 0;
            Log.i(TAG, "onLocationChanged: 定位成功");
            double distance=0;
            float direction = location.getBearing();
            time = location.getTime();
            speedSatellite = location.getSpeed();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            // On the very first fix there is no earlier point, so the distance is forced to 0
            // instead of being measured from (0, 0).
            if (lon==0){
                distance=0;
            }else {
                distance = Tools.getDistance(lon, lat, longitude, latitude);
            }

            Log.i(TAG, speedSatellite + "onLocationChanged: " + distance);
            lon = longitude;
            lat = latitude;

            // Only the satellite-speed text is refreshed here; the view update runs on
            // barStateHandler's thread.
            barStateHandler.sendEmptyMessage(H_LON_LAT_SPEED);
            isLon = true;
            loc_state_pos = 1;//有信号
            // Until setIlocInfo is called, fixes only update local fields; after that, both sinks
            // are written on every fix.
            if (ilocInfo==null)return;
            ilocInfo.setTime(time);
            ilocInfo.setSatellitePositioningSpeed(speedSatellite);
            ilocInfo.setDirection(direction);
            ilocInfo.setLatitude(lat);
            ilocInfo.setLongitude(lon);
            iLocExtInfo.setElevation((int) location.getAltitude());
            // Mileage is 0 while the OBD speed is 0; otherwise the distance is truncated to int,
            // and any step above 50 counts as 0, e.g. 12.7 gives 12 and 60 gives 0.
            iLocExtInfo.setMileage(vehicleSpeed == 0 ? 0 : (int) (distance > 50 ? 0 : distance));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled: ");
            // Provider enable and disable flip loc_state_pos, which getLocState reads only until
            // the first fix sets isLon.
            loc_state_pos = 1;//有信号
        }

        @Override
        public void onProviderDisabled(String provider) {
            loc_state_pos = 0;//无信号
            Log.i(TAG, "onProviderDisabled: ");
        }
    };

    /**
     * Not tied to barStateHandler's thread; on each change notification it re-reads whether the
     * GPS provider is enabled and posts H_GPS so the check box updates on the handler thread.
     */
    public ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Nothing to refresh without the GPS check box, so the provider flag is not read.
            if (cbGPS == null)
                return;
            gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            barStateHandler.sendEmptyMessage(H_GPS);
        }
    };

    /**
     * Runs every second on the Timer thread; the two counters are fields of this single task, so
     * they carry over from tick to tick.
     */
    private TimerTask runnable = new TimerTask() {
        int vehicleParkOverTime = 0;
        int vehicleOverSpeedTime = 0;

        @Override
        public void run() {

            // The date format is built lazily on the first tick and reused afterwards.
            if (dateFormat == null) {
                dateFormat = Tools.getSimpleDateFormat("yyyy 年MM 月dd 日 HH:mm:ss");
            }

            barStateHandler.sendEmptyMessage(REQ_LOCATION_INFO);

            // With GPS time selected, the timestamp of the last fix is shown; before any fix time
            // is 0, so the epoch is formatted.
            if (mainContext.isGPSTimeSwitch()) {//使用GPS 时间
                formatTIme = dateFormat.format(time);
            } else {//使用系统时间
                formatTIme = dateFormat.format(System.currentTimeMillis());
            }

            barStateHandler.sendEmptyMessage(UPDATE_TIME);

            // Commands are queued only when the service is running, its queue has drained, and the
            // receiver has seen the configured OBD device connect, so a new batch never piles onto
            // an unfinished one.
            if (service != null && service.isRunning() && service.queueEmpty()) {
                if (mReceiver.isConnected()){
                    queueCommands();
                    checkOverTime();
                }
            }
        }

        private void checkOverTime() {
            // Outside STUDENT_TRAING both counters are left untouched, so they resume from their
            // old values when training starts again.
            if (MainActivity.state != MainActivity.EventState.STUDENT_TRAING) {
                return;
            }
            // The engine is turning but the car is not moving; each such qualifying tick adds one
            // to the park counter.
            if (rotateSpeed > 0 && vehicleSpeed <= 0) {
                vehicleParkOverTime++;
                Log.i(TAG, "checkOverTime: 停车超时检测 " + vehicleParkOverTime);
                // Example: with a max stop time of 3, the alarm and spoken prompt fire on the 4th
                // consecutive parked tick and on every parked tick after it.
                if (vehicleParkOverTime > terminalParams.getMaxStopTime()) {
                    SignHelper.setAlarm(SignHelper.A_TIMEOUT_PARK);
                    Tools.getClient().speaking("停车超时");
                }
            } else {
                vehicleParkOverTime = 0;
                // Moving ends the park streak; a speed below the top speed also ends the overspeed
                // streak, while a speed at or above it counts. For example, with a continue time
                // of 5, the alarm fires from the 6th tick.
                if (vehicleSpeed < terminalParams.getDriveTopSpeed()) {
                    vehicleOverSpeedTime = 0;
                    return;
                }
                vehicleOverSpeedTime++;
                Log.i(TAG, "checkOverTime:超速检测 " + vehicleOverSpeedTime);
                if (vehicleOverSpeedTime > terminalParams.getOverSpeedContinueTime()) {
                    SignHelper.setAlarm(SignHelper.A_OVERSPEED_ALARM);
                }
            }
        }
    };

    /**
     * The context is cast to MainActivity, so passing any other Activity throws
     * ClassCastException; GPS setup, the timer with its first run at once, the receiver and
     * service binding are all started from here.
     */
    public TopBarHelper(Activity context, TextView tvDis, CheckBox cbGPS, TextView tvTime, CheckBox cbCarSignal, TextView tvLonLat, CheckBox cbNetState, TextView tvCarSpeed, TextView tvSatelliteSpeed, CheckBox cbCarOBD, Resources resources) {
        this.context = context;
        this.mainContext = (MainActivity) context;
        this.tvDis = tvDis;
        this.cbGPS = cbGPS;
        this.tvTime = tvTime;
        this.cbCarSignal = cbCarSignal;
        this.tvLonLat = tvLonLat;
        this.cbNetState = cbNetState;
        this.tvCarSpeed = tvCarSpeed;
        this.tvSatelliteSpeed = tvSatelliteSpeed;
        this.cbCarOBD = cbCarOBD;
        tvSatelliteSpeed.setText(String.format(resources.getString(R.string.satellite_speed), 0f));
        tvCarSpeed.setText(String.format(resources.getString(R.string.car_speed), 0));
        this.resources = resources;
        initGPS();
        currTime();
        initBroadcast();
        this.bluetoothInit();
        terminalParams = TerminalParams.getInstance();
    }

    /**
     * One receiver handles connectivity changes and the Bluetooth adapter and device events;
     * destroy() unregisters it.
     */
    private void initBroadcast() {
        mReceiver = new MReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Binding leads here: the connection stores the service, hands it the context and this helper
     * as state listener, and then starts it.
     */
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(TAG, className.toString() + " service is bound");
            isServiceBound = true;
            service = ((AbstractGatewayService.AbstractGatewayServiceBinder) binder).getService();
            service.setContext(context);

            service.setStateListener(TopBarHelper.this);
            Log.d(TAG, "Starting live data");
            try {
                service.startService();
            } catch (IOException ioe) {
                Log.e(TAG, "Failure Starting live data");
                // If starting fails, the helper stops and unbinds the service, so later ticks see
                // service as not running and queue nothing.
                doUnbindService();
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        // This method is *only* called when the connection to the service is lost unexpectedly
        // and *not* when the client unbinds.
        // So the isServiceBound attribute should also be set to false when we unbind from the service.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, className.toString() + " service is unbound");
            isServiceBound = false;
        }
    };

    /**
     * Acts only while bound; a running service is stopped before unbinding, and if any step
     * throws, the error is logged and isServiceBound stays true.
     */
    private void doUnbindService() {
        if (serviceConn != null && isServiceBound) {
            try {
                if (service.isRunning()) {
                    service.stopService();
                }
                Log.d(TAG, "Unbinding OBD service..");
                context.unbindService(serviceConn);
                isServiceBound = false;
            } catch (Exception e) {
                Log.e(TAG, "doUnbindService: ", e);
            }
        }
    }

    /*提示用户不支持OBD*/
    public void bluetoothInit() {
        // Already running means the service is bound and live, so there is nothing to set up
        // again.
        if (service != null && service.isRunning()) {
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only with an enabled adapter; the binding itself depends on a saved device.
        checkDeviceKey();
    }

    /**
     * Binds only when a device address is saved under "bluetooth_list_preference";
     * BIND_AUTO_CREATE creates the service if needed, and onServiceConnected continues the setup.
     */
    private void checkDeviceKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String remoteDevice = prefs.getString("bluetooth_list_preference", null);
        if (remoteDevice != null) {
            Log.i(TAG, "checkDeviceKey: ");
            Intent serviceIntent = new Intent(context, ObdGatewayService.class);
            context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Enabled shows the box checked in white and then drops location updates via resetGPS, which
     * the next timer tick re-requests; disabled greys the box and shows "--".
     */
    private void setGPS_state(boolean gpsEnable) {
        cbGPS.setChecked(gpsEnable);
        if (gpsEnable) {
            cbGPS.setTextColor(Color.WHITE);
            resetGPS();
        } else {
            cbGPS.setTextColor(Color.DKGRAY);
            cbGPS.setText("--");
        }
    }

    public void setIlocInfo(ILocInfo ilocInfo) {
        this.ilocInfo = ilocInfo;
    }

    public void setiLocExtInfo(ILocExtInfo iLocExtInfo) {
        this.iLocExtInfo = iLocExtInfo;
    }

    private Timer timer;

    /*当前时间*/
    private void currTime() {
        // Fixed-rate schedule with no initial delay and a 1000 ms period; a TimerTask can be
        // scheduled only once, so calling this a second time would throw IllegalStateException.
        timer = new Timer();
        timer.scheduleAtFixedRate(runnable, 0, 1000);
    }

    /**
     * 初始化 GPS
     */
    private void initGPS() {
        // With no LocationManager, GPS setup stops here and lm stays null, which resetGPS checks
        // for.
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        boolean isEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS switched off: the box is shown off, the user is warned, and the location bit is
        // cleared; no updates are requested until the timer tick does so.
        if (!isEnable) {
            setGPS_state(false);
            Toast.makeText(context, "搜索不到GPS信号...", Toast.LENGTH_SHORT).show();
            loc_state_pos = 0;//无信号
            return;
        }
        List<String> allProviders = lm.getAllProviders();
        if (allProviders == null) {
            Log.i(TAG, "initGPS: 没有gps");
        } else {
            Log.i(TAG, "initGPS: " + allProviders.contains(LocationManager.GPS_PROVIDER));
        }
        setGPS_state(true);
        Criteria criteria = getCriteria();
        // Picks the best provider among the enabled ones that match getCriteria, and reads its
        // last known location.
        String bestProvider = lm.getBestProvider(criteria, true);
        Location endLoc = lm.getLastKnownLocation(bestProvider);
        getEndLoc(endLoc);


        resetGPS();

    }

    /**
     * Queues one job per configured command whose preference, keyed by the command name and
     * defaulting to true, is not turned off; nothing is queued until the service connection has
     * completed.
     */
    private void queueCommands() {
        if (isServiceBound) {
            for (ObdCommand command : ObdConfig.getCommands()) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                if (prefs.getBoolean(command.getName(), true)) {
                    service.queueJob(new ObdCommandJob(command));
                }
            }
        }
    }

    /**
     * Stops location updates for locListener; the REQ_LOCATION_INFO message from the next timer
     * tick registers them again.
     */
    private void resetGPS() {

        if (lm == null) {
            return;
        }
        Criteria criteria = getCriteria();
        lm.getBestProvider(criteria, true);
        lm.removeUpdates(locListener);
    }

    /**
     * Asks for fine accuracy with speed, no cost and low power, with bearing and altitude not
     * required.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度GPS
        criteria.setSpeedRequired(true);//需要获取速度信息
        criteria.setCostAllowed(false);//不允许付费
        criteria.setBearingRequired(false);//不需要方位信息
        criteria.setAltitudeRequired(false);//不需要海拔信息
        criteria.setPowerRequirement(Criteria.POWER_LOW);//耗电量低

        return criteria;
    }

    /**
     * Stops the timer first so no further ticks post work, then stops location updates, closes the
     * serial link if set, unregisters the receiver and unbinds the service.
     */
    public void destroy() throws Exception {

        if (timer != null) {
            timer.cancel();
        }
        lm.removeUpdates(locListener);

        if (mRxOBDService != null) {
            mRxOBDService.closeOBDSerial();
        }

        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        doUnbindService();

    }



    /**
     * Tracks whether the configured OBD device is ACL-connected and restarts discovery or the OBD
     * connection as Bluetooth events arrive.
     */
    class MReceiver extends BroadcastReceiver {
        private final BluetoothAdapter btAdapter;
        /**
         * Read once when the receiver is built, defaulting to "", so with no saved device no
         * address matches and connect or disconnect events never change connected.
         */
        private final String deviceKey;
        boolean connected = false;

        public MReceiver() {

            btAdapter = BluetoothAdapter.getDefaultAdapter();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            deviceKey = prefs.getString("bluetooth_list_preference", "");
        }

        /**
         * Gates command queueing in the timer task; set only by ACL events for deviceKey.
         */
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);

            switch (action) {

                case ConnectivityManager.CONNECTIVITY_ACTION:
                    changeNetShowStatus();
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.i(TAG, "onReceive:ACTION_DISCOVERY_STARTED ");
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.i(TAG, "onReceive:ACTION_DISCOVERY_FINISHED ");
                    discoveryFinished();
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice foundDevice = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    Log.i(TAG, "onReceive:ACTION_FOUND " + foundDevice.getName() + "--" + foundDevice.getAddress());
                    foundDevices(intent);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    Log.i(TAG, "onReceive:ACTION_STATE_CHANGED ");
                    stateChanged(intent);
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    Bundle disConnectedBundle = intent.getExtras();
                    if (disConnectedBundle == null) return;
                    BluetoothDevice disConnectedDevice = disConnectedBundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    Log.i(TAG, "onReceive:ACTION_ACL_DISCONNECTED " + disConnectedDevice.getName() + "--" + disConnectedDevice.getAddress());
                    String remoteDevice1 = disConnectedDevice.getAddress();
                    // A disconnect of the configured device clears the link flag, starts a new
                    // scan and tells the bar the OBD link is down.
                    if (deviceKey.equals(remoteDevice1)) {//监听到DisConnected的是配置的备案的设备
                        connected = false;
                        discoveryDevice();
                        barStateHandler.sendEmptyMessage(H_OBD_STATE_ERR);
                    }
                    break;

                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Bundle connectedBundle = intent.getExtras();
                    if (connectedBundle == null) return;
                    BluetoothDevice connectedDevice = connectedBundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    Log.i(TAG, "onReceive:ACTION_ACL_CONNECTED " + connectedDevice.getName() + "--" + connectedDevice.getAddress());
                    String remoteDevice2 = connectedDevice.getAddress();
                    // Any ACL connection cancels discovery, whether or not it is the configured
                    // device.
                    btAdapter.cancelDiscovery();
                    if (deviceKey.equals(remoteDevice2)) {//监听到Connected的是配置的备案的设备
                        connected = true;
                        barStateHandler.sendEmptyMessage(H_OBD_STATE_OK);
                    }
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String name = btDevice.getName() == null ? "" : btDevice.getName().toLowerCase();
                    // Auto-pairs only when the device name contains "obd" in any case and its
                    // address is the configured one; other pairing requests are left alone.
                    if (name.contains("obd") && deviceKey.equals(btDevice.getAddress())) {

                        try {
                            ClsUtils.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                            // Aborting the broadcast keeps later receivers of this pairing request
                            // from handling it after the confirmation has been set.
                            abortBroadcast();
                            ClsUtils.setPin(btDevice.getClass(), btDevice, "1234"); // 手机和蓝牙采集器配对
                        } catch (Exception e) {
                            Log.e(TAG, "autoPairing: ", e);
                        }
                    }

                    break;
                case BluetoothDevice.ACTION_UUID:
                    Log.i(TAG, "onReceive: BluetoothDevice.ACTION_UUID");
                    Parcelable[] uuidExtra = intent.getExtras().getParcelableArray(BluetoothDevice.EXTRA_UUID);
                    if (uuidExtra == null) break;  // 查找服务失败时没有 UUID
                    for (Parcelable parcelable : uuidExtra) {
                        Log.i(TAG, "onReceive: " + parcelable);
                    }
                    break;
            }
        }

        /**
         * Shows on cbCarSignal whether mobile or Wi-Fi is connected; either one being connected
         * checks the box.
         */
        private void changeNetShowStatus() {

            if (cbCarSignal == null)
                return;

            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取网络状态信息
            NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 设备可能没有移动网络或WiFi，对应的 NetworkInfo 为 null
            if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {//网络已经连接

                cbCarSignal.setChecked(true);

            } else {//网络已经断开

                cbCarSignal.setChecked(false);

            }
        }

        /**
         * If a scan is already running, it is cancelled and no new one starts here; the resulting
         * ACTION_DISCOVERY_FINISHED goes through discoveryFinished, which starts a new scan while
         * the device is not connected.
         */
        private void discoveryDevice() {
            Log.i(TAG, "discoveryDevice: " + 1);
            if (btAdapter == null) {

                return;

            }
            if (btAdapter.isDiscovering()) {

                btAdapter.cancelDiscovery();//如果已经正在搜索了，先关闭

                return;

            }
            boolean startDiscovery = btAdapter.startDiscovery();
            Log.i(TAG, "discoveryDevice: " + startDiscovery);
        }

        /**
         * Keeps scanning in a loop until the configured device reports an ACL connection.
         */
        private void discoveryFinished() {

            if (isConnected()) return;//obd 已经连接
            discoveryDevice();
        }

        /**
         * Re-reads the saved address on every call, so a device chosen after the receiver was
         * built is matched here even though deviceKey is not updated.
         */
        private void foundDevices(Intent intent) {
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.i(TAG, "foundDevices: " + btDevice.getName());
            String deviceKey = getRemoteDevice();
            if (Objects.equals(deviceKey, ""))
                return;//没有连接过OBD

            // Example: a running service only reconnects the OBD link, a bound but stopped one is
            // started, and with no service yet bluetoothInit tries to bind it.
            if (btDevice.getAddress().equals(deviceKey)) {
                if (service != null) {
                    if (service.isRunning()) {
                        try {
                            service.startObdConnection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            service.startService();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    bluetoothInit();
                }
            }
        }

        private String getRemoteDevice() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString("bluetooth_list_preference", null);

        }

        /**
         * Only STATE_OFF and STATE_ON trigger any work; the transitional and error states are
         * ignored.
         */
        private void stateChanged(Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    setBluetoothStateHint(false);
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;

                case BluetoothAdapter.STATE_ON:
                    setBluetoothStateHint(true);
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                default:
                    break;
            }
        }

        /**
         * When Bluetooth comes back on, an existing service reopens its OBD connection; turning
         * off takes no action here.
         */
        private void setBluetoothStateHint(boolean state) {
            if (state) {
                try {
                    if (service == null)
                        return;
                    service.startObdConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike doUnbindService, this unbinds without stopping a running service first.
     */
    public void destoryOBDservice() {
        if (serviceConn != null && isServiceBound) {
            context.unbindService(serviceConn);
            isServiceBound = false;
        }
    }

    /**
     * Builds a fresh CarState on every call, whose constructor also pushes the packed value to
     * ilocInfo as a side effect.
     */
    public int getCarState() {
        return new CarState().getState();
    }

    public long getAlarmSign() {
        return SignHelper.getState();
    }

    /**
     * Handles results from the gateway service for the RPM and speed commands only; other command
     * names are just logged.
     */
    @Override
    public void stateUpdate(final ObdCommandJob job) {
        final String cmdName = job.getCommand().getName();
        try {
            Log.i(TAG, "stateUpdate: " + job.getCommand().getFormattedResult());
        } catch (Exception e) {
            Log.e(TAG, "stateUpdate: ", e);
        }
        Log.i(TAG, "stateUpdate: " + cmdName);
        if (AvailableCommandNames.ENGINE_RPM.getValue().equals(cmdName)) {
            rotateSpeed = ((RPMCommand) job.getCommand()).getRPM();
            // Negative readings are clamped to 0 before they reach the sink and the display.
            if (rotateSpeed <= 0) {
                rotateSpeed = 0;
            }
            iLocExtInfo.setRotateSpeed(rotateSpeed);
            barStateHandler.sendEmptyMessage(H_CAR_SPEED_OR_ROTATE);
            Log.e(TAG, "stateUpdate: rotateSpeed===" + rotateSpeed);
        } else if (AvailableCommandNames.SPEED.getValue().equals(cmdName)) {
            vehicleSpeed = ((SpeedCommand) job.getCommand()).getMetricSpeed();
            if (vehicleSpeed <= 0) {
                vehicleSpeed = 0;
            } else {
                // The spoken warning fires on every speed result strictly above the top speed,
                // separately from the timed overspeed alarm in checkOverTime.
                if (vehicleSpeed > terminalParams.getDriveTopSpeed()) {
                    Tools.getClient().speaking("您已超速,请减速");
                }
            }

            // Unlike onLocationChanged, this write does not check for a null sink.
            ilocInfo.setDrivingRecordSpeed(vehicleSpeed);
            barStateHandler.sendEmptyMessage(H_CAR_SPEED_OR_ROTATE);
            Log.e(TAG, "stateUpdate: vehicleSpeed===" + vehicleSpeed);
        }
    }

    /**
     * Packs status flags into one int, one bit per position, and computes it once at construction.
     */
    private class CarState {
        private int state = 0;
        private int secrecy;
        private int oilWay;
        private int circuit;
        private int doorLock;

        public CarState() {
            // 各状态位：0 ACC，1 定位，4 运营，5 加密，6 上报方式，12 门锁
            state |= filter(1, 0);
            // Example: with a located fix, a non-training state and an authorised client, bits 0,
            // 1, 4 and 12 are set, giving 1 + 2 + 16 + 4096 = 4115.
            state |= filter(isLocation ? 1 : 0, 1);
            state |= filter(0, 2);
            state |= filter(0, 3);
            state |= filter(getRunState(), 4);
            state |= filter(getSecrecyState(secrecy), 5);
            state |= filter(getReportMode(), 6);

            state |= filter(0, 10);
            state |= filter(0, 11);
            state |= filter(1, 12);
            if (ilocInfo==null)return;
            ilocInfo.setCarState(state);
        }

        /**
         * 0 when the client is authorised, otherwise 1, which sets bit 6.
         */
        private int getReportMode() {

            return SimpleClient.sharedInstance().isAuth() ? 0 : 1;
        }

        public int getState() {
            return state;
        }

        public int getAcc() {
            return getAccState();
        }

        public int getLoc() {
            return getLocState();
        }

        public int getLat() {
            return getLatState();
        }

        public int getLon() {
            return getLonState();
        }

        public int getRun() {
            return getRunState();
        }

        public int getSecrecy() {
            return secrecy;
        }

        public int getOilWay() {
            return oilWay;
        }

        public int getCircuit() {
            return circuit;
        }

        public int getDoorLock() {
            return doorLock;
        }

        /**
         * Returns 1 << seek only for a value of exactly 1, so a 0 or any other value leaves that
         * bit clear, e.g. filter(1, 12) = 4096.
         */
        private int filter(int value, int seek) {
            if (value == 1) {
                return value << seek;
            }
            return 0;
        }

        private int getSecrecyState(int secrecy) {
            /*TODO 是否加密*/
            return 0;
        }

        /**
         * 0 during STUDENT_TRAING and 1 in every other state, so bit 4 is set outside training.
         */
        private int getRunState() {
            /*TODO 是否熄火*/
            return MainActivity.state == MainActivity.EventState.STUDENT_TRAING ? 0 : 1;
        }

        /**
         * 0 for a positive latitude, 1 otherwise, including 0 before any fix.
         */
        private int getLatState() {
            /*TODO 是否南北纬*/
            return lat > 0 ? 0 : 1;

        }

        private int getLonState() {
            /*TODO 是否东西经*/
            return lon > 0 ? 0 : 1;

        }

        /**
         * A reading of -1 from the activity maps to 0; any other value is passed through
         * unchanged.
         */
        private int getAccState() {
            return mainContext.getAccState() == -1 ? 0 : mainContext.getAccState();
        }

        /**
         * Once a fix has arrived this is always 0; before that it is the OR of the provider and
         * satellite flags.
         */
        private int getLocState() {
            if (isLon) {
                return 0;
            } else {
                return loc_state_pos | loc_state_satellite;
            }

        }

        private int getOilWay(int oilWay) {
            return 0;
        }

        private int getCircuitState(int circuit) {
            return 0;
        }

        private int getDoorLockState(int doorType) {
            return 1;

        }

    }
}
