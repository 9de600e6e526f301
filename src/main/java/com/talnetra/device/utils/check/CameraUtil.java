/*
 * Probes whether one camera can be opened and previewed, and reports the result as a single
 * Boolean. checkCamera stores the requested camera id in a static field. It then wraps the shared
 * subscriber in a Flowable that runs the probe on the io scheduler and delivers the result on the
 * Android main thread.
 */
package com.talnetra.device.utils.check;

import android.hardware.Camera;
import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CameraUtil {
    private static final String TAG = "CameraUtil";
    /**
     * The subscriber reads this when a subscription starts, not when checkCamera returns, so it
     * holds whichever id was set last.
     */
    private static int channelId;

    public static Flowable<Boolean> checkCamera(int channelId) {
        CameraUtil.channelId = channelId;
        return Flowable
                .create(cameraSubscriber, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the camera, starts a preview and releases it, and emits true if it gets that far. Any
     * exception from open or startPreview releases a camera that was already opened and emits
     * false.
     */
    private static FlowableOnSubscribe<Boolean> cameraSubscriber = new FlowableOnSubscribe<Boolean>() {
        @Override
        public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
            Camera camera = null;
            try {
                Log.i(TAG, "subscribe: " + Camera.getNumberOfCameras());
                camera = Camera.open(channelId);
                camera.startPreview();
                camera.release();
                if (!e.isCancelled()) {
                    e.onNext(true);
                    e.onComplete();
                }
            } catch (Exception e1) {
                if (camera != null)
                    camera.release();
                e.onNext(false);
                e.onComplete();
            }

        }
    };

    /**
     * Fills one reused CameraInfo for each id below the camera count and logs its facing value.
     */
    private static boolean hasCamera(int i) {
        boolean result = false;
        // get the number of cameras
        int numCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        // log the facing of every camera
        for (int id = 0; id < numCameras; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            Log.i(TAG, "hasCamera: " + cameraInfo.facing);
        }

        return result;
    }
}
