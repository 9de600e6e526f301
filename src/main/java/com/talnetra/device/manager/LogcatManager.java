/*
 * Keeps two root shell captures running in the background: a tag-filtered logcat appended to a
 * per-day file named yyyy-MM-dd.log under CameraRecord, and /proc/kmsg appended to kmsg.log. A
 * process is detected by running busybox ps piped through grep into a temp file under
 * /data/local/tmp and reading that file back; findLogcat only reports a match, while killLogcat
 * kills every match. startLogcat creates the handler thread once and schedules two chains: a
 * watchdog every 2 minutes that restarts either capture if it is missing, and an hourly check that
 * restarts logcat when the date differs from lastName. stopLogcat ends both chains and both
 * processes, and destroyLogcat also quits the thread, so startLogcat must run before either of
 * them.
 */
package com.talnetra.device.manager;

import android.app.RootSuManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.talnetra.device.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 录像产生的log日志
 */
public class LogcatManager {
	private static final String TAG = "LogcatManager";
	/**
	 * The trailing separator lets file names be appended directly.
	 */
	private static final String log_filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "CameraRecord" + File.separator ;
	private static final int DETECT_INTERVAL = 120000;    // 2min
	private static final int MSG_DETECT = 1;
	private static final int MSG_CHANGE_LOGCAT = 2;

	private Context mContext;
	private RootSuManager mRootSuManager;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/**
	 * Date of the file the running logcat writes to; logcat() sets it on its worker thread, and
	 * the hourly check compares against it.
	 */
	private String lastName = null;  // 上次保存log日志名字
	/**
	 * Written under the object lock by stopLogcat and read inside the synchronized MSG_DETECT
	 * block, so a detect already in progress finishes first, and later detects return without
	 * restarting anything.
	 */
	private boolean isLogcatStop = false;  // logcat是否已经停止

	public LogcatManager(Context context) {
		mContext = context;
		// System service looked up by this string name; it is passed to every FileUtil.execCommand
		// call.
		mRootSuManager = (RootSuManager) context.getSystemService("RootSu_SERVICE");
	}

