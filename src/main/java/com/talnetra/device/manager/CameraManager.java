/*
 * Drives one shared android.hardware.Camera for two logical channels, indexed 0 and 1. It
 * configures analog input through AnalogCamera, runs preview and rendering on SurfaceTextures,
 * records video with MediaRecorder into files named by FileManager, and captures, stamps, saves
 * and queues photos for upload. Per-channel state is kept in parallel two-element arrays. The
 * Async methods post messages to a background HandlerThread, whose CameraHandler calls the
 * synchronized methods in the order the messages were posted. openCamera opens the camera lazily
 * and does nothing while one is held, while closeCamera and the recorder's server-died error
 * release it, so every other method re-checks mCamera before using it.
 */
package com.talnetra.device.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.talnetra.device.App;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.helper.RespHelper;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.model.MainTopBarEvent;
import com.talnetra.device.model.PhotoUploadInitialization;
import com.talnetra.device.model.PosInfo;
import com.talnetra.device.presenter.StudentTimePresenter;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.DeviceConfig;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.utils.check.SDUtil;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the recorder error and info listeners and the camera error callback so failures come
 * back here; initializeRecorder registers this object on each recorder, and openCamera registers
 * it on each camera that it opens.
 */
public class CameraManager implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener,
        Camera.ErrorCallback{

    /**
     * Activity from the latest takePhoto call; the picture callback reads it later to reach
     * MainActivity and to draw the text onto the photo.
     */
    private FragmentActivity context;
    /**
     * Copied from takePhoto and written into the stored picture record and the upload request
     * built in picInitUpload.
     */
    private int eventType;
    private int uploadMode;
    /**
     * Main-looper handler that shows msg.obj as a short toast; the picture callback runs elsewhere
     * and posts its success text or exception message here so the toast is shown on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(App.getContext(), msg.obj + "", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Starts as CVBS_CSI_CAMERA; setCameraMode replaces it with ONE_CVBS_CAMERA whatever argument
     * it is given.
     */
    private int iCameraMode = CVBS_CSI_CAMERA;

    /**
     * Passed to every setAnalogInputState call; in initializeRecorder, 1 gives channel 1 a 720x576
     * frame and 0 gives 720x480 before any mode-specific override.
     */
    private int bNorPAL = 1;  
    /**
     * Set only by setRecordResoultion and 0 until it runs; channel 0 uses iHeight to choose the
     * 720P or 1080P profile, and channel 1 in the three CVBS-only modes records at iWidth x
     * iHeight.
     */
    private int iHeight;
    private int iWidth;
    private int cameraID;
    /**
     * Read by initializeRecorder to decide whether a MIC audio track is added; recordVoice changes
     * it and restarts running recordings so the new value takes effect.
     */
    private boolean bSoundRecording;
    private int iRecordCamera ;
    private boolean isFirst = true;  //是否为第一次拍照
    /**
     * Guards channel 0 photos: takePhoto clears it and returns early while it is false, and only
     * the picture callback sets it back to true.
     */
    private boolean isCSITakePicTureEnd = true;  //csi拍照流程是否结束
    /**
     * Read by changeSurfaceView; while true a texture change restarts channel 1 preview at once,
     * otherwise the texture is only stored.
     */
    private boolean isCVBSTakePicTureEnd = true;  //cvbs拍照流程是否结束
    private int csiTakeCnt = 0;
    private int cvbsTakeCnt = 0;
    private ExecutorService mThreadExecutors = Executors.newFixedThreadPool(1);
    /**
     * Selects the picture size, with values 0, 1 and 2 meaning different sizes per mode; it is
     * stored even when no camera is open, so startPreview can apply it later.
     */
    private int pic_resolution = 0;
    /**
     * Either 0 or 1, toggled by changeCvbsCamera; restartPreview in ONE_CVBS_CAMERA mode passes it
     * as the fifth setAnalogInputState argument.
     */
    private int cvbs_index = 0;

    /**
     * Values compared with iCameraMode; any mode not matched by a branch, such as CSI_ONLY, falls
     * into the final else branch of each mode chain.
     */
    public static final int ONE_CVBS_CAMERA = 0;
    public static final int TWO_CVBS_CAMERA = 1;
    public static final int FOUR_CVBS_CAMERA = 2;
    public static final int CVBS_CSI_CAMERA = 3;

    public static final int CSI_ONLY = 4;
    /**
     * Length of every per-channel array, so each num or cameraId argument must be 0 or 1; any
     * other value throws ArrayIndexOutOfBoundsException at the first array access.
     */
    private static final int MAX_NUM_OF_CAMERAS = 2;
    private static final String TAG = "CameraManager";

    /**
     * Message codes for CameraHandler; each Async method sends one with the channel in arg1 and,
     * for preview and render, the texture in obj.
     */
    private static final int MSG_START_RECORD = 1;
    private static final int MSG_STOP_RECORD = 2;
    private static final int MSG_START_PREVIEW = 3;
    private static final int MSG_STOP_PREVIEW = 4;
    private static final int MSG_START_RENDER = 5;
    private static final int MSG_STOP_RENDER = 6;

    private CameraHandler mCameraHandler;
    private HandlerThread mCameraHandlerThread;

    /**
     * Per-channel flags and recorders indexed by channel; mStopRender is set by stopRender and
     * cleared when startPreview succeeds, and resetRender and resetPreviewParam branch on it.
     */
    private boolean mMediaRecorderRecording[];
    private MediaRecorder mMediaRecorder[];
    private boolean mPreviewing[];
    private boolean mStopRender[];
    private boolean bWaterMark[];
    /**
     * Single camera shared by both channel indices, so stopping preview or releasing it affects
     * both channels at once.
     */
    public Camera mCamera;

    private FileManager mFileManager;
    private OnCameraListener mCameraListener;

    /**
     * Allocates the per-channel arrays, creates an initial SurfaceTexture on texture name 1, opens
     * the default camera and starts the handler thread; Camera.open() returns null when the device
     * has no back-facing camera, and in that case openCamera opens one later.
     */
    public CameraManager(FileManager manager){
        Log.i(TAG, "CameraManager:---------------"+ manager.getClass().getSimpleName());

        mFileManager = manager;
        bWaterMark = new boolean[MAX_NUM_OF_CAMERAS];
        mPreviewing = new boolean[MAX_NUM_OF_CAMERAS];
        mStopRender = new boolean[MAX_NUM_OF_CAMERAS];
        mMediaRecorder = new MediaRecorder[MAX_NUM_OF_CAMERAS];
        mMediaRecorderRecording = new boolean[MAX_NUM_OF_CAMERAS];

        mSurfaceTexture = new SurfaceTexture(1);
        mCamera = Camera.open();
        // The thread must be started before getLooper, which waits for the thread's looper;
        // CameraHandler is then bound to that looper so posted work runs on this thread.
        mCameraHandlerThread = new HandlerThread("Camera-Handler");
        mCameraHandlerThread.start();
        mCameraHandler = new CameraHandler(mCameraHandlerThread.getLooper());
    }


    // 参数未使用，固定为单路CVBS模式
    public void setCameraMode(int myCameraMode){
        iCameraMode = ONE_CVBS_CAMERA;
    }

    /** 切换4路中的2路摄像头  开机初始0
     */
    public void changeCvbsCamera(){
        cvbs_index += 1;
        // Wraps 0 to 1 to 0, so every call switches between the two values.
        if(cvbs_index > 1){
            cvbs_index = 0;
        }
    }


    /**
     * 设置分辨率
     * @param resolution
     * @param w
     */
    public void setPicResolution(int resolution, int w){
        // ONE_CVBS_CAMERA maps 0 to 352x288 and any other value to 640x480; TWO_CVBS_CAMERA maps
        // 0, 1 and 2 to 640x240, 640x480 and 1280x480 and leaves the size alone for other values;
        // every other mode gets 640x480. The w argument is not read.
        pic_resolution = resolution;
        if(mCamera != null && iCameraMode == ONE_CVBS_CAMERA){
            if(pic_resolution == 0){
                Log.i(TAG, "set pic 352x288");
                Camera.Parameters p = mCamera.getParameters();
                p.setPictureSize(352, 288);
                mCamera.setParameters(p);
            }else{
                Log.i("whyRecord", "set pic 640x480");
                Camera.Parameters p = mCamera.getParameters();
                p.setPictureSize(640, 480);
                mCamera.setParameters(p);
            }
        }else if (mCamera != null && iCameraMode == TWO_CVBS_CAMERA){
            Log.i("whyRecord", "setPicResolution pic_resolution: " + pic_resolution);
            if(pic_resolution == 0){
                Log.i(TAG, "TWO_CVBS_CAMERA set pic 640x240");
                Camera.Parameters p = mCamera.getParameters();
                p.setPictureSize(640, 240);
                mCamera.setParameters(p);
            }else if(pic_resolution == 1){
                Log.i("whyRecord", "TWO_CVBS_CAMERA set pic 640x480");
                Camera.Parameters p = mCamera.getParameters();
                p.setPictureSize(640, 480);
                mCamera.setParameters(p);
            }else if(pic_resolution == 2){
                Log.i("whyRecord", "TWO_CVBS_CAMERA set pic 1280x480");
                Camera.Parameters p = mCamera.getParameters();
                p.setPictureSize(1280, 480);
                mCamera.setParameters(p);
            }
        }else if (mCamera != null){
            Camera.Parameters p = mCamera.getParameters();
            p.setPictureSize(640, 480);
            mCamera.setParameters(p);
        }

    }

    /**
     * Reopens the camera if needed, logging and swallowing any open failure, reapplies channel 1
     * analog input, then either re-points the stored texture and restarts rendering or starts
     * preview. It returns false when there is no camera, no stored texture, or setPreviewTexture
     * throws, and unlike startPreview it does not reapply the picture size.
     */
    public synchronized boolean restartPreview(int num) {
        Log.d(TAG, "restartPreview  mPreviewing =" + mPreviewing[num] + " num = " + num);

        Log.i(TAG, "start openCamera");
        try {
            openCamera(num);
        }catch (Exception e){
            Log.e(TAG, "restartPreview: " +  e.getMessage());
        }

        Log.i(TAG, "end openCamera");

        // Only channel 1 gets analog input state; compared with startPreview, ONE_CVBS_CAMERA here
        // uses cvbs_index as the fifth argument, and TWO_CVBS_CAMERA falls into the else branch
        // and passes 4 instead of 8.
        if (mCamera != null && num == 1) {

            if(iCameraMode == CVBS_CSI_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
                Log.d(TAG, "CHANNEL_ONLY_1");
            }else if(iCameraMode == FOUR_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
                Log.d(TAG, "CHANNEL_ALL_2X2");
            }else if(iCameraMode == ONE_CVBS_CAMERA){
                Log.d(TAG, "CHANNEL_ALL_2X3");
                if(cvbs_index == 0){
                    AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
                } else{
                    AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 1, 0);
                }
            }else{
                Log.d(TAG, "CHANNEL_ALL_2X4");
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            }
            AnalogCamera.setAnalogInputColor(mCamera, 50,50,50,50);
            Log.i(TAG, "restartPreview setAnalogInputState ");
        }

        // Uses the texture stored by an earlier startPreview; after stopPreview(num, true) has
        // cleared it, this returns false until startPreview supplies a new one.
        if (mCamera != null && mSurfaceTexture != null) {
            if (mPreviewing[num]) {
                try {
                    mCamera.setPreviewTexture(mSurfaceTexture);
                    AnalogCamera.startRender(mCamera);
                } catch (IOException ioe) {
                    mPreviewing[num] = false;
                    Log.e(TAG, "startPreview failed", ioe);
                    return false;
                }
            } else {

                Log.i(TAG, "start startPreview ");

                try {
                    mCamera.setPreviewTexture(mSurfaceTexture);
                    mCamera.startPreview();
                    mPreviewing[num] = true;
                } catch (IOException ioe) {
                    mPreviewing[num] = false;
                    Log.e(TAG, "startPreview failed", ioe);
                    return false;
                }

                Log.i(TAG, "end startPreview ");
            }

            return true;
        }

        return false;
    }

    private SurfaceTexture mSurfaceTexture;

    /**
     * The handler drops this message when surfaceTexture is null, so preview without a texture can
     * only be started by calling startPreview directly, as startRecording does.
     */
    public void startPreviewAsync(SurfaceTexture surfaceTexture, int num)
    {
        Message msg = mCameraHandler.obtainMessage(MSG_START_PREVIEW);
        msg.arg1 = num;
        msg.obj  = surfaceTexture;
        mCameraHandler.sendMessage(msg);
    }

    /**
     * Opens the camera if needed and stores the texture before the null-camera check, so the
     * texture is remembered even when opening fails. For channel 1 it then sets analog input and
     * color, and finally either restarts rendering on an active preview or applies the picture
     * size and starts preview.
     */
    public synchronized boolean startPreview(SurfaceTexture surfaceTexture, int num) {

        Log.d(TAG, "startPreview " + surfaceTexture + " mPreviewing =" + mPreviewing[num]
                + " num = " + num + "iCameraMode: " + iCameraMode);

        Log.i(TAG, "start openCamera");
        openCamera(num);
        Log.i(TAG, "end openCamera");

        mSurfaceTexture = surfaceTexture;

        if (mCamera == null) {
            return false;
        }

        // Fifth setAnalogInputState argument by mode: CVBS_CSI_CAMERA and ONE_CVBS_CAMERA pass 0,
        // TWO_CVBS_CAMERA passes 8, and FOUR_CVBS_CAMERA or any other mode passes 4;
        // initializeRecorder uses the same table.
        if (num == 1) {

            Log.i(TAG, "start setAnalogInputState ");

            if(iCameraMode == CVBS_CSI_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
            }else if(iCameraMode == TWO_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 8, 0);
            }else if(iCameraMode == FOUR_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            }else if(iCameraMode == ONE_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
            }else{
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            }
            AnalogCamera.setAnalogInputColor(mCamera, 50,50,50,50);
            Log.i(TAG, "end setAnalogInputState ");
        }

        // When this channel already previews, only the texture is re-pointed and rendering
        // restarted, with mStopRender cleared; the picture size is not reapplied on this path.
        if (mPreviewing[num]) {

            Log.i(TAG, "start startRender ");

            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
                AnalogCamera.startRender(mCamera);
                mStopRender[num] = false;
            } catch (IOException ioe) {
                mPreviewing[num] = false;
                Log.e(TAG, "startRender failed", ioe);
                return false;
            }
        } else {

            Log.i(TAG, "start startPreview ");

            try {

                // Picture size is set only for channel 1 on a fresh start; in ONE_CVBS_CAMERA,
                // pic_resolution values other than 0 and 1 leave the size unchanged, whereas
                // setPicResolution maps every non-zero value to 640x480.
                if(num == 1){
                    if(iCameraMode == ONE_CVBS_CAMERA){
                        if(pic_resolution == 0){
                            Log.i(TAG, "setpic size 353x288");
                            Camera.Parameters p = mCamera.getParameters();
                            p.setPictureSize(352, 288);
                            mCamera.setParameters(p);
                        }else if(pic_resolution == 1){
                            Camera.Parameters p = mCamera.getParameters();
                            Log.i("whyRecord", "setpic size 640 x 480 1");
                            p.setPictureSize(640, 480);
                            mCamera.setParameters(p);
                        }
                    }else if(iCameraMode == TWO_CVBS_CAMERA){
                        Log.i("whyRecord", "TWO_CVBS_CAMERA pic resolution: " + pic_resolution);
                        if(pic_resolution == 0){
                            Log.i(TAG, "TWO_CVBS_CAMERA set pic 640x240");
                            Camera.Parameters p = mCamera.getParameters();
                            p.setPictureSize(640, 240);
                            mCamera.setParameters(p);
                        }else if(pic_resolution == 1){
                            Log.i("whyRecord", "TWO_CVBS_CAMERA set pic 640x480");
                            Camera.Parameters p = mCamera.getParameters();
                            p.setPictureSize(640, 480);
                            mCamera.setParameters(p);
                        }else if(pic_resolution == 2){
                            Log.i("whyRecord", "TWO_CVBS_CAMERA set pic 1280x480");
                            Camera.Parameters p = mCamera.getParameters();
                            p.setPictureSize(1280, 480);
                            mCamera.setParameters(p);
                        }
                    }else{
                        Camera.Parameters p = mCamera.getParameters();
                        p.setPictureSize(640, 480);
                        mCamera.setParameters(p);
                    }
                }

                mCamera.setPreviewTexture(mSurfaceTexture);

                // Both channels share one Camera, so preview may already run for the other
                // channel; startPreview is skipped then, but this channel's flag is still set.
                if (!mCamera.previewEnabled())
                    mCamera.startPreview();
                mPreviewing[num] = true;
                mStopRender[num] = false;
            } catch (IOException ioe) {

                mPreviewing[num] = false;
                Log.e(TAG, "startPreview failed", ioe);

                return false;
            }

            Log.i(TAG, "end startPreview ");
        }

        return true;
    }

    /**
     * Acts only when this channel's flag is set; because the camera is shared, stopping it halts
     * preview for both channels although only this channel's flag is cleared, and
     * clearSurfaceTexture also drops the stored texture.
     */
    public synchronized void stopPreview(int num, boolean clearSurfaceTexture) {

        Log.d(TAG,"stopPreview");

        if (mPreviewing[num]) {
            if (mCamera != null)
                mCamera.stopPreview();

            mPreviewing[num] = false;

            if (clearSurfaceTexture) {
                mSurfaceTexture = null;
            }
        }
    }

    public void stopPreviewAsync(int num, SurfaceTexture st)
    {
        Message msg = mCameraHandler.obtainMessage(MSG_STOP_PREVIEW);
        msg.arg1 = num;
        msg.obj = st;
        mCameraHandler.sendMessage(msg);
    }


    /**
     * Compares by reference with the stored texture, so a request naming an older texture, for
     * example after changeSurfaceView replaced it, is ignored; the stored texture is kept.
     */
    public synchronized void stopPreview(int num, SurfaceTexture surfaceTexture) {
        if (mCamera != null && mSurfaceTexture == surfaceTexture) {
            Log.i(TAG,"stopPreview ready");

            mCamera.stopPreview();
            mPreviewing[num] = false;
        }

    }


    public void stopRenderAsync(int num, SurfaceTexture st)
    {
        Message msg = mCameraHandler.obtainMessage(MSG_STOP_RENDER);
        msg.arg1 = num;
        msg.obj = st;
        mCameraHandler.sendMessage(msg);
    }

    /**
     * Same reference check as stopPreview; marking mStopRender lets resetPreviewParam and
     * resetRender know rendering was halted while preview stayed on.
     */
    public synchronized void stopRender(int num, SurfaceTexture surfaceTexture) {
        Log.i(TAG,"stopRender num: " + num + " surfaceTexture: " + surfaceTexture);

        if (mCamera != null && mSurfaceTexture == surfaceTexture) {
            Log.i(TAG,"stopRender ready");

            AnalogCamera.stopRender(mCamera);
            mStopRender[num] = true;
        }

    }

    /**
     * Calls stopRender again for a channel already marked stopped and leaves the flag unchanged;
     * channels not marked are left alone.
     */
    public synchronized void resetRender(int num)
    {
        Log.i(TAG,"resetRender num: " + num);

        if (mStopRender[num])
        {
            if (mCamera != null)
            {
                Log.i(TAG,"resetRender stop render");
                AnalogCamera.stopRender(mCamera);
            }
        }
    }

    public void startRecordingAsync(int num)
    {
        Message msg = mCameraHandler.obtainMessage(MSG_START_RECORD);
        msg.arg1 = num;
        mCameraHandler.sendMessage(msg);
    }

    /**
     * Returns true at once when the channel already records, and false when FileManager reports no
     * TF card or no camera can be opened. On success it sets the watermark, marks the channel,
     * registers the file and notifies the listener.
     */
    public synchronized boolean startRecording(int num) {
        Log.d(TAG,"startRecording");

        if(mMediaRecorderRecording[num]) {
            return true;
        }

        Log.i(TAG,"startRecording ------ testTF " + num);

        if (mFileManager.TfMounted()) {
            Log.i(TAG,"startRecording ------ testTF success");

            String filePath;

            openCamera(num);

            if (mCamera == null) {

                return false;
            }

            // With no texture stored, channel 1 preview is started with a null texture so analog
            // input is configured and preview runs before the recorder takes the camera.
            if (num == 1 && mSurfaceTexture == null) {
                startPreview(null, 1);
                Log.i(TAG, "end setAnalogInputState ");
            }

            try {
                // initializeRecorder throws RuntimeException when prepare fails; the same catch
                // handles start failures, so both release the recorder and return false.
                filePath = initializeRecorder(num);
                mMediaRecorder[num].start();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not start media recorder. ", e);
                releaseMediaRecorder(num);
                // initializeRecorder unlocked the camera for MediaRecorder, so after a failure it
                // is locked back to this process before returning.
                mCamera.lock();
                return false;
            }

            Log.i(TAG, "start startWaterMark " + "bWaterMark num: " + num +  " value: " + bWaterMark[num]);

            // When enabled, the watermark is stopped before being started, so one that is already
            // running is restarted with the new recording.
            if (bWaterMark[num]) {
                AnalogCamera.stopWaterMark(mCamera);
                AnalogCamera.startWaterMark(mCamera);
            } else {
                Log.i(TAG,"startRecording stopWaterMark");
                AnalogCamera.stopWaterMark(mCamera);
            }


            Log.i(TAG, "stop startWaterMark");

            // Set only after start succeeded, so a failed attempt leaves the channel idle and the
            // next attempt builds a fresh recorder.
            mMediaRecorderRecording[num] = true;

            mFileManager.putCurrentFile(filePath, num);

            if (mCameraListener != null)
                mCameraListener.onRecordStarted(num);

            return true;
        } else {

            Log.i(TAG,"startRecording ------ testTF fail");

            return false;
        }
    }

    /**
     * Reuses or resets the channel's recorder, sets channel 1 analog input, unlocks the camera,
     * picks a profile, then configures the recorder in MediaRecorder's required order (camera,
     * sources, output format, encoders and sizes, output file) before prepare. It returns the
     * output path, or null when no camera is open.
     */
    private String initializeRecorder(int cameraId) {

        if (mCamera == null)
            return null;

        if (mMediaRecorder[cameraId] == null) {
            mMediaRecorder[cameraId] = new MediaRecorder();
        } else {
            mMediaRecorder[cameraId].reset();
        }

        if(cameraId == 1){

            if(iCameraMode == CVBS_CSI_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
            }else if(iCameraMode == TWO_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 8, 0);
            }else if(iCameraMode == FOUR_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            }else if(iCameraMode == ONE_CVBS_CAMERA){
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
            }else{
                AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            }

        }

        // MediaRecorder can only use the camera after this unlock; startRecording's failure path
        // calls lock to undo it.
        mCamera.unlock();

        Log.d(TAG,"cameraId = " + cameraId);

        CamcorderProfile profile = null;
        // Channel 0 uses the VGA profile unless iHeight is 720 or 1080, so iHeight 576 stays VGA.
        // Channel 1 starts from VGA, takes the bNorPAL frame size, then in the CVBS-only modes
        // iWidth x iHeight; for example ONE_CVBS_CAMERA with resolution 2 records 640x480.
        if (cameraId == 0) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_VGA);  // 480 及其他高度

            if (iHeight == 720) {
                profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            }

            if (iHeight == 1080) {
                profile = CamcorderProfile.get(cameraId,CamcorderProfile.QUALITY_1080P);
            }

            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        } else if (cameraId == 1) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_VGA);
            if (bNorPAL == 1) {
                profile.videoFrameWidth = 720;
                profile.videoFrameHeight = 576;
            } else if (bNorPAL == 0) {
                profile.videoFrameWidth = 720;
                profile.videoFrameHeight = 480;
            }

            if(iCameraMode == ONE_CVBS_CAMERA || iCameraMode == TWO_CVBS_CAMERA || iCameraMode == FOUR_CVBS_CAMERA){
                profile.videoFrameWidth = iWidth;
                profile.videoFrameHeight = iHeight;

                Log.i("whyRecord", "initializeRecorder iWidth: " + iWidth + " iHeight: " + iHeight);
            }

            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        }
        mMediaRecorder[cameraId].setCamera(mCamera);
        mMediaRecorder[cameraId].setVideoSource(MediaRecorder.VideoSource.CAMERA);

        Log.i(TAG,"bSoundRecording: " + bSoundRecording + " iRecordCamera: " + iRecordCamera);
        Log.i("whyRecord", "video height: " + profile.videoFrameHeight + " width: " + profile.videoFrameWidth);

        // Audio source is set first because MediaRecorder needs it before the output format. In
        // CVBS_CSI_CAMERA only channel 0 gets MIC audio, through setProfile, which also applies
        // the profile's format, encoders, size and bitrates. Other modes add MIC audio on either
        // channel with explicit settings and a video bitrate of 12000 instead of the profile's.
        if (bSoundRecording) {

            Log.i(TAG,"iCameraMode: " + iCameraMode);

            if (iCameraMode == CVBS_CSI_CAMERA) {
                if (cameraId == 0) {
                    mMediaRecorder[cameraId].setAudioSource(MediaRecorder.AudioSource.MIC);
                    mMediaRecorder[cameraId].setProfile(profile);
                }else if(cameraId == 1){
                    mMediaRecorder[cameraId].setOutputFormat(profile.fileFormat);
                    mMediaRecorder[cameraId].setVideoFrameRate(profile.videoFrameRate);
                    mMediaRecorder[cameraId].setVideoEncoder(profile.videoCodec);
                    mMediaRecorder[cameraId].setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                    mMediaRecorder[cameraId].setVideoEncodingBitRate(profile.videoBitRate);

                }
            } else{

                Log.i(TAG,"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");


                mMediaRecorder[cameraId].setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder[cameraId].setOutputFormat(profile.fileFormat);
                mMediaRecorder[cameraId].setVideoFrameRate(profile.videoFrameRate);
                mMediaRecorder[cameraId].setAudioEncoder(profile.audioCodec);
                mMediaRecorder[cameraId].setAudioEncodingBitRate(profile.audioBitRate);
                mMediaRecorder[cameraId].setVideoEncoder(profile.videoCodec);
                mMediaRecorder[cameraId].setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                mMediaRecorder[cameraId].setVideoEncodingBitRate(12000);
            }
        } else {
            mMediaRecorder[cameraId].setOutputFormat(profile.fileFormat);
            mMediaRecorder[cameraId].setVideoFrameRate(profile.videoFrameRate);
            mMediaRecorder[cameraId].setVideoEncoder(profile.videoCodec);
            mMediaRecorder[cameraId].setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mMediaRecorder[cameraId].setVideoEncodingBitRate(profile.videoBitRate);
        }

        mMediaRecorder[cameraId].setMaxFileSize(Integer.MIN_VALUE);

        // FileManager supplies the per-channel name; startRecording registers it as the current
        // file only after the recorder has started.
        String filePath = mFileManager.getVideoFileName(cameraId);

        Log.i(TAG,"0 start record file current: " + filePath);

        mMediaRecorder[cameraId].setOutputFile(filePath);

        Log.i(TAG,"1 start record file current: " + filePath);


        try {
            // A failed prepare releases the recorder here, then rethrows unchecked so
            // startRecording's RuntimeException catch relocks the camera and returns false.
            mMediaRecorder[cameraId].prepare();
        } catch (java.io.IOException e) {
            Log.i(TAG, "prepare error " + e.getMessage());
            releaseMediaRecorder(cameraId);
            throw new RuntimeException(e);
        }

        mMediaRecorder[cameraId].setOnErrorListener(this);
        mMediaRecorder[cameraId].setOnInfoListener(this);

        return filePath;
    }

    public void stopRecordingAsync(int num)
    {
        Message msg = mCameraHandler.obtainMessage(MSG_STOP_RECORD);
        msg.arg1 = num;
        mCameraHandler.sendMessage(msg);
    }

    /**
     * Stops the watermark first when it is disabled, even if the channel is not recording. A
     * running recorder is then stopped and released; if stop throws, the recorder is reset and
     * released instead. In both cases the recording flag and current file are cleared and the
     * listener is notified, but an idle channel returns before any notice is sent.
     */
    public void stopRecording(int num) {

        if(mCamera != null){
            if (!bWaterMark[num]) {
                Log.i(TAG,"stopRecording stopWaterMark");

                AnalogCamera.stopWaterMark(mCamera);
            }
        }


        if (!mMediaRecorderRecording[num])
            return;

        Log.i(TAG, "stopRecording cameraId: " + num);

        try{
            mMediaRecorder[num].stop();
            mMediaRecorder[num].setOnErrorListener(null);
            mMediaRecorder[num].setOnInfoListener(null);
            mMediaRecorder[num].release();
            mMediaRecorder[num] = null;
            mMediaRecorderRecording[num] = false;

            mFileManager.putCurrentFile(null, num);
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, "stopRecording num: " + num + " e: " + e.getMessage());
            releaseMediaRecorder(num);
            mMediaRecorderRecording[num] = false;
            mFileManager.putCurrentFile(null, num);
        }

        if (mCameraListener != null) {
            mCameraListener.onRecordStoped(num);
        }

    }

    /**
     * reset then release, and the slot is nulled so the next initializeRecorder creates a new
     * recorder; a null slot makes this a no-op.
     */
    private void releaseMediaRecorder(int num) {
        Log.v(TAG, "Releasing media recorder.");
        if (mMediaRecorder[num] != null) {
            mMediaRecorder[num].reset(); // clear recorder configuration
            mMediaRecorder[num].release(); // release the recorder object
            mMediaRecorder[num] = null;
        }
    }

    /**
     * Only while the channel records: asks FileManager for a new name, registers it as current,
     * and passes it to the running recorder's setOutputFile.
     */
    public void fragRecoding(int num){

        if(mMediaRecorderRecording[num]){

            String filePath = mFileManager.getVideoFileName(num);
            mFileManager.putCurrentFile(filePath, num);

            Log.i(TAG, "fragRecoding0 current file path: " + filePath);
            mMediaRecorder[num].setOutputFile(filePath);

            Log.i(TAG, "fragRecoding1 current file path: " + filePath);
        }
    }

    /**
     * Starts the watermark only when enabling a recording channel and stops it in every other
     * case; the flag is stored either way, so the next openCamera or startRecording applies it.
     */
    public void enableWaterMark(boolean enable,int num) {
        Log.i(TAG, "enableWaterMark cameraId: " +num + " mark: " + enable);

        if(mCamera != null){
            if (enable && mMediaRecorderRecording[num]) {
                AnalogCamera.startWaterMark(mCamera);
            } else {
                Log.i(TAG, "enableWaterMark stopWaterMark");
                AnalogCamera.stopWaterMark(mCamera);
            }
        }

        bWaterMark[num] = enable;
    }

    /**
     * Both flags are read before stopping because stopRecording clears them; each channel that was
     * recording is then started again so its new recorder picks up the audio setting. This runs on
     * the caller's thread, not through the handler.
     */
    public void recordVoice(boolean bsond) {
        Log.i(TAG, "recordVoice: " + bsond);
        bSoundRecording = bsond;
        if (mMediaRecorderRecording[0] || mMediaRecorderRecording[1]) {
            boolean recording0 = mMediaRecorderRecording[0];
            boolean recording1 = mMediaRecorderRecording[1];

            if (recording0)
                stopRecording(0);
            if (recording1)
                stopRecording(1);

            if (recording0)
                startRecording(0);
            if (recording1)
                startRecording(1);
        }
    }

    public void setRecordCamera(int cameraId) {
        iRecordCamera = cameraId;
    }

    /**
     * Per mode the index sets the recording size; for example TWO_CVBS_CAMERA with res 3 gives
     * 1440x576. FOUR_CVBS_CAMERA with res 3, any out-of-range res, or any other mode keeps the
     * previous size. A recording channel 1 is then stopped and started again through the handler,
     * which runs the two messages in order.
     */
    public void setRecordResoultion(int res) {

        Log.i("whyRecord", "setRecordResoultion " + res + "iCameraMode: " + iCameraMode);

        if(iCameraMode == ONE_CVBS_CAMERA){
            if (res == 0) {
                iWidth = 320;
                iHeight = 240;
            } else if (res == 1) {
                iWidth = 352;
                iHeight = 288;
            } else if (res == 2) {
                iWidth = 640;
                iHeight = 480;
            } else if (res == 3) {
                iWidth = 720;
                iHeight = 576;
            }
        }else if(iCameraMode == TWO_CVBS_CAMERA){
            if (res == 0) {
                iWidth = 354;
                iHeight = 290;
            } else if (res == 1) {
                iWidth = 720;
                iHeight = 288;
            } else if (res == 2) {
                iWidth = 720;
                iHeight = 576;
            } else if (res == 3) {
                iWidth = 1440;
                iHeight = 576;
            }
        }else if(iCameraMode == FOUR_CVBS_CAMERA){
            if (res == 0) {
                iWidth = 354;
                iHeight = 290;
            } else if (res == 1) {
                iWidth = 720;
                iHeight = 576;
            } else if (res == 2) {
                iWidth = 1440;
                iHeight = 1152;
            }
        }

        if (!mMediaRecorderRecording[1])
            return;

        stopRecordingAsync(1);
        startRecordingAsync(1);
    }

    /**
     * Returns at once while a camera is held, so num picks the camera id only on the first open
     * after closeCamera or a recorder server-died error. It posts usable or disabled to EventBus,
     * registers this object as the error callback, and applies channel num's watermark flag.
     */
    private void openCamera(int num) {
        if (mCamera != null)
            return;

        try {
            Log.i("openCamera", "openCamera: " + num);
            mCamera = Camera.open(num);
            mCamera.setErrorCallback(this);

            EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_CAMERA_USABLE));
        } catch (Exception e) {
            Log.e(TAG, "openCamera failed", e);
            EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_CAMERA_DISABLE));
        }

        if (mCamera == null) {
            Log.e(TAG, "openCamera error!!!!!!!");
            return;
        }

        if (bWaterMark[num]) {
            Log.i(TAG, "enable watermark");
            AnalogCamera.startWaterMark(mCamera);
        } else {
            Log.i(TAG, "disable watermark");
            AnalogCamera.stopWaterMark(mCamera);
        }
    }

    /**
     * Releases the shared camera but clears only this channel's preview and recording flags; the
     * other channel's flags keep their values.
     */
    public void closeCamera(int num) {
        Log.d(TAG,"closeCamera num: " + num);

        if (mCamera == null) {
            Log.d(TAG,"already stopped.");
            return;
        }

        mCamera.release();
        mCamera = null;
        mPreviewing[num] = false;
        mMediaRecorderRecording[num] = false;
    }

    /**
     * Reads the preview parameters and writes them back unchanged, logging any error. An active,
     * rendering channel is stopped with its texture kept, its watermark is stopped if disabled,
     * and it is restarted through startPreview; a channel marked render-stopped only has its
     * preview stopped.
     */
    public void resetPreviewParam(int num) {
        Log.d(TAG, "resetPreviewParam num: " + num);

        if (mCamera == null)
            return;

        try {
            Camera.Parameters paramsPreview = mCamera.getParameters();
            {
                Camera.Size pSize = paramsPreview.getPreviewSize();
                Log.d(TAG, "num: " + num + "++++getParamPreview:  width:  " + pSize.width + "  height:   " + pSize.height);

                mCamera.setParameters(paramsPreview);

            }
        }catch (Exception e){
            Log.i(TAG, "resetPreviewParam error: " + e.getMessage());
        }

        if (mPreviewing[num] && !mStopRender[num]) {
            stopPreview(num, false);
            if (mCamera != null) {
                if (!bWaterMark[num]) {
                    Log.i(TAG, "resetPreviewParam stopWaterMark");
                    AnalogCamera.stopWaterMark(mCamera);
                }
            }
            startPreview(mSurfaceTexture, num);

            Log.d(TAG, "num: " + num + "recovery....");
        } else {

            Log.i(TAG, "resetPreviewParam ~~~~~~~~~ mPreviewing "
                    + mPreviewing[num]  + "stopRender: " + mStopRender[num]);

            if (mStopRender[num]) {
                stopPreview(num, false);
            }
        }
    }

    /**
     * Values 0 to 4 become the fifth setAnalogInputState argument, each followed by
     * resetAnalogCamera; any other value does nothing.
     */
    public void setCamera(int num) {

        if (0 == num) {
            AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 0, 0);
            AnalogCamera.resetAnalogCamera(mCamera);
        } else if (1 == num) {
            AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 1, 0);
            AnalogCamera.resetAnalogCamera(mCamera);
        } else if (2 == num) {
            AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 2, 0);

            AnalogCamera.resetAnalogCamera(mCamera);
        } else if (3 == num) {
            AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 3, 0);
            AnalogCamera.resetAnalogCamera(mCamera);
        } else if (4 == num) {
            AnalogCamera.setAnalogInputState(mCamera, true, 0, bNorPAL, 4, 0);
            AnalogCamera.resetAnalogCamera(mCamera);
        }
    }

    /**
     * mSurfaceTexture is one field, so the two stopRender calls both act only when both arguments
     * are that same texture; otherwise at most one does. Channel 1 preview is then restarted on
     * surfaceTexture, or the texture is only stored while a capture is marked unfinished.
     */
    public void changeSurfaceView(SurfaceTexture surfaceTexture,  SurfaceTexture surfaceTexture_ex) {
        // num = 0 csi
        stopRender(0, surfaceTexture);

        // num = 1 cvbs
        stopRender(1, surfaceTexture_ex);

        if(isCVBSTakePicTureEnd){
            startPreview(surfaceTexture, 1);
        }else{
            mSurfaceTexture = surfaceTexture;
        }


    }


    /**
     * 拍照功能
     */
    public void takePhoto(final int cameraID, FragmentActivity mainActivity, final int event, final int type) {

        // Stores the caller's activity, channel, event and upload mode for the callback; only
        // channel 0 is blocked while a capture is pending, so for other channels a second call
        // replaces these fields before the first callback reads them. Without a camera nothing
        // happens and no failure event is posted.
        Log.i(TAG, "takePhoto: " + isCVBSTakePicTureEnd);

        context = mainActivity;
        this.cameraID = cameraID;
        eventType = event;
        uploadMode = type;

        if(mCamera != null){

            if(cameraID == 0){

                if(!isCSITakePicTureEnd){
                    return;
                }
                isCSITakePicTureEnd = false;
            }

            mCamera.autoFocus(null);

            // Only the JPEG callback is supplied; pcb gets the compressed bytes, and the preview
            // that takePicture stops is restarted there.
            mCamera.takePicture(null, null, pcb);

        }
    }

    //用来接收拍照数据
    private Camera.PictureCallback pcb = new Camera.PictureCallback() {

        // Position chosen for each capture; its timestamp names the file, is drawn onto the photo
        // and is stored with the GNSS row.
        private PosInfo posInfo;

        // Picks a position, recompresses the JPEG, draws the institution, serial, coach and
        // student data onto it, then saves it under a FileManager name. On success it queues the
        // upload, toasts and registers the file; on failure it toasts the error and posts
        // T_TAKE_PIC_FAIL. Preview restarts in both cases.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            //获取主界面activity
            MainActivity mainActivity = Tools.main(context);
            Log.i(TAG, "onPictureTaken: " + StudentTimePresenter.posInfoTemp);
            // StudentTimePresenter.posInfoTemp takes priority; MainActivity's position is used
            // only when it is null.
            if (StudentTimePresenter.posInfoTemp == null) {
                posInfo = mainActivity.getPosInfo();
            } else {
                posInfo = StudentTimePresenter.posInfoTemp;
            }

            //读取培训机构编号
            String id = (String) SharedPreferencesUtils.getParam(App.getContext(), "traininginstitutionNumber", "");
            String serialNumber = DefaultParam.getStringParam(0x0083);
            //获取教练卡id
            String coachCardId = Tools.ClassID.getCoachSN();
            //获取学生卡id
            String studentNumber = Tools.ClassID.getStudentSN();

            Log.i(TAG, "run: " + studentNumber);




            //转化成bitmap，等待压缩处理
            Bitmap demoBmp = BitmapFactory.decodeByteArray(data, 0, data.length);

            //进行压缩处理
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            demoBmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            try {
                demoBmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                baos.close();
            }catch (IOException e){
                e.printStackTrace();
                Log.i(TAG, "run: " + e.getMessage());
            }


            //压缩完成，再添加图片信息
            Date time = new Date(posInfo.getTimeLong());

            demoBmp = Tools.setPicInfo(
                    context, demoBmp, id, serialNumber,
                    Tools.ClassID.getCoachName(), coachCardId,
                    Tools.ClassID.getStudentName(), studentNumber,
                    time);

            //转化完成再存入指定文件夹
            LocPicInfo picFileName = mFileManager.getPicFileName(time);

            File file = new File(picFileName.getPicPath());
            try {
                FileOutputStream fos = new FileOutputStream(file);

                // A failed compress deletes the file and checks the SD card; the exists check then
                // throws, so the catch reports the failure and upload, success toast and
                // registration are skipped.
                if (!demoBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                    file.delete();
                    SDUtil.checkSDCard();
                }
                fos.close();
                demoBmp.recycle();
                if (!file.exists()) {
                    throw new IOException("照片保存失败");
                }

                //调用上传
                picInitUpload(posInfo, coachCardId, studentNumber, picFileName, file);

                Message msg = handler.obtainMessage();
                msg.obj = "拍照成功";
                handler.sendMessage(msg);

                mFileManager.putPicFile(picFileName.getPicPath());

            } catch (Exception e) {
                e.printStackTrace();

                Message msg = handler.obtainMessage();
                msg.obj = e.getMessage();
                handler.sendMessage(msg);

                Log.i(TAG,"take photo fail: " + e.getMessage());

                EventBus.getDefault().post(new MainEvent(MainEvent.T_TAKE_PIC_FAIL));
            }

            // takePicture leaves preview stopped, so the stored texture is reattached and preview
            // restarted; isCSITakePicTureEnd is reset whether or not the save succeeded, allowing
            // the next channel 0 photo.
            try {
                camera.setPreviewTexture(mSurfaceTexture);

            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG,"takephoto setPreviewTexture fail" + e.getMessage());
            }
            Log.i(TAG,"run: " + 1);

            camera.startPreview();

            Log.i(TAG,"run: " + 2);

            Log.i(TAG, "takePhoto end : " + 1);
            isCSITakePicTureEnd = true;

        }

        /**
         * 添加上传功能
         * @param posInfo
         */

        private void picInitUpload(PosInfo posInfo, String pic_driveSN, String pic_studentSN,
                                   LocPicInfo picInfo, File file) {

            // Send state: authenticated with DeadZone finished gives 0, authenticated and not
            // finished gives 2, not authenticated gives 1. timeId from the current time links the
            // picture row to its GNSS and attachment rows.
            long timeId = System.currentTimeMillis();

            boolean deadZone = EventQueue.DeadZone.isFinish();
            SimpleClient simpleClient = SimpleClient.sharedInstance();
            boolean isAuth = simpleClient.isAuth();
            int send = 0;
            if (isAuth) {
                if (deadZone) {
                    send = 0;
                } else {
                    send = 2;
                }
            } else {
                send = 1;
            }
            Log.i(TAG, pic_studentSN + "picInitUpload: " + pic_driveSN + "--" + send);
            picInfo.setSend(send);
            picInfo.setTimeId(timeId);
            // The student number is used, with the coach card id used instead when it is empty.
            String sn = pic_studentSN.equals("") ? pic_driveSN : pic_studentSN;
            picInfo.setSn(sn);
            picInfo.setUploadMode(uploadMode);
            picInfo.setCameraID(0);//暂时统一
            picInfo.setPicSize(DefaultParam.getOtherIntParam("imageSize"));
            picInfo.setEventType(eventType);
            // Ceiling division by 1000 of the length plus 293; for example a 20000-byte file gives
            // (20000 + 293 + 999) / 1000 = 21 packets.
            long packetNum = (file.length() + 293 + 999) / 1000;
            picInfo.setPkgNum(packetNum);
            long fileLength = file.length();
            picInfo.setDataSize(fileLength);

            picInfo.setClassId(DeviceConfig.getClassId());
            int verifaceDegree = 50;
            picInfo.setVerifaceDegree(verifaceDegree);

            try {

                // Everything from here is in one try, so a failure in any step, including the
                // database inserts, is only logged and the remaining steps are skipped.
                AddInfos.Mileage extMileage = Tools.main(context).getExtMileage();
                AddInfos.EngineSpin extRotateSpeed = Tools.main(context).getExtRotateSpeed();

                long alert = posInfo.getAlarmLogo();
//				下面是posinfo的信息
                long carState = posInfo.getCarState();
                long latitude = posInfo.getLatitude();
                long longitude = posInfo.getLongitude();
                int high = posInfo.getDriveRecordSpeed();
                int speed = posInfo.getSatellitePositionSpeed();
                int direction = posInfo.getDirection();
                long time = posInfo.getTimeLong();
                Log.i("pic_time_record", "picInitUpload:pic_init: " + time);
                // Send state 1 increments MainActivity.deadZonePic and posts T_UPDATE_INFO so the
                // top bar can refresh.
                if (send == 1) {
                    MainActivity.deadZonePic++;
                    MainActivity.deadZoneType = send;
                    EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_UPDATE_INFO));
                }

                /** 存储到数据库 **/
                App.DB.insertGNSS(timeId, alert, carState, latitude, longitude, high, speed, direction, time);
                App.DB.insertAttachMsg(timeId, extMileage.getMsgId(), extMileage.getMsgLen(), extMileage.getMsg());
                App.DB.insertAttachMsg(timeId, extRotateSpeed.getMsgId(), extRotateSpeed.getMsgLen(), extRotateSpeed.getMsg());
                App.DB.insertPicInfo(picInfo);
                //未完成时只在本地存储，不上报
                if (!deadZone) {
                    return;
                }


