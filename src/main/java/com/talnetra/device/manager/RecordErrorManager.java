/*
 * Watches video encoder log output for one error string and calls OnErrorListener when it is
 * found. While resumed, ErrorAnalyst keeps a root logcat filtered to H264enc writing
 * record_error.log, and the handler thread scans that file every 5 seconds. On a hit the listener
 * is notified; otherwise, if the file does not exist, the capture is killed. Each scan restarts a
 * missing capture and reschedules itself until pause sets isPause. pause kills the capture and
 * clears the log buffer, and stop also quits the thread.
 */
package com.talnetra.device.manager;

import android.app.RootSuManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talnetra.device.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/*
 * 输出录像错误日志到本地
 */
public class RecordErrorManager {
	private static final String TAG = "RecordErrorManager";

	/**
	 * Milliseconds between scans.
	 */
	private static final int AnalyTimeInterval = 5000;  // ms
	private static final int MSG_Analysis = 1;

	private Context mContext;
	private RootSuManager mRootSuManager;
	private HandlerThread mHandlerThread;
	private ErrorAnalyHandler mAnalyHandler;
	private ErrorAnalyst mErrorAnalyst;
	private OnErrorListener mErrorListener;
	/**
	 * Starts true, so no scan runs until resume. Callers write it, and the handler thread reads
	 * it.
	 */
	private boolean isPause = true;

	public RecordErrorManager(OnErrorListener l, Context context) {
		mContext = context;
		mRootSuManager = (RootSuManager) context.getSystemService("RootSu_SERVICE");
		mErrorAnalyst = new ErrorAnalyst();

		this.mErrorListener = l;

		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mAnalyHandler = new ErrorAnalyHandler(mHandlerThread.getLooper());
	}

	public void pause() {
		Log.i(TAG, "pause ~~~~~~~~~~~~~~~~~~~");
		isPause = true;
		mAnalyHandler.removeMessages(MSG_Analysis);
		mErrorAnalyst.exitLogcat();
	}

	public void resume() {
		Log.i(TAG, "resume ~~~~~~~~~~~~~~~~~~~~~~~ ");
		isPause = false;
		mErrorAnalyst.startObserver();
		// The hasMessages check keeps at most one pending scan, so repeated resume calls do not
		// start parallel chains.
		if (!mAnalyHandler.hasMessages(MSG_Analysis)) {
			mAnalyHandler.sendEmptyMessageDelayed(MSG_Analysis, AnalyTimeInterval * 1);
		}
	}

	public void deleteErrorLogFile() {
		Log.i(TAG, "deleteErrorLogFile ~~~~~~~~~~~~~~~~~ ");
		mErrorAnalyst.deleteLogFile();
	}

