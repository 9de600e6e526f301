/*
 * Runs GPS work on a private background looper thread, and each public method only posts one
 * message to it. The handler on that thread registers or removes the satellite status listener,
 * requests GPS fixes, or tears down, in the order the messages were posted. On each satellite
 * status event, the status listener gathers the visible satellites, sorts them by signal-to-noise
 * ratio from highest to lowest, and appends them as one line to a log file. The location listener
 * only logs its callbacks. onDestroy ends the thread, so it is the last call that takes effect.
 */
package com.talnetra.device.manager;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.talnetra.device.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LocationManager {
	private static final String TAG = "LocationManager";

	/**
	 * Message codes handled by the handler built in the constructor; each public method posts
	 * exactly one of them.
	 */
	private static final int MSG_REGISTER_GPS_STATUS = 1;
	private static final int MSG_UNREGISTER_GPS_STATUS = 2;
	private static final int MSG_QUIT = 3;
	private static final int MSG_LOCATION_LISTENER = 4;

	private Context mContext;
	private android.location.LocationManager mLocationManager;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/**
	 * Log file that each sorted SNR line is appended to through LogUtil.writeLog.
	 */
	private static String gpsStatusPath = "/sdcard/CameraRecord/gpsStatus.log";

	/**
	 * Given to requestLocationUpdates; every callback only logs, so the fixes received are not
	 * used here.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG, "onStatusChanged: ");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled: ");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled: ");
		}

		@Override
		public void onLocationChanged(Location location) {
			Log.i(TAG, "onLocationChanged: ");
		}
	};

	/**
	 * Added by MSG_REGISTER_GPS_STATUS and removed by MSG_UNREGISTER_GPS_STATUS; only the
	 * satellite status event is handled, and all other events fall through the switch.
	 */
	private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:  // signal levels updated
				if (mLocationManager != null) {
					GpsStatus status = mLocationManager.getGpsStatus(null);
					if (status == null) {
						return;
					}
					Iterable<GpsSatellite> it = status.getSatellites();
					GpsSatellite gpsSatellite;
					ArrayList<GpsSatellite> list = new ArrayList<GpsSatellite>();
					for (Iterator<GpsSatellite> its = it.iterator(); its.hasNext();) {
						gpsSatellite = its.next();
						list.add(gpsSatellite);
					}

					// With no satellites visible, nothing is written, so the log never gets an
					// empty line.
					if (list.size() <= 0) {
						return;
					}
					// 排序规则
					Comparator<GpsSatellite> comp = new Comparator<GpsSatellite>() {

						@Override
						public int compare(GpsSatellite lhs, GpsSatellite rhs) {
							// Sorts in descending order: SNRs 12, 35, 20 come out as 35, 20, 12.
							if (lhs.getSnr() > rhs.getSnr()) {
								return -1;
							}
							else if (lhs.getSnr() < rhs.getSnr()) {
								return 1;
							}
							else {
								return 0;
							}
						}
					};
					Collections.sort(list, comp); // 排序
					StringBuilder sb = new StringBuilder();
					for (int i=0; i < list.size(); i++) {
						// getSnr returns a float, so the line reads like "35.0 20.0 12.0 ", with a
						// trailing space.
						sb.append(list.get(i).getSnr() + " ");
					}
					LogUtil.writeLog(gpsStatusPath, sb.toString());
				}
				break;
			}
		}
	};

	public LocationManager(Context context) {
		mContext = context;
		mLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		// The thread must be started before getLooper, and all later service calls run on it, not
		// on the caller's thread.
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_REGISTER_GPS_STATUS:
					mLocationManager.addGpsStatusListener(mGpsStatusListener);
					break;

					case MSG_UNREGISTER_GPS_STATUS:
					mLocationManager.removeGpsStatusListener(mGpsStatusListener);
					break;

					case MSG_LOCATION_LISTENER:
					// GPS provider, with at least 2000 ms and 10 m between updates.
					mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 10, mLocationListener);
					break;

					case MSG_QUIT:
					// Only location updates are removed here; the GPS status listener is removed
					// only through stopTest. quit drops any messages still queued.
					mLocationManager.removeUpdates(mLocationListener);
					mHandlerThread.quit();
					break;
				}
			}
		};
	}

	/**
	 * startTest and stopTest turn the satellite SNR logging on and off.
	 */
	public void startTest() {
		mHandler.sendEmptyMessage(MSG_REGISTER_GPS_STATUS);
	}

	public void startLocation() {
		mHandler.sendEmptyMessage(MSG_LOCATION_LISTENER);
	}

	public void stopTest() {
		mHandler.sendEmptyMessage(MSG_UNREGISTER_GPS_STATUS);
	}

	/**
	 * Once the queued MSG_QUIT runs, the thread stops, and messages posted later are never
	 * handled.
	 */
	public void onDestroy() {
		mHandler.sendEmptyMessage(MSG_QUIT);
	}

}