//				以下为上报操作
                AddInfos addInfos = AddInfos.instance(extMileage.getMsgBody(), extRotateSpeed.getMsgBody());


                ByteBuf body = addInfos.getBody();
                ByteBuf bbos = Unpooled.buffer().writeBytes(posInfo.getBody()).writeBytes(body);

                RespHelper.Photo.initPicData(file, "", Tools._getDataPacket(new PhotoUploadInitialization(String.valueOf(picInfo.getPicPrefix()), picInfo.getSn(),
                        uploadMode, cameraID, picInfo.getPicSize(), eventType, (int) picInfo.getPkgNum(),
                        (int) picInfo.getDataSize(), picInfo.getClassId(), bbos.copy().array(),
                        picInfo.getVerifaceDegree()).getMsgBody(), 0x0305));


            } catch (Exception e) {
                Log.i(TAG, "picInitUpload: " + e.getMessage());
            }


        }
    };

    @Override
    public void onInfo(MediaRecorder mr, int arg1, int arg2) {
        Log.i(TAG, "onInfo arg1: " + arg1 + " arg2: " + arg2);
    }

    /**
     * On MEDIA_ERROR_SERVER_DIED the shared camera is released and both preview flags cleared, so
     * the next openCamera opens a new one; every error is reported to the listener with 2 as the
     * second argument.
     */
    @Override
    public void onError(MediaRecorder mr, int arg1, int arg2) {
        Log.i(TAG, "onError: " + mr.toString());

        if(arg1 == MediaRecorder.MEDIA_ERROR_SERVER_DIED){
            mPreviewing[0] = false;
            mPreviewing[1] = false;

            if(mCamera != null){
                mCamera.release();
            }
            mCamera =  null;
        }

        if (mCameraListener != null) {
            mCameraListener.onRecordError(arg1, 2);
        }
    }

    /**
     * Runs on the Camera-Handler thread and handles one message at a time in posting order, so an
     * async stop followed by an async start always runs in that order. Preview, stop-preview and
     * stop-render messages with a null texture are dropped, and unmatched codes are ignored.
     */
    private class CameraHandler extends Handler {

        public CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_START_RECORD:
                {
                    int num = msg.arg1;
                    startRecording(num);
                    break;
                }
                case MSG_STOP_RECORD:
                {
                    int num = msg.arg1;
                    stopRecording(num);
                    break;
                }
                case MSG_START_PREVIEW:
                {
                    int num = msg.arg1;
                    if (msg.obj != null)
                        startPreview((SurfaceTexture) msg.obj, num);
                    break;
                }
                case MSG_STOP_PREVIEW:
                {
                    int num = msg.arg1;
                    if (msg.obj != null)
                        stopPreview(num, (SurfaceTexture) msg.obj);
                    break;
                }
                case MSG_STOP_RENDER:
                {
                    int num = msg.arg1;
                    if (msg.obj != null)
                        stopRender(num, (SurfaceTexture) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Reacts only to errors from the currently held camera and reports them as 101 with 1 as the
     * second argument; unlike the recorder server-died path, the camera is not released here.
     */
    @Override
    public void onError(int error, Camera camera) {
        if (camera == mCamera) {
            Log.i(TAG, "camera 1 error found " + error);
            if (mCameraListener != null) {
                mCameraListener.onRecordError(101, 1);
            }
        }
    }


    /**
     * Callback set notified by this class; onRecordError's second argument is 2 for MediaRecorder
     * errors and 1 for camera errors.
     */
    public interface OnCameraListener {

        void onRecordStarted(int num);

        void onRecordStoped(int num);

        void onRecordError(int error, int num);

        void onPhotoCatchedSuccess(String filePath, int cameraId, long idTime, File file, int eventType, int type);

        void onPhotoCatchedFailed(int cameraId);
    }
}
