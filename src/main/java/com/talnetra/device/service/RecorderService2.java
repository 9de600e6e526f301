/*
 * A bound Android service that fronts the camera and file managers for the UI. Activities bind
 * through MyRecorderBinder and call the preview, photo, lock, delete and list methods, which hand
 * work to CameraManager and FileManager. FileManager reports back through the OnFileListener
 * callbacks, and the service turns them into broadcasts carrying file names, FileInfo parcels or
 * lists. Listing waits for FileManager's onInitializeEnd, so a request made earlier is remembered
 * and answered then. Storage removal is forwarded on EventBus, low space opens NoStorageActivity,
 * and destroying the service stops deletion work and ends its process.
 */
package com.talnetra.device.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.NoStorageActivity;
import com.talnetra.device.file.FileInfo;
import com.talnetra.device.file.LockFileInfo;
import com.talnetra.device.manager.CameraManager;
import com.talnetra.device.manager.CollisionDetectManager;
import com.talnetra.device.manager.ConfigManager;
import com.talnetra.device.manager.FileManager;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecorderService2 extends Service implements ConfigManager.OnConfigChangedListener,
        FileManager.OnFileListener, CollisionDetectManager.OnCollisionListener {
    private static final String TAG = "RecorderService";
    private static final int MSG_CIRCLE_RECORD = 0;
    /**
     * Camera id passed to CameraManager by takePhoto and resetCamera, whatever camId the caller
     * supplies to takePhoto.
     */
    public static final int CAMERA_ID = 1;

    /**
     * Public action and extra names that receivers elsewhere match on, so changing a value here
     * breaks those receivers.
     */
    public static final String ACTION_RECORD_STATE = "com.why.android.action_record_state";
    public static final String ACTION_LOCK_STATE = "com.why.android.action_lock_state";
    public static final String ACTION_PIC_TOKEN = "com.why.android.action_pic_token";
    public static final String EXTRA_RECORD_MODE = "extra_record_mode";
    public static final String EXTRA_RECORD_STATE = "extra_record_state";
    public static final String EXTRA_CAMERA0_STATE = "extra_camera0_state";
    public static final String EXTRA_CAMERA1_STATE = "extra_camera1_state";
    public static final String EXTRA_LOCK_STATE = "extra_lock_state";

    private boolean isInCameraRecord;
    /**
     * Starts false, and onSpaceFreed clears it whenever it is set; the middle space band only
     * opens NoStorageActivity while it is true.
     */
    private boolean shouldReportRecordState = false;

    private int cameraRecordMode;

    private int recordTime;
    private int recordCamera;
    /**
     * Built in a field initializer, so it posts to the looper of the thread that constructs the
     * service.
     */
    private Handler mMainHandler = new Handler();

    /**
     * Set by onInitializeEnd and cleared by onSdUnmounted; getFileList only answers at once while
     * it is true.
     */
    private boolean hasInitializeEnd = false;
    /**
     * Set by getFileList when FileManager is not ready, and checked by onInitializeEnd to send the
     * deferred list.
     */
    private boolean shouldSendListFileAction = false;
    private FileManager mFileManager;
    private CameraManager mCameraManager;
    private CollisionDetectManager mCollisionDetectManager;

    /**
     * The filter also admits ACTION_MEDIA_MOUNTED, but only removal, unmount and bad-removal
     * actions reach EventBus; a mount is ignored here.
     */
    private BroadcastReceiver SDCardBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //外部储存被移除或卸载
            if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    ) {
                Log.e("onReceive: ", intent.getAction());
                // Subscribers get an SDState event with false for every kind of removal, with no
                // detail on which action fired.
                EventBus.getDefault().post(new MainEvent(MainEvent.SDState, false));
            }
        }
    };

    public CameraManager getmCameraManager() {
        return mCameraManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFileManager = new FileManager(this, this);
        Log.i(TAG, "mFileManager create end threadId: " + Thread.currentThread().getId());
        Log.i(TAG, "onCreate: " + cameraRecordMode);
        // CameraManager receives the FileManager built on the line above, so this order must stay.
        mCameraManager = new CameraManager(mFileManager);

        Log.i(TAG, "onCreate recordTime: " + recordTime);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file URI as their data, so without the file scheme the filter
        // would match none of them.
        intentFilter.addDataScheme("file");
        registerReceiver(SDCardBroadReceiver, intentFilter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY | flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Holds the service monitor, the same one resetCamera's worker takes, so a camera reset
        // cannot interleave with this shutdown block.
        synchronized (this) {
            // Null check, because onCollisionDetect and shutdown must cope with no collision
            // manager being present.
            if (mCollisionDetectManager != null) {
                mCollisionDetectManager.stopDetect();
                mCollisionDetectManager.onDestroy();
            }

            mFileManager.stopCircleDelete();
            mFileManager.exitDelete();

            isInCameraRecord = false;
            mFileManager.stopCircleDelete();

        }
        unregisterReceiver(SDCardBroadReceiver);
        // Ends the whole app process after unregistering, so nothing in the process survives the
        // service.
        Process.killProcess(Process.myPid());
    }

    private void showNotification() {
        // Tells other components that recording is on before the service becomes foreground.
        Intent foregroundIntent2 = new Intent("com.why.android.action_video_record");
        foregroundIntent2.putExtra("extra_state", true);
        sendBroadcast(foregroundIntent2);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("正在录像")
                .setSmallIcon(R.mipmap.arc_hf_btn_video_stop)
                .setTicker("正在录像")
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(false);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being dismissed by the user, while id 1 ties
        // it to this foreground service.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);
    }

    /**
     * Only sends the state broadcast with extra_state false; the notification posted by
     * showNotification is left as is.
     */
    private void cancelNotification() {
        Intent foregroundIntent = new Intent("com.why.android.action_video_record");
        foregroundIntent.putExtra("extra_state", false);
        sendBroadcast(foregroundIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a local binder that hands callers the service object itself, so it only works
        // for clients in this process.
        return new MyRecorderBinder();
    }

    @Override
    public void onConfigChange(String key) {

    }

    @Override
    public void onFileDelete(String fileName, int fileType) {
        Log.i(TAG, "onFileDelete fileName: " + fileName);
        sendFileDeleteBroadcast(fileName, fileType);
    }

    @Override
    public void onFileAdded(LockFileInfo oldInfo, LockFileInfo addedInfo) {
        if (addedInfo != null) {
            sendFileAddedBroadcast(addedInfo);
        }
    }

    @Override
    public void onImageTaked(FileInfo info) {
        sendFileAddedBroadcast(info);
    }

    @Override
    public void onSpaceFreed(final long availSize) {
        // Runs on mMainHandler so the flag and startActivity are handled on the service's looper,
        // not the caller's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Below 200 the NoStorageActivity screen opens every time; from 200 to 599 it
                // opens only while shouldReportRecordState is set; at 600 or more the flag is just
                // cleared. For example, 450 opens the screen only if the flag was true.
                if (availSize < 200) {
                    final boolean tempCameraRecord = isInCameraRecord;

                    if (shouldReportRecordState) {
                        shouldReportRecordState = false;
                    }
                    Intent tempIntent = new Intent(RecorderService2.this, NoStorageActivity.class);
                    tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(tempIntent);
                } else if (availSize < 600) {
                    if (shouldReportRecordState) {
                        Intent tempIntent = new Intent(RecorderService2.this, NoStorageActivity.class);
                        tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(tempIntent);
                        shouldReportRecordState = false;
                    }
                } else if (shouldReportRecordState) {
                    shouldReportRecordState = false;
                }
            }
        });
    }

    @Override
    public void onSdMounted() {//空间挂载
    }

    @Override
    public void onSdUnmounted() {//空间卸载
        // Clearing the flag makes getFileList defer again until FileManager reports a fresh
        // onInitializeEnd.
        hasInitializeEnd = false;
        mFileManager.stopCircleDelete();
    }

    public void startPreview(SurfaceTexture texture, int camId) {
        mCameraManager.startPreview(texture, camId);
    }

    public void closeCamera(int camId) {
        mCameraManager.closeCamera(camId);
    }

    public void stopPreview(int camId, SurfaceTexture previewTexture) {
        mCameraManager.stopPreview(camId, previewTexture);
    }

    public void takePhoto(FragmentActivity activity, int camId, int lockState) {
        Log.i(TAG, "takePhoto get threadId " + Thread.currentThread().getId());
        // The first argument is always CAMERA_ID; the caller's camId and lockState are passed on
        // beside it.
        mCameraManager.takePhoto(CAMERA_ID, activity, camId, lockState);
    }

    private void broadLockState() {
        Intent lockIntent = new Intent(ACTION_LOCK_STATE);
        // Sticky, so receivers registered later still get the last lock broadcast; it carries no
        // extras.
        sendStickyBroadcast(lockIntent);
    }

    @Override
    public void onInitializeEnd() {
        Log.i(TAG, "onInitializeEnd");
        hasInitializeEnd = true;
        if (mFileManager != null) {
            // Cleanup of leftover directories runs once FileManager is ready, before any deferred
            // list is sent.
            mFileManager.deleteLostDirs();
        }
        if (shouldSendListFileAction) {
            sendFileListBroadcast();
        }
    }

    public void getFileList() {
        Log.i(TAG, "getFileList hasInitializeEnd " + hasInitializeEnd);
        if (hasInitializeEnd) {
            sendFileListBroadcast();
        } else {
            shouldSendListFileAction = true;
        }
    }

    public void setFileLocked(String fileName, boolean isLocked) {
        Log.i(TAG, "setFileLocked: " + fileName + " isLock: " + isLocked);
        // The broadcast reports whatever FileManager returns, so a missing file surfaces as a
        // failed lock, not an exception.
        boolean lockResult = mFileManager.setLocked(fileName, isLocked);
        sendFileLockedBroadcast(lockResult);
    }

    public void deleteFile(String fileName, int delteMode) {
        mFileManager.deleteFileByName(fileName, delteMode);
    }

    private void sendFileDeleteBroadcast(String fileName, int fileType) {
        Intent intent = new Intent("com.why.file.delete");
        // Strips any directory part, e.g. "/sdcard/DVR/a.mp4" becomes "a.mp4"; a name with no
        // slash is sent unchanged.
        String filePath = fileName.lastIndexOf("/") >= 0 ? fileName.substring(fileName.lastIndexOf("/") + 1):fileName;
        intent.putExtra("extra_file_delete", filePath);
        intent.putExtra("extra_file_type",fileType);
        sendBroadcast(intent);
    }

    private void sendFileAddedBroadcast(FileInfo info) {
        Intent intent = new Intent("com.why.file.add");

        // Only types 1 and 2 add the type and FileInfo extras; any other type still broadcasts,
        // but with no extras.
        if (info.getFileType() == 2) {
            intent.putExtra("extra_file_type", 2);
            intent.putExtra("extra_file_add", info);
        } else if(info.getFileType() == 1){
            intent.putExtra("extra_file_type", 1);
            intent.putExtra("extra_file_add",info);
        }
        sendBroadcast(intent);
    }

    private void sendFileLockedBroadcast(boolean lockResult) {
        Intent intent = new Intent("com.why.file.lock");
        intent.putExtra("extra_lock_result", lockResult);
        if (!lockResult) {
            // The failure reason is always the file_not_exists string, whatever made setLocked
            // return false.
            intent.putExtra("extra_fail_reason", getResources().getString(R.string.file_not_exists));
        }
        sendBroadcast(intent);
    }

    private void sendFileListBroadcast() {
        List<LockFileInfo> videoFileList = mFileManager.getVideoFileList();
        // Sized to the full list; videos still being recorded are dropped so receivers only get
        // finished files.
        List<LockFileInfo> filteredVideoList = new ArrayList<LockFileInfo>(videoFileList.size());
        if(videoFileList.size() > 0) {
            for(LockFileInfo info : videoFileList) {
                if(!info.isInRecording()) {
                    filteredVideoList.add(info);
                }
            }
        }
        List imageFileList = mFileManager.getImageFileList();
        // Copied into ArrayList because putParcelableArrayListExtra needs that concrete type.
        ArrayList<LockFileInfo> arrayListVideo = new ArrayList<>(filteredVideoList);
        ArrayList arrayListImage = new ArrayList<>(imageFileList);

        Intent intent = new Intent("com.why.file.filelist");
        intent.putParcelableArrayListExtra("extra_videos", arrayListVideo);
        intent.putParcelableArrayListExtra("extra_pics",arrayListImage);

        Log.i(TAG, "sendFileListBroadcast ~~~~~~~~~~~~~~~ ");
        sendBroadcast(intent);
    }

    public void resetCamera() {
        // Hops to the main looper, then to the worker pool from Tools, so the slow camera close
        // and restart stay off the caller's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Tools.getClient().getWorkGroup().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Close must come before restartPreview; the lock keeps this pair from
                        // overlapping onDestroy.
                        synchronized (RecorderService2.this) {
                            mCameraManager.closeCamera(CAMERA_ID);
                            mCameraManager.restartPreview(CAMERA_ID);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCollisionDetect() {
        if (mFileManager != null) {
            // Collisions are passed only to FileManager; nothing else in the service reacts to
            // them.
            mFileManager.collisionFound();
        }
    }

    public class MyRecorderBinder extends Binder {
        public RecorderService2 getService() {
            return RecorderService2.this;
        }
    }
}