	// 开启logcat监听日志输出情况
	public void startLogcat() {
		Log.i(TAG, "startLogcat ~~~~~~~ ");
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CameraRecord";
		File file = new File(path);
		// mkdir creates only the last directory level.
		if (!file.exists()) {
			file.mkdir();
		}

		isLogcatStop = false;

		// The thread and handler are built only on the first start, or after destroyLogcat has set
		// the thread to null, so repeated starts reuse one thread.
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread(TAG);
			mHandlerThread.start();

			mHandler = new Handler(mHandlerThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_DETECT:
						synchronized (LogcatManager.this) {
							Log.i(TAG, "MSG_DETECT");
							if (isLogcatStop) {
								// Returning here also skips the reschedule at the end, which ends
								// the watchdog chain.
								return;
							}

							String logcat_cmd = "logcat -v time MainActivity_c picFile videoFile";
							String tmpFile = "echo.tmp";
							if (!findLogcat(logcat_cmd, tmpFile)) {
								logcat();
							}

							// 输出kmsg
							String kmsg_cmd = "cat /proc/kmsg";
							String kmsg_tmpFile = "kmsg.tmp";
							if (!findLogcat(kmsg_cmd, kmsg_tmpFile)) {
								logcatKmsg();
							}

							mHandler.sendEmptyMessageDelayed(MSG_DETECT, DETECT_INTERVAL);
						}
						break;
					case MSG_CHANGE_LOGCAT:
						Log.i(TAG, "msg change logcat");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String name = sdf.format(new Date());

						// If lastName holds yesterday's date, or is still null because logcat()
						// found a capture already running, the names differ. The running logcat is
						// then killed and restarted, so logcat() opens a file named with the
						// current date.
						if (!name.equals(lastName)) {
							String logcat_cmd = "logcat -v time MainActivity_c picFile videoFile";
							String tmpFile = "echo.tmp";
							if (findLogcat(logcat_cmd, tmpFile)) {
								killLogcat(logcat_cmd, tmpFile);
							}
							logcat();

							// Restarts the 2-minute watchdog timer from the moment of this
							// restart.
							mHandler.removeMessages(MSG_DETECT);
							mHandler.sendEmptyMessageDelayed(MSG_DETECT, DETECT_INTERVAL);
						}
						// Rescheduled whether or not the date changed, so the check repeats every
						// 3,600,000 ms.
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_LOGCAT, 60 * 60 * 1000);
						break;
					}
				}
			};
		}

		// This runs on the caller's thread, and findLogcat pauses 400 ms in total, so the caller
		// blocks for at least that long.
		String logcat_cmd = "logcat -v time MainActivity_c picFile videoFile";
		String tmpFile = "echo.tmp";
		if (!findLogcat(logcat_cmd, tmpFile)) {
			logcat();
		}

		// 输出kmsg
		logcatKmsg();

		mHandler.sendEmptyMessageDelayed(MSG_DETECT, DETECT_INTERVAL);
		Log.i(TAG, "send msg delay: " + 60 * 60 * 1000);
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_LOGCAT, 60 * 60 * 1000);  // 1个小时
	}

	/**
	 * Synchronized with the MSG_DETECT block, so the watchdog cannot restart a capture between
	 * setting the flag and the kills.
	 */
	public synchronized void stopLogcat() {
		isLogcatStop = true;
		mHandler.removeMessages(MSG_DETECT);
		mHandler.removeMessages(MSG_CHANGE_LOGCAT);

		String kmsg_cmd = "cat /proc/kmsg";
		String kmsg_tmpFile = "kmsg.tmp";
		killLogcat(kmsg_cmd, kmsg_tmpFile);

		String logcat_cmd = "logcat -v time MainActivity_c picFile videoFile";
		String tmpFile = "echo.tmp";
		killLogcat(logcat_cmd, tmpFile);
	}

	/**
	 * mHandler stays set but its looper is gone; the next startLogcat builds a new thread and
	 * handler because mHandlerThread is null.
	 */
	public void destroyLogcat() {
		stopLogcat();
		mHandler.removeMessages(MSG_DETECT);
		mHandlerThread.quit();
		mHandlerThread = null;
	}

	/**
	 * Runs on a new thread because findLogcat sleeps and the shell call can block.
	 */
	private void logcat() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "logcat start");
				// 可能上个线程里的命令已经执行，判断一下
				String logcat_cmd = "logcat -v time MainActivity_c picFile videoFile";
				String tmpFile = "echo.tmp";
				// Checked again because an earlier thread may already have started the capture.
				if (findLogcat(logcat_cmd, tmpFile)) {
					return;
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// lastName is updated only when this thread actually launches a new capture.
				lastName = sdf.format(new Date());

				// The grep pattern used by findLogcat is a prefix of this command line, so its ps
				// line matches. "*:S" silences all other tags, ">>" keeps earlier content when
				// restarting on the same day, and "&" lets execCommand return.
				String command = "logcat -v time MainActivity_c picFile videoFile AndroidRuntime DEBUG "
					 + "RecorderService CameraManager FileManager MediaRecorder HALCameraFactory CameraHardware CameraService "
					 + "LaunchActivity ShutdownThread ShutDownManager ShutDownService H264enc VideoEnc_Component "
					 + "AudioManager MediaPlaybackService LogcatManager "
					 + "V4L2CameraDevice Camera CedarXRecorder PreviewWindow CallbackNotifier CameraClient ServiceManager "
					 + "MediaPlayer StagefrightPlayer AwesomePlayer AudioPlayer "
					 + "Process *:S >> " + log_filePath + lastName + ".log &";
				FileUtil.execCommand(command, mRootSuManager);
				Log.i(TAG, "logcat exec end");
			}
		}).start();
	}

	private void logcatKmsg() {
		new Thread(new Runnable() {
			public void run() {
				Log.i(TAG, "logcat kmsg start");
				String cmd = "cat /proc/kmsg";
				String tmpFile = "kmsg.tmp";
				if (!findLogcat(cmd, tmpFile)) {
					// Appends kernel messages, so restarts never truncate kmsg.log.
					FileUtil.execCommand("cat /proc/kmsg >> " + log_filePath + "kmsg.log &", mRootSuManager);
					Log.i(TAG, "logcatKmsg exec end");
				}
			}
		}).start();
	}

	private boolean findLogcat(String cmd, String tmpFile) {
		Log.i(TAG, "findLogcat: " + cmd);

		// The grep process matches its own pattern, which is why lines containing "grep" are
		// skipped. The 200 ms pauses sit between writing the temp file, changing its mode and
		// reading it.
		FileUtil.execCommand("busybox ps -o pid,args | grep \"" + cmd + "\" > /data/local/tmp/" + tmpFile, mRootSuManager);
		SystemClock.sleep(200);
		List<String> logcatPidList = new ArrayList<String>();
		String logcat_pid = null;
		// Mode 644 makes the file readable by all users, so readFileByLines can open it.
		FileUtil.execCommand("chmod 644 /data/local/tmp/" + tmpFile, mRootSuManager);
		SystemClock.sleep(200);
		List<String> find_tmpList = FileUtil.readFileByLines("/data/local/tmp/" + tmpFile);
		for (int i = 0; i < find_tmpList.size(); i++) {
			String logcatName = find_tmpList.get(i);
			if (logcatName.contains("grep")) {   // 把grep命令的脚本 过滤掉
				continue;
			}
			// ps -o pid,args puts the right-aligned pid first: "  1234 logcat -v time ..." gives "
			// 1234", trimmed to "1234".
			String putString = find_tmpList.get(i).substring(0, 6).trim();
			String pid = putString.split(" ")[0];
			logcatPidList.add(pid);
			Log.e(TAG, "findLogcat [ logcat pid ] == " + pid);
			logcat_pid = pid;
		}
		// True if at least one line that is not grep remained; logcat_pid holds the last pid
		// found.
		return !TextUtils.isEmpty(logcat_pid);
	}

	/**
	 * Same search as findLogcat but without the pauses, and each matching pid is killed.
	 */
	private boolean killLogcat(String cmd, String tmpFile) {
		Log.i(TAG, "killLogcat: " + cmd);

		FileUtil.execCommand("busybox ps -o pid,args | grep \"" + cmd + "\"> /data/local/tmp/" + tmpFile, mRootSuManager);
		List<String> logcatPidList = new ArrayList<String>();
		FileUtil.execCommand("chmod 644 /data/local/tmp/" + tmpFile, mRootSuManager);
		List<String> find_tmpList = FileUtil.readFileByLines("/data/local/tmp/" + tmpFile);
		Log.i(TAG, "exitLogcat ~~~~~~~~~~~~ size: " + find_tmpList.size());
		String logcat_pid = null;
		for (int i = 0; i < find_tmpList.size(); i++) {
			String putString = find_tmpList.get(i);
			if (putString.contains("grep")) {   // 把grep命令的脚本 过滤掉
				Log.i(TAG, "exitLogcat skip ");
				continue;
			}

			putString = find_tmpList.get(i).substring(0, 6).trim();
			String pid = putString.split(" ")[0];
			logcatPidList.add(pid);
			Log.e(TAG, "kill [ logcat pid ] == " + pid);
			logcat_pid = pid;
			FileUtil.execCommand(new String[]{"kill", pid}, mRootSuManager);
		}
		return !TextUtils.isEmpty(logcat_pid);
	}

	private BroadcastReceiver mDateChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			}
		}
	};
}
