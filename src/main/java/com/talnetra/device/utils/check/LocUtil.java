/*
 * Checks whether GPS can produce a location fix within a few seconds, and can open the system
 * location settings screen. checkGps gets the LocationManager on first use, clears the stored
 * latitude and returns a Flowable. When subscribed on an io thread, that Flowable registers
 * mLocationListener and polls until the listener writes a latitude. The static fields are shared
 * by every call, so the listener's write is what the polling loop waits for. The GpsStatus
 * listener only logs status events and satellite counts, and it reads mLocationManager, so it
 * depends on checkGps having run first.
 */
package com.talnetra.device.utils.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.utils.location.BaseLocationCollectStrategy;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class LocUtil {
    public static final String TAG = "LocUtil";


    /**
     * -1 marks that no fix has arrived yet; checkGps resets it, and its polling loop ends once the
     * location listener stores a real latitude.
     */
    private static double mLatitude = -1;
    private static double mLongitude = -1;
    private static LocationManager mLocationManager;
    public static GpsStatus.Listener listener = new GpsStatus.Listener() {

        @SuppressLint("MissingPermission")
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "定位启动");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "定位结束");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "卫星状态改变");
                    // 获取卫星颗数的默认最大值
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    // Counts the satellites by walking the iterator, with the loop bounded by the
                    // reported maximum.
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite gpsSatellite = iters.next();
                        count++;
                    }
                    System.out.println("搜索到：" + count + "颗卫星");
                    break;
                default:
                    break;
            }
        }
    };
    private static LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            // This write is made on the main looper, and it is what the polling loop in checkGps
            // waits for.
            mLatitude = location.getLatitude();
            Log.i(TAG, "onLocationChanged: " + mLatitude);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private BaseLocationCollectStrategy mBaseLocationCollectStrategy;

    @SuppressLint("MissingPermission")
    public static Flowable<Boolean> checkGps() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        // Cleared when the Flowable is built, so a fix left over from an earlier check cannot end
        // the new loop at once.
        mLatitude = -1;

        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                Log.i("LocationManager", "start check gps");
                // RxJava runs this cancellable on completion, on error and on cancellation,
                // including cancellation by the timeout, so the updates are removed when the check
                // ends.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        mLocationManager.removeUpdates(mLocationListener);
                    }
                });

                // Turns the GPS provider on through secure settings when it is off, before any
                // updates are requested.
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Settings.Secure.setLocationProviderEnabled(App.getContext().getContentResolver(), LocationManager.GPS_PROVIDER, true);
                }
                // Asks for fixes with no minimum time and a 0.1 metre minimum distance, delivered
                // on the main looper while this io thread polls.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.1F, mLocationListener, Looper.getMainLooper());

                // Polls every 100 ms. If no fix arrives within 5 seconds, the timeout sends a
                // TimeoutException downstream and cancels the emitter. The loop then exits, and
                // the false emitted after it is ignored.
                while (!emitter.isCancelled()) {
                    if (mLatitude != -1) {
                        emitter.onNext(true);
                        emitter.onComplete();
                        return;
                    }
                    SystemClock.sleep(100);
                }
                emitter.onNext(false);
                emitter.onComplete();
                Log.i("LocationManager", "checkGps cancel");
            }
        }, BackpressureStrategy.BUFFER)
                .timeout(5, TimeUnit.SECONDS)
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the system location source settings screen with request code 0, so the result comes
     * back to the activity's onActivityResult with that code.
     */
    public static final void openGPS2(Activity activity) {

        Intent GPSIntent = new Intent();
        GPSIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(GPSIntent, 0);
    }
}
