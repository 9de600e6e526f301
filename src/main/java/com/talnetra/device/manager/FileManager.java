/*
 * Tracks the recorded videos and pictures on the card mounted at /mnt/extsd1, holding them in
 * linked lists plus name-keyed maps, and persists which video paths are locked in shared
 * preferences. A background HandlerThread runs, one message at a time, the card scan, single-file
 * deletion, LOST.DIR cleanup and the free-space check that deletes old videos. Recorder-facing
 * calls such as putCurrentFile, setLocked and collisionFound run on the caller's thread and guard
 * the lists, maps and current-file slots with the instance lock. A media broadcast receiver queues
 * a rescan on mount and stops the periodic check on eject. Results reach the client through
 * OnFileListener, and some callbacks fire on the worker thread.
 */
package com.talnetra.device.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.file.FileInfo;
import com.talnetra.device.file.LockFileInfo;
import com.talnetra.device.helper.TypeFilter;
import com.talnetra.device.utils.Tools;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class FileManager {
	private static final String TAG = "FileManager";

	/**
	 * Mount point of the card. Every scan, free-space query and hard-coded video or picture path
	 * is rooted here, and media broadcasts are matched when their path contains this string.
	 */
	private static final String MMCpath = "/mnt/extsd1";

	/**
	 * Message codes dispatched by MyHandler on the worker thread.
	 */
	private static final int MSG_CLEAR_FILE = 1;
	private static final int MSG_Initialize_env = 2;
	private static final int MSG_DELETEFILE = 3;
	private static final int MSG_CLEAR_LOSTDIR = 4;

	/**
	 * The scan fills the array lists, sorts them, copies them into fresh linked lists and clears
	 * them again. The linked lists are what callers see, and new files are pushed onto their head.
	 */
	private LinkedList<LockFileInfo> mVideoLinkedInfos;
	private ArrayList<LockFileInfo> mVideoArrayInfo;
	private LinkedList<FileInfo> mImageLinkedInfos;
	private ArrayList<FileInfo> mImageArrayInfo;
	/**
	 * While true, each MSG_CLEAR_FILE run queues the next one, and a mount re-arms the check.
	 */
	private boolean mStartCircleDelete = false;
	private boolean isInDeleting = false;
	/**
	 * Delay between free-space checks in milliseconds, 120000 ms being two minutes.
	 */
	private static final int CIRCLE_DELETE_TIME = 120000;
	/**
	 * Membership index kept beside lockFiles. Every lock or unlock updates both and then rewrites
	 * the saved list.
	 */
	private HashSet<String> mLockedFileSet = new HashSet<String>();
	/**
	 * Both maps are keyed by bare file name, not full path, so a later put for the same name in
	 * another folder replaces the earlier entry.
	 */
	private HashMap<String, LockFileInfo> mVideoHashMap = new HashMap<String, LockFileInfo>();
	private HashMap<String, FileInfo> mPicHashMap = new HashMap<String, FileInfo>();
	private String foldName;
	private String fileName;
	private boolean islock = false;
	private MyHandler mHandler;

	private HandlerThread mHandlerThread;

	private static final String LOCK_FILES = "lockfiles";
	private static final String UNLOCK_FILES = "unlockfils";

	/**
	 * Assigned when MSG_Initialize_env runs loadLockFiles on the worker thread.
	 */
	private ArrayList<String> lockFiles;
	private ArrayList<String> unlockFiles;
	/**
	 * Sorted in place by listSort and emptied on eject.
	 */
	private ArrayList<String> mlist = null;
	private boolean exitDelete = false;

	private OnFileListener mFileListener;
	private StorageManager stmg;
	private Context mContext;
	/**
	 * Indexed by camera order 0 or 1. currentFile holds the path now being recorded, and
	 * mCurrentLockedInfos holds the list entry putCurrentFile created for it.
	 */
	private String[] currentFile;
	private LockFileInfo[] mCurrentLockedInfos;
	/**
	 * Set when a collision arrives while circular delete is armed but camera 0 has no current
	 * file. The next putCurrentFile locks its new file and clears the flag.
	 */
	private boolean mPendLockFile = false;

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the worker thread, so a scan, a deletion and a free-space pass never run at the
		 * same time.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// SPACE_DELETE_SIZE is in megabytes. With 450 MB free, 450 < 600, so old videos are
			// deleted. The check then requeues itself two minutes later only while circular delete
			// is armed.
			case MSG_CLEAR_FILE:
				long avaiSize = getAvaiSize();
				if (avaiSize < SPACE_DELETE_SIZE)
					circleDeleteFiles();
				if (mStartCircleDelete)
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_FILE,
							CIRCLE_DELETE_TIME);
				break;
			case MSG_Initialize_env:
				// The scan holds the instance lock so recorder calls cannot touch the lists
				// mid-rebuild. Lock data loads first because attachPathToList flags each video
				// from mLockedFileSet. The linked lists are replaced, so a list returned earlier
				// by a getter keeps its old contents.
				synchronized (FileManager.this) {
				lockFiles = loadLockFiles();
				attachPathToList(MMCpath);
				// 排序
				Collections.sort(mVideoArrayInfo);
				Collections.sort(mImageArrayInfo);
				mVideoLinkedInfos = new LinkedList<LockFileInfo>(mVideoArrayInfo);
				mImageLinkedInfos = new LinkedList<FileInfo>(mImageArrayInfo);
				mVideoArrayInfo.clear();
				mImageArrayInfo.clear();
				}

				// Fired after the lock is released, still on the worker thread.
				if (mFileListener != null)
					mFileListener.onInitializeEnd();
				break;
			case MSG_DELETEFILE:
				// arg1 is the type, 1 for video or 2 for picture, and obj is the bare file name,
				// as packed by deleteFileByName.
				int fileType = msg.arg1;
				String deleteFileName = (String) msg.obj;
				deleteFile(deleteFileName, fileType);
				break;
			case MSG_CLEAR_LOSTDIR:
				deleteLostDir();
				break;
			}
		}
	}

	public interface OnFileListener {
		// @note: lockFileInfo 表示刚添加的文件信息，preLockFileInfo 表示之前的文件信息，可以为空
		public void onFileAdded(LockFileInfo lockFileInfo,
				LockFileInfo preLockFileInfo);

		public void onImageTaked(FileInfo info);

		// 注意： 这里删除的是普通文件
		public void onFileDelete(String mPath, int fileType);

		public void onSdMounted();

		public void onSdUnmounted();

		// 某些东西的初始化进行完了，可以获取了
		public void onInitializeEnd();

		public void onSpaceFreed(long availeSize);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread. Only mount and eject are
	 * acted on. A MEDIA_REMOVED broadcast matches neither branch.
	 */
	private BroadcastReceiver SDcardReceiver = new BroadcastReceiver() {
		private static final String TAG = "SDcardReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentName = intent.getAction();
			Uri path = intent.getData();
			Log.d(TAG, "onReceive intent = " + intentName);
			if (intentName.equals(Intent.ACTION_MEDIA_MOUNTED)
					&& path.getScheme().equals(ContentResolver.SCHEME_FILE)
					&& path.getPath().contains(MMCpath)) {
				Log.d(TAG, "sdcard mounted");

				// If a scan is already queued, nothing is cleared and no second scan is queued.
				// Otherwise the lists and maps are emptied first so the rescan does not add
				// entries twice.
				if (!mHandler.hasMessages(MSG_Initialize_env)) {
					mImageLinkedInfos.clear();
					mPicHashMap.clear();
					mVideoHashMap.clear();
					mVideoLinkedInfos.clear();
					mHandler.sendEmptyMessage(MSG_Initialize_env);
				}

				if (mFileListener != null)
					mFileListener.onSdMounted();
				if (mStartCircleDelete)
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_FILE,
							CIRCLE_DELETE_TIME);
			}
			if (intentName.equals(Intent.ACTION_MEDIA_EJECT)
					&& path.getScheme().equals(ContentResolver.SCHEME_FILE)
					&& path.getPath().contains(MMCpath)) {
				Log.d(TAG, "sdcard removed");

				if (mFileListener != null)
					mFileListener.onSdUnmounted();
				// Stops the periodic check while the card is gone. The mount branch queues it
				// again.
				if (mStartCircleDelete)
					mHandler.removeMessages(MSG_CLEAR_FILE);
				if (mlist != null) {
					mlist.clear();
				}
			}
		}
	};

	/**
	 * Thresholds in megabytes, the unit getAvaiSize returns.
	 */
	public static final int SPACE_DELETE_SIZE = 600;
	public static final int SPACE_STOP_SIZE = 200;

	/**
	 * The worker thread and handler are created before the receiver is registered, because the
	 * receiver posts to mHandler. If the card is already mounted no mount broadcast will arrive,
	 * so a scan is queued directly.
	 */
	public FileManager(OnFileListener sdcard_Removed_Listener, Context context) {
		mFileListener = sdcard_Removed_Listener;
		mContext = context;
		stmg = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		mHandlerThread = new HandlerThread("FileManager");
		mHandlerThread.start();
		mHandler = new MyHandler(mHandlerThread.getLooper());
		mlist = new ArrayList<String>();
		currentFile = new String[2];
		mCurrentLockedInfos = new LockFileInfo[2];
		mImageLinkedInfos = new LinkedList<FileInfo>();
		mImageArrayInfo = new ArrayList<FileInfo>();
		mVideoLinkedInfos = new LinkedList<LockFileInfo>();
		mVideoArrayInfo = new ArrayList<LockFileInfo>();

		// 广播注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 挂载
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);// 卸载
		// Media broadcasts carry file URIs, and without a data scheme this filter would not match
		// them.
		intentFilter.addDataScheme("file");
		mContext.registerReceiver(SDcardReceiver, intentFilter);
		if (TfMounted()) {
			mHandler.sendEmptyMessage(MSG_Initialize_env);
		}
		Log.i(TAG, "FileManager: oncreate threadId: "+	 Thread.currentThread().getId());
	}

	/**
	 * Builds the per-day picture folder path from a six-digit year-month-day name, ending with a
	 * slash so a file name can be appended.
	 */
	@NonNull
	public static String getFoldName(Date now) {
		return getFoldName(foldName(now));
	}

	@NonNull
	public static String getFoldName(String foldName) {
		return "/mnt/extsd1/CarDVR/pic/" + foldName + "/";
	}

	/**
	 * The pattern applied replaces the locale default, so only yyMMdd matters. A new formatter is
	 * made on each call.
	 */
	public static String foldName(Date date) {

		SimpleDateFormat myFmt = (SimpleDateFormat) SimpleDateFormat
				.getDateTimeInstance();
		myFmt.applyPattern("yyMMdd");
		return myFmt.format(date);
	}

	/**
	 * Returns the live list, not a copy. It is changed under the instance lock and replaced on
	 * each scan.
	 */
	public List<LockFileInfo> getVideoFileList() {
		return mVideoLinkedInfos;
	}

	public List<FileInfo> getImageFileList() {
		return mImageLinkedInfos;
	}

	/** 锁定或解锁当前正在录制的文件 **/
	public synchronized void setLocked(boolean refIslock) {
		// Locks or unlocks the file in each camera slot. islock also makes putCurrentFile lock
		// every later file until this is called with false. The set check keeps lockFiles free of
		// duplicates, and the list is saved after each change.
		islock = refIslock;
		for (int i = 0; i < currentFile.length; i++) {
			if (currentFile[i] == null) {
				continue;
			}
			if (refIslock) {
				if (!mLockedFileSet.contains(currentFile[i])) {
					lockFiles.add(currentFile[i]);
					mLockedFileSet.add(currentFile[i]);
					mCurrentLockedInfos[i].setLock(true);
					saveLockFiles(lockFiles);
				}
			} else {
				if (mLockedFileSet.contains(currentFile[i])) {
					lockFiles.remove(currentFile[i]);
					mLockedFileSet.remove(currentFile[i]);
					mCurrentLockedInfos[i].setLock(false);
					saveLockFiles(lockFiles);
				}
			}
		}
	}

	/**
	 * Finds the entry by bare name but locks by full path. Returns false when the name is not in
	 * the map, for example before a scan or before the file was recorded.
	 */
	public boolean setLocked(String filename, boolean refIsLock) {
		synchronized (this) {
			LockFileInfo lockFileInfo = mVideoHashMap.get(filename);
			if (lockFileInfo != null) {
				Log.i(TAG, "setLock~~~~~ fileName: " + filename
						+ " isLock: " + refIsLock);
				lockFileInfo.setLock(refIsLock);
				if (refIsLock) {
					if (!mLockedFileSet.contains(lockFileInfo.getFilePath())) {
						lockFiles.add(lockFileInfo.getFilePath());
						mLockedFileSet.add(lockFileInfo.getFilePath());
						saveLockFiles(lockFiles);
					}
				} else {
					if (mLockedFileSet.contains(lockFileInfo.getFilePath())) {
						lockFiles.remove(lockFileInfo.getFilePath());
						mLockedFileSet.remove(lockFileInfo.getFilePath());
						saveLockFiles(lockFiles);
					}
				}
				return true;
			} else {
				Log.i(TAG, "lockFileInfo is null");
			}
		}
		return false;
	}

	/**
	 * If camera 0 has not started a file and circular delete is armed, the lock is deferred to the
	 * next file. Otherwise both current files are locked through setLocked(String, boolean).
	 * islock is left unchanged, so later files stay unlocked.
	 */
	public synchronized void collisionFound() {
		if (mCurrentLockedInfos[0] == null && mStartCircleDelete) {
			Log.i(TAG, "collisionFound pend lock");
			mPendLockFile = true;
			return;
		}

		Log.i(TAG, "collisionFound  ");
		for (LockFileInfo info : mCurrentLockedInfos) {
			if (info != null)
				setLocked(info.getFileName(), true);
		}
	}

	/**
	 * Called when a camera switches files. The previous file in that slot is marked as no longer
	 * recording, and its final size is read from disk.
	 */
	public synchronized void putCurrentFile(String path, int camOrder) {

		LockFileInfo preLockFileInfo = null;
		// currentFile 存储当前的文件的值
		if (currentFile[camOrder] != null) {// 如果上一个文件存在
			preLockFileInfo = mCurrentLockedInfos[camOrder];
			if (preLockFileInfo != null) {
				preLockFileInfo.setInRecording(false);
				preLockFileInfo
						.setFileSize(new File(preLockFileInfo.getFilePath())
								.length());
			}
		}

		currentFile[camOrder] = path;
		// A null or empty path ends recording for that camera. The listener then gets only the
		// previous file.
		if (TextUtils.isEmpty(path)) {
			mCurrentLockedInfos[camOrder] = null;
			if (mFileListener != null) {
				mFileListener.onFileAdded(null, preLockFileInfo);
			}
			return;
		}

		// The new file is locked if a lock is active or pending. A pending lock is used once, by
		// whichever camera reports first. Otherwise any stale lock saved for this path is dropped.
		if (islock || mPendLockFile) {
			mPendLockFile = false;
			if (!mLockedFileSet.contains(path)) {
				lockFiles.add(path);
				mLockedFileSet.add(path);
				saveLockFiles(lockFiles);
			}
		} else {
			if (mLockedFileSet.contains(path)) {
				lockFiles.remove(path);
				mLockedFileSet.remove(path);
				saveLockFiles(lockFiles);
			}
		}

		// Keeps the text after the last slash, so /mnt/extsd1/CarDVR/video/x(0).mp4 gives
		// x(0).mp4. The entry starts with size 0 and type 1, the video type.
		String name = path.substring(path.lastIndexOf("/") + 1);
		LockFileInfo lockFileInfo = new LockFileInfo(name, 0, 1);
		lockFileInfo.setFilePath(path);
		lockFileInfo.setInRecording(true);// 初始为正在录制
		mCurrentLockedInfos[camOrder] = lockFileInfo;
		mVideoLinkedInfos.addFirst(lockFileInfo);
		mVideoHashMap.put(lockFileInfo.getFileName(), lockFileInfo);

		if (mFileListener != null)
			mFileListener.onFileAdded(lockFileInfo, preLockFileInfo);
		Log.i(TAG, "putCurrentFile " + path + " end");
	}

	/**
	 * Second-resolution timestamp plus the camera number, for example ...-10-15-30(1).mp4. Two
	 * calls within the same second for the same camera return the same path. Only creates the
	 * folder and does not record the file.
	 */
	public String getVideoFileName(int camOrder) {
		SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();
		String name = timeFmt.format(date);
		File file = new File("/mnt/extsd1/CarDVR/video/" + name + "("
				+ camOrder + ").mp4");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * Each picture is named by Unix seconds plus .jpg inside its day folder, so two shots in one
	 * second share a name. getFoldName and foldName format the same date, so the path and the
	 * stored folder name agree.
	 */
	public LocPicInfo getPicFileName(Date now) {
		LocPicInfo info = new LocPicInfo();
		String foldPath = getFoldName(now);
		File file = new File(foldPath);
		if (!file.exists())
			file.mkdirs();
		long time = System.currentTimeMillis() / 1000;
		String name = time + ".jpg";
		String picPath = foldPath + name;
		String foldName = FileManager.foldName(now);
		info.setFoldNameTime(Tools.getTimeMilli("yyMMdd", foldName));
		info.setFoldPath(file.getAbsolutePath());
		info.setFoldName(foldName);
		info.setPicName(name);
		info.setPicPrefix(time);
		info.setPicPath(picPath);
		return info;
	}

	/**
	 * Size is read from disk at call time, and type 2 marks a picture. Unlike putCurrentFile this
	 * method takes no lock.
	 */
	public void putPicFile(String pathName) {
		File file = new File(pathName);
		FileInfo fileInfo = new FileInfo(file.getName(), file.length(), 2);
		fileInfo.setFilePath(pathName);
		mImageLinkedInfos.addFirst(fileInfo);

		mPicHashMap.put(file.getName(), fileInfo);
		if (mFileListener != null)
			mFileListener.onImageTaked(fileInfo);
	}

	/**
	 * Quitting the HandlerThread discards its pending messages, including a queued free-space
	 * check.
	 */
	public void OnDestroy() {
		mHandlerThread.quit();
		mContext.unregisterReceiver(SDcardReceiver);
	}

	/**
	 * Removes any pending check before queuing one, so only one delayed check is waiting.
	 */
	public void startCircleDelete() {
		mStartCircleDelete = true;
		if (mHandler.hasMessages(MSG_CLEAR_FILE))
			mHandler.removeMessages(MSG_CLEAR_FILE);
		mHandler.sendEmptyMessageDelayed(MSG_CLEAR_FILE, CIRCLE_DELETE_TIME);
	}

	public void stopCircleDelete() {
		mStartCircleDelete = false;
		mHandler.removeMessages(MSG_CLEAR_FILE);
	}

	/**
	 * One-way flag. circleDeleteFiles returns at its next file, and nothing here resets the flag.
	 */
	public void exitDelete() {
		exitDelete = true;
	}

	/**
	 * Runs a free-space pass at once on the worker thread in place of the pending delayed one. It
	 * requeues itself only if circular delete is armed.
	 */
	public void freeMemory() {
		if (mHandler.hasMessages(MSG_CLEAR_FILE))
			mHandler.removeMessages(MSG_CLEAR_FILE);
		mHandler.sendEmptyMessage(MSG_CLEAR_FILE);
	}

	// TF is mounted?
	public boolean TfMounted() {
		// Compares the volume state string with "mounted"; a null state counts as not mounted.
		if (stmg.getVolumeState(MMCpath) != null)
			return stmg.getVolumeState(MMCpath).equals("mounted");
		else
			return false;
	}

	/**
	 * Copies the list in reverse under the lock, so [c, b, a] becomes [a, b, c] and the tail is
	 * tried first. Files are then deleted outside the lock. Current recordings and locked paths
	 * are skipped. Deletion stops once free space rises above SPACE_DELETE_SIZE. onSpaceFreed
	 * fires even when nothing was deleted.
	 */
	private void circleDeleteFiles() {
		LockFileInfo[] oldFileList = null;
		synchronized (this) {
			if (mVideoLinkedInfos != null && mVideoLinkedInfos.size() > 0) {
				int size = mVideoLinkedInfos.size();
				oldFileList = new LockFileInfo[size];
				for (int i = size - 1; i >= 0; i--) {
					oldFileList[size - 1 - i] = mVideoLinkedInfos.get(i);
				}
			}
		}
		long avaiSize = getAvaiSize();
		if (avaiSize < SPACE_DELETE_SIZE && oldFileList != null) {
			for (LockFileInfo info : oldFileList) {
				String oldFile;
				oldFile = info.getFilePath();
				Log.d(TAG, "oldFile = " + oldFile);
				Log.d(TAG, "currentFile[0] = " + currentFile[0]);
				Log.d(TAG, "currentFile[1] = " + currentFile[1]);

				if (exitDelete) {
					return;
				}
				synchronized (this) {
					// 不是正在录像的文件
					// 锁定的文件在这里也被跳过
					if (oldFile.equals(currentFile[0]) || oldFile.equals(currentFile[1])) {
						continue;
					}
				}

				if (mLockedFileSet.contains(oldFile)) {
					continue;
				}
				synchronized (this) {
					mVideoLinkedInfos.remove(info);
					mVideoHashMap.remove(info.getFileName());
					Log.i(TAG, "remove file "+ oldFile);
				}
				// deleteTarget also reports onFileDelete, with the full path rather than the bare
				// name used by deleteFile.
				deleteTarget(oldFile);
				avaiSize = getAvaiSize();
				if (avaiSize > SPACE_DELETE_SIZE) {
					break;
				}
			}
		}
		if (mFileListener != null)
			mFileListener.onSpaceFreed(avaiSize);

	}

	/**
	 * Queues the cleanup onto the worker thread.
	 */
	public void deleteLostDirs() {
		mHandler.sendEmptyMessage(MSG_CLEAR_LOSTDIR);
	}

	/**
	 * File.delete removes only plain files and empty folders, so non-empty folders inside LOST.DIR
	 * are kept.
	 */
	private void deleteLostDir() {
		File f = new File(
				MMCpath + File.separator + "LOST.DIR");
		/** 只要 LOST.DIR 里面的文件删除即可，里面的文件夹不要管了 **/
		if (f.exists()) {
			File[] files = f.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					Log.i(TAG, "delete LostDir: fileName: " + file.getName());
					file.delete();
					Log.i(TAG, "delete LostDir: fileName: " + file.getName() + " end");
				}
			}
		}
	}

	/**
	 * Asynchronous. The name must be the bare file name used as the map key, and type 1 or 2
	 * selects the map.
	 */
	public void deleteFileByName(String fileNmae, int type) {
		Message message = mHandler.obtainMessage(MSG_DELETEFILE);
		message.arg1 = type;
		message.obj = fileNmae;
		mHandler.sendMessage(message);
	}

	// 注意 如果删除的是锁定的文件
	private synchronized void deleteFile(String fileName, int type) {
		// Other type values do nothing. A locked video is unlocked and the list saved before
		// removal, so no removed path stays in the lock list. The listener gets the bare name.
		if (type == 2) {
			if (mPicHashMap.containsKey(fileName)) {
				FileInfo rmImageInfo = mPicHashMap.get(fileName);
				if (rmImageInfo != null) {
					mPicHashMap.remove(fileName);
					mImageLinkedInfos.remove(rmImageInfo);
					new File(rmImageInfo.getFilePath()).delete();
					if (mFileListener != null)
						mFileListener.onFileDelete(fileName, 2);
				}
			}
		} else if (type == 1) {
			if (mVideoHashMap.containsKey(fileName)) {
				LockFileInfo rmVideoInfo = mVideoHashMap.get(fileName);
				if (rmVideoInfo != null) {
					// 如果删除的是已经锁定的文件
					if (mLockedFileSet.contains(rmVideoInfo.getFilePath())) {
						lockFiles.remove(rmVideoInfo.getFilePath());
						mLockedFileSet.remove(rmVideoInfo.getFilePath());
						saveLockFiles(lockFiles);
					}

					mVideoHashMap.remove(fileName);
					mVideoLinkedInfos.remove(rmVideoInfo);
					new File(rmVideoInfo.getFilePath()).delete();
					if (mFileListener != null)
						mFileListener.onFileDelete(fileName, 1);
				}
			}
		}

	}

	/**
	 * Returns 0 on success and -1 otherwise. A plain file must be writable to be deleted. Folders
	 * are emptied depth first, with a callback for each deleted file. The folder itself returns 0
	 * only if its final delete succeeds, for example a folder holding one file: the file goes,
	 * then the folder.
	 */
	public int deleteTarget(String filePath) {
		Log.d(TAG, "deleteTarget path = " + filePath);
		File file = new File(filePath);

		if (file.exists() && file.isFile() && file.canWrite()) {// 普通文件，可以删除的文件
			Log.d(TAG, "start deleteTarget path = " + filePath);
			file.delete();
			Log.d(TAG, "end deleteTarget path = " + filePath);
			if (mFileListener != null)
				mFileListener.onFileDelete(filePath, 1);
			return 0;
		} else if (file.exists() && file.isDirectory() && file.canRead()) {// 目录
			String[] fileList = file.list();
			if (fileList != null && fileList.length == 0) {
				file.delete();
				if (mFileListener != null)
					mFileListener.onFileDelete(filePath, 1);
				return 0;
			} else if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					String subPath = file.getAbsolutePath() + "/"
							+ fileList[i];
					File subFile = new File(subPath);
					if (subFile.isDirectory())
						deleteTarget(subFile.getAbsolutePath());
					else if (subFile.isFile()) {
						subFile.delete();
						if (mFileListener != null)
							mFileListener.onFileDelete(subPath, 1);
					}
				}
			}
			if (file.exists() && file.delete())
				return 0;
		}
		return -1;
	}

	/**
	 * Integer division turns bytes into whole megabytes, so 1,610,612,736 bytes gives 1536, and
	 * any remainder is dropped.
	 */
	public long getAvaiSize() {
		Log.i(TAG, "getAvaiSize start");
		long availableblock = new StatFs(
				MMCpath).getAvailableBytes();
		availableblock = availableblock / 1024 / 1024;
		Log.i(TAG, "getAvaiSize end");
		return availableblock;
	}

	private long getTotalSize() {
		long totalBlocks = new StatFs(
				MMCpath).getTotalBytes();
		totalBlocks = totalBlocks / 1024 / 1024;
		return totalBlocks;
	}

	// 加载锁定的文件
	private ArrayList<String> loadLockFiles() {
		// Stored as "file_num" plus keys file_0 to file_(n-1). mLockedFileSet is rebuilt here, and
		// a missing key adds a null entry.
		SharedPreferences sp = mContext.getSharedPreferences(LOCK_FILES,
				Context.MODE_PRIVATE);
		ArrayList<String> old_lockFileNames = new ArrayList<String>();
		int files_num = sp.getInt("file_num", 0);
		mLockedFileSet.clear();
		for (int i = 0; i < files_num; i++) {
			old_lockFileNames.add(sp.getString("file_" + i, null));
			mLockedFileSet.add(sp.getString("file_" + i, null));
		}
		return old_lockFileNames;
	}

	// 加载没有锁定的文件
	private ArrayList<String> loadUnlockFiles() {
		// Same key layout as the lock list, in a separate preferences file.
		SharedPreferences sp = mContext.getSharedPreferences(
				UNLOCK_FILES, Context.MODE_PRIVATE);
		ArrayList<String> old_unlockFileNames = new ArrayList<String>();
		int files_num = sp.getInt("file_num", 0);
		for (int i = 0; i < files_num; i++) {
			old_unlockFileNames.add(sp.getString("file_" + i, null));
		}
		return old_unlockFileNames;
	}

	// 保存锁定的文件
	private void saveLockFiles(ArrayList<String> lockFiles) {
		// Clears the whole file and rewrites the list, so saved indexes always match list
		// positions. commit writes synchronously on the caller's thread.
		SharedPreferences settings = mContext.getSharedPreferences(LOCK_FILES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		int files_num = lockFiles.size();
		editor.putInt("file_num", files_num);

		for (int i = 0; i < lockFiles.size(); i++) {
			editor.remove("file_" + i);
			editor.putString("file_" + i, lockFiles.get(i));
		}
		editor.commit();
	}

	private void saveUnlockFiles(ArrayList<String> unlockFiles) {
		SharedPreferences settings = mContext.getSharedPreferences(
				UNLOCK_FILES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		int files_num = unlockFiles.size();
		editor.putInt("file_num", files_num);

		for (int i = 0; i < unlockFiles.size(); i++) {
			editor.remove("file_" + i);
			editor.putString("file_" + i, unlockFiles.get(i));
		}
		editor.commit();
	}

	/**
	 * Scans the tree under the given path, adding entries to the array lists and maps.
	 */
	private void attachPathToList(String path) {
		File file = new File(path);
		attachPathToList(file);
	}

	private void attachPathToList(File file) {
		// Folder
		File[] files = file.listFiles(mediaFliter);
		// Depth-first walk. mediaFliter keeps folders and movie or picture extensions. The
		// thumbnail folder under primary external storage is skipped, compared without case.
		String thumb = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/.thumbnails";
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			Log.i(TAG, "attachPathToList isDirectory "+ i + ": " +  files[i] + " ?");
			if (files[i].isDirectory()) {
				if (files[i].getPath().equalsIgnoreCase(thumb)) {
					continue;
				}
				// 目录递归
				attachPathToList(files[i]);
			} else {
				String fileFullName = files[i].getAbsolutePath();
				String name = fileFullName.substring(fileFullName
						.lastIndexOf(".") + 1);
				// Any file that passed the filter but is not a movie is stored as a picture, type
				// 2.
				if (TypeFilter.getInstance().catalogMovieFile(name)) {
					LockFileInfo info = new LockFileInfo(files[i].getName(),
							files[i].length(), 1);
					info.setFilePath(files[i].getAbsolutePath());
					// Lock state comes from mLockedFileSet, so loadLockFiles must run before the
					// walk.
					if (mLockedFileSet
							.contains(fileFullName)) {
						info.setLock(true);
					} else
						info.setLock(false);
					mVideoArrayInfo.add(info);
					mVideoHashMap.put(info.getFileName(), info);
				} else {
					FileInfo info = new FileInfo(files[i].getName(),
							files[i].length(), 2);
					info.setFilePath(files[i].getAbsolutePath());
					mImageArrayInfo.add(info);
					mPicHashMap.put(info.getFileName(), info);
				}
			}
		}
	}

	/**
	 * Sorts the array in place by the elements' natural order.
	 */
	public void sortFileInfo(FileInfo[] fileInfo) {
		Arrays.sort(fileInfo);
	}

	/**
	 * Copies mlist out, clears it, sorts the copy by file name and refills mlist, returning the
	 * same list object.
	 */
	public ArrayList<String> listSort() {
		Object obj[] = mlist.toArray();
		mlist.clear();
		Arrays.sort(obj, alph);
		for (Object aa : obj) {
			mlist.add((String) aa);
		}
		return mlist;
	}

	/**
	 * The extension is the text after the last dot, so /a/b/clip.MP4 gives MP4. Case handling is
	 * left to TypeFilter.
	 */
	private static final FileFilter mediaFliter = new FileFilter() {
		public boolean accept(File pathname) {
			if (pathname.isDirectory())
				return true;
			String fileName = pathname.getAbsolutePath();
			String endName;
			try {
				endName = fileName
						.substring(fileName.lastIndexOf(".") + 1,
								fileName.length());
			} catch (java.lang.IndexOutOfBoundsException e) {
				endName = "";
			}
			if (TypeFilter.getInstance().catalogMovieFile(endName))
				return true;
			else if (TypeFilter.getInstance().catalogPictureFile(
					endName))
				return true;
			else
				return false;
		}
	};

	/**
	 * Same extension rule as mediaFliter but accepts only movies, plus folders.
	 */
	private static final FileFilter moviefliter = new FileFilter() {
		public boolean accept(File pathname) {
			if (pathname.isDirectory())
				return true;
			String fileName = pathname.getAbsolutePath();
			String endName;
			try {
				endName = fileName
						.substring(fileName.lastIndexOf(".") + 1,
								fileName.length());
			} catch (java.lang.IndexOutOfBoundsException e) {
				endName = "";
			}

			if (TypeFilter.getInstance().catalogMovieFile(endName))
				return true;
			return false;
		}
	};

	// 按文件名排序（忽略大小写）
	private static final Comparator alph = new Comparator<String>() {
		// Compares only the text after the last slash, ignoring case, so /x/B.mp4 and /y/a.mp4
		// compare as b.mp4 and a.mp4, and a.mp4 sorts first.
		public int compare(String file1, String file2) {
			// 每一个file是 ***/**/**/fileName
			file1 = file1.substring(file1.lastIndexOf("/") + 1);
			file2 = file2.substring(file2.lastIndexOf("/") + 1);
			return file1.toLowerCase().compareTo(file2.toLowerCase());
		}
	};
}