	public void stop() {
		Log.i(TAG, "stop ~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
		// Quitting first discards pending scans; pause then kills the capture on the caller's
		// thread.
		mHandlerThread.quit();
		pause();
	}

	private class ErrorAnalyHandler extends Handler {
		public ErrorAnalyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_Analysis:
				Log.i(TAG, "start analysis");
				boolean isError = mErrorAnalyst.isError();
				Log.i(TAG, "analysis result: " + isError);
				if (isError) {
					if (mErrorListener != null) {
						 // Called on the handler thread. As long as the file still contains the
						 // key, every later scan calls the listener again.
						 mErrorListener.onErrorFound();
					}
				} else {
					if (!mErrorAnalyst.isRecordFileCreated()) {
						Log.i(TAG, "record error file not created");
						// With the file gone, the capture is killed, so the next startObserver
						// launches a new one that recreates the file.
						mErrorAnalyst.exitLogcat();
					}
				}

				if (!isPause) {
					// startObserver starts a capture only if none is found, so calling it on every
					// scan is harmless when one is running.
					mErrorAnalyst.startObserver();
					mAnalyHandler.sendEmptyMessageDelayed(MSG_Analysis, AnalyTimeInterval * 1);
				}
				break;

			default:
				break;
			}
		}
	}

	public interface OnErrorListener {
		public void onErrorFound();
	}

	private class ErrorAnalyst {
		private static final String ERROR_FILE = "/sdcard/CameraRecord/record_error.log";

		public boolean isRecordFileCreated() {
			File errorLog = new File(ERROR_FILE);
			return errorLog.exists();
		}

		public boolean isError() {
			File errorLog = new File(ERROR_FILE);
			if (!errorLog.exists()) {
				return false;
			}

			BufferedReader reader = null;
			try {
				FileInputStream fis = new FileInputStream(errorLog);
				reader = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				// Only lines containing this key count as an error.
				String key = "PIC_ENC_ERR_NO_MEM_SPACE";

				while((line = reader.readLine()) != null) {
					if (line.contains(key)) {
						Log.i(TAG, "error found : " + line);
						// Returns at the first match; the finally block still closes the reader.
						return true;
					}
				}
				return false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}  catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, "IOException: " + e.getMessage());
				return false;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public void deleteLogFile() {
			File errorLog = new File(ERROR_FILE);
			if (errorLog.exists()) {
				Log.i(TAG, "start delete logfile");
				Log.i(TAG, "end delete logfile " + errorLog.delete());
			}
		}

		public void startObserver() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!findLogcat()) {
						// ">" truncates the file each time a new capture starts, and "*:S"
						// silences every tag except H264enc.
						FileUtil.execCommand("logcat -v time H264enc *:S > /sdcard/CameraRecord/record_error.log &", mRootSuManager);
					}
					Log.i(TAG, "logcat thread exitResp");
				}
			}).start();
		}

		private boolean findLogcat() {
			FileUtil.execCommand("busybox ps -o pid,args | grep \"logcat -v time H264enc \" > /data/local/tmp/echo.tmp",
					mRootSuManager);
			List<String> logcatPidList = new ArrayList<String>();
			String logcat_pid = null;
			FileUtil.execCommand("chmod 644 /data/local/tmp/echo.tmp ", mRootSuManager);
			List<String> find_tmpList = FileUtil.readFileByLines("/data/local/tmp/echo.tmp");
			for (int i = 0; i < find_tmpList.size(); i++) {
				String logcatName = find_tmpList.get(i);
				if (logcatName.contains("grep")) {   // 把grep命令的脚本 过滤掉
					continue;
				}
				// Takes the pid from the first six characters of the ps line, for example "  1234
				// logcat ..." gives "1234".
				String putString = find_tmpList.get(i).substring(0, 6).trim();
				String pid = putString.split(" ")[0];
				logcatPidList.add(pid);
				Log.e(TAG, "[ logcat pid ] == " + pid);
				logcat_pid = pid;
			}
			return !TextUtils.isEmpty(logcat_pid);
		}

		public boolean exitLogcat() {
			FileUtil.execCommand("busybox ps -o pid,args | grep \"logcat -v time H264enc \"> /data/local/tmp/echo.tmp",
					mRootSuManager);
			List<String> logcatPidList = new ArrayList<String>();
			List<String> find_tmpList = FileUtil.readFileByLines("/data/local/tmp/echo.tmp");
			String logcat_pid = null;
			for (int i = 0; i < find_tmpList.size(); i++) {
				String logcatName = find_tmpList.get(i);
				if (logcatName.contains("grep")) {   // 把grep命令的脚本 过滤掉
					continue;
				}
				String putString = find_tmpList.get(i).substring(0, 6).trim();
				String pid = putString.split(" ")[0];
				logcatPidList.add(pid);
				Log.e(TAG, "kill [ logcat pid ] == " + pid);
				logcat_pid = pid;
				// Every matching pid is killed, not just the last one.
				FileUtil.execCommand(new String[]{"kill", pid}, mRootSuManager);
			}
			// Clears the log buffer after the kills, so the next capture starts from an empty
			// buffer instead of replaying old H264enc lines.
			FileUtil.execCommand("logcat -c", mRootSuManager);
			return !TextUtils.isEmpty(logcat_pid);
		}
	}

}
