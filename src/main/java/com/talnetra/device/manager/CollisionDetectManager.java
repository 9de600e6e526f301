/*
 * Watches the accelerometer and calls an OnCollisionListener when a sample's acceleration exceeds
 * a configurable multiple of gravity. The constructor starts a private HandlerThread on which
 * sensor samples arrive. setcollisionSensitive must precede startDetect, stopDetect unregisters
 * the listener, and onDestroy ends the thread.
 */
package com.talnetra.device.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class CollisionDetectManager implements SensorEventListener {
	private static final String TAG = "CollisionDetectManager";

	private Context mContext;

	private static final double STANDARD_ACCELERATION_GRAVITY = 9.80;
	// 默认碰撞关联灵敏度 6 * 9.8 = 58.8; 6 个G
	private static final double THRESHOLD_VALUE = 6 * STANDARD_ACCELERATION_GRAVITY; // 碰撞重力加速度阈值
	
	private double collisionSensitive;

	private double Accel_x, Accel_y, Accel_z;

	private boolean isCollisonDetect;

	private Handler mhandler;

	private SensorManager mSensorManager;

	private OnCollisionListener mListener;
	
	private HandlerThread mHandlerThread;

	public CollisionDetectManager(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mhandler = new Handler(mHandlerThread.getLooper());

	}
	
	/**
	 * multSensitive is in units of g: 6 gives 6 * 9.80 = 58.8 m/s². Until this is called the
	 * threshold is 0.
	 */
	public void setcollisionSensitive(float multSensitive)
	{
		collisionSensitive = multSensitive * STANDARD_ACCELERATION_GRAVITY;
	}
	
	public void setOnCollisionListener(OnCollisionListener listener)
	{
		mListener = listener;
	}

	public void startDetect() {
		Log.i(TAG, "startDetect ~~~~~~~~~~");
		isCollisonDetect = false;
		// The 20000 µs sampling period is about 50 Hz; events are delivered on mHandlerThread, not
		// on the caller's thread.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				20000, mhandler);
	}

	public void stopDetect() {
		Log.i(TAG, "stopDetect ~~~~~~~~~~~ ");
		mSensorManager.unregisterListener(this);
	}
	
	public void onDestroy(){
		mHandlerThread.quit();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int arg1) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Accel_x = event.values[0];
		Accel_y = event.values[1];
		Accel_z = event.values[2];
		// The peak is max(|y - z|, |x|): x=2, y=30, z=-35 gives 65, which is above 58.8 at
		// sensitivity 6. Every such sample calls the listener, so one impact can report several
		// times.
		double a = Math.abs(Accel_y - Accel_z) > Math.abs(Accel_x) ? Math.abs(Accel_y - Accel_z) : Math.abs(Accel_x);
		if (a > collisionSensitive) {
			if(mListener != null)
			{
				mListener.onCollisionDetect();
			}
		}
	}

	public interface OnCollisionListener {
		void onCollisionDetect();
	}
}
