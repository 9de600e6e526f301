/*
 * Caches recording settings from the private "Settings" shared preferences and keeps that cache
 * current. The constructor registers itself as the change listener and then loads every value
 * through getSettingsPara. After that, onSharedPreferenceChanged re-reads only the changed key and
 * passes the key on to the OnConfigChangedListener. The record mode decides which preference keys
 * feed the video and picture resolutions, so the mode is read before those values. Getters return
 * cached fields without touching the preferences.
 */
package com.talnetra.device.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ConfigManager implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static final  String TAG = "ConfigManager";
	
	public static final String sPref_WaterMark0 = "watermark0";
	public static final String sPref_WaterMark1 = "watermark1";
	public static final String sPref_RecordTime = "recording_time";
	public static final String sPref_RecordCamera = "record_camera";
	public static final String sPref_Resolution = "resolution";
	public static final String sPref_TwoResolution = "two_resolution";
	public static final String sPref_FourResolution = "four_resolution";
	public static final String sPref_locked = "spref_locked";
	public static final String sPref_Collision_Detect = "collision_detect";
	public static final String spref_Collision_Sensitive = "collision_sensitive";
	public static final String sPref_PicResolution = "pic_resolution";
	public static final String sPref_TwoPicResolution = "two_pic_resolution";
	
	// 视频录制模式
	public static final String sPref_RecordMode = "record_mode";
	
	public static final String sPref_Sound = "sound";
	
	
	
	
	
	
	/**
	 * Watermark flags indexed by camera number, 0 or 1.
	 */
	private boolean[] mWatermark = new boolean[2];
	private boolean sound;
	private int recordTime;
	private int record_camera;
	private int recordResolution;
	private int iHeight;
	private int iWidth;
	private int picResolution;
	private boolean isLocked = false;
	private boolean isCollisionDetectEnable = false;
	private float collision_sensitive;
	/**
	 * Record mode: 0, 1 and 2 each pick a video resolution key, but only 0 and 1 pick a picture
	 * resolution key; any other value leaves the cached resolutions untouched.
	 */
	private int recordMode;

	private Context mContext;
	private OnConfigChangedListener mConfigChangedListener;
	public ConfigManager(Context context,OnConfigChangedListener configChangedListener)
	{
		mContext = context;
		mSettingsPreference = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// SharedPreferences holds change listeners weakly, so callbacks keep arriving only while
		// this object stays strongly referenced.
		mSettingsPreference.registerOnSharedPreferenceChangeListener(this);
		
		mConfigChangedListener = configChangedListener;
		getSettingsPara();
	}
	 
	private SharedPreferences mSettingsPreference;
	

	/**
	 * Reloads every cached setting, each with its default. The constructor calls it once, and it
	 * can be called again to reload all values.
	 */
	public void getSettingsPara() {
		
		Log.i(TAG, "getSettingPara--------------------");

		mWatermark[0] = mSettingsPreference.getBoolean(sPref_WaterMark0,true);
		mWatermark[1] = mSettingsPreference.getBoolean(sPref_WaterMark1,true);
		
		Log.i(TAG, "getSettingsPara mWatermark[0]: " + mWatermark[0] + " mWatermark[1]: " + mWatermark[1]);

		sound = mSettingsPreference.getBoolean(sPref_Sound,true);
		
		// 储存时间 秒，转换为毫秒
		recordTime = (int) (mSettingsPreference.getLong(sPref_RecordTime, 5*60) * 1000);

		record_camera = mSettingsPreference.getInt(sPref_RecordCamera,2);

		isLocked = mSettingsPreference.getBoolean(sPref_locked,false);

		isCollisionDetectEnable = mSettingsPreference.getBoolean(sPref_Collision_Detect,true);
		
		collision_sensitive = mSettingsPreference.getFloat(spref_Collision_Sensitive, 6);
		
		// Read before updateRecordResolution and the picture branch below, since both choose their
		// key from this mode.
		recordMode = mSettingsPreference.getInt(sPref_RecordMode,0);
		
		updateRecordResolution();
		
		// Mode 0 reads pic_resolution and mode 1 reads two_pic_resolution, both defaulting to 1.
		// For mode 2, picResolution keeps its previous value, which is 0 on first load.
		if(recordMode == 0)
		{
			picResolution = mSettingsPreference.getInt(sPref_PicResolution,1);
		}else if(recordMode == 1)
		{
			picResolution = mSettingsPreference.getInt(sPref_TwoPicResolution,1);
		}
		
		Log.i("whyRecord", "pic resolution: " + picResolution);
	}
	
	
	/**
	 * camera must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isCameraWaterMarkEnabled(int camera) {
		return mWatermark[camera];
	}
	
	public boolean isSoundRecord()
	{
		return sound;
	}
	
	public int getRecordTime()
	{
		return recordTime;
	}
	
	public int getRecordCamera()
	{
		return record_camera;
	}
	
	public int getHeight() {
		return iHeight;
	}

	public int getWidth() {
		
		Log.i("whyRecord", "getWidth " + iWidth);
		return iWidth;
	}
	
	public int getRecordResolution() {
		return recordResolution;
	}
	
	public float getCollisionSensitive() {
		return collision_sensitive;
	}
	
	public boolean isLocked()
	{
		return isLocked;
	}
	
	public boolean isCollisionEnable()
	{
		return isCollisionDetectEnable;
	}
	
	public int getRecordMode()
	{
		return recordMode;
	}
	
	public int getPicResolution()
	{
		return picResolution;
	}
	
	/**
	 * Only writes the preference. isLocked is updated when the resulting change callback reaches
	 * onSharedPreferenceChanged.
	 */
	public void setLocked(boolean locked)
	{
		mSettingsPreference.edit().putBoolean(sPref_locked,locked).commit();
	}

	public interface OnConfigChangedListener
	{
		void onConfigChange(String key);
	}

	/**
	 * Refreshes only the cached field tied to the changed key, then forwards the key to the
	 * listener, including keys that update nothing here. A null key equals no constant, so it only
	 * reaches the listener.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		Log.i(TAG, "onSharedPreferenceChanged key: " + key);
		
		if(sPref_WaterMark0.equals(key))
		{
			mWatermark[0] = sharedPreferences.getBoolean(sPref_WaterMark0, true);
		}else if(sPref_WaterMark1.equals(key))
		{
			mWatermark[1] = sharedPreferences.getBoolean(sPref_WaterMark1, true);
		}else if(sPref_RecordCamera.equals(key))
		{
			record_camera = sharedPreferences.getInt(sPref_RecordCamera, 2);
		}else if(sPref_RecordTime.equals(key))
		{
			// A missing key here falls back to 180 s, giving 180000 ms.
			recordTime = (int) (sharedPreferences.getLong(sPref_RecordTime, 180) * 1000);
		}else if(sPref_Resolution.equals(key))
		{
			updateRecordResolution();
			Log.i("whyRecord", "onSharedPreferenceChanged iWidth: " + iWidth);
		}else if(sPref_TwoResolution.equals(key))
		{
			updateRecordResolution();
		}else if(sPref_FourResolution.equals(key))
		{
			updateRecordResolution();
		}else if(sPref_locked.equals(key))
		{
			isLocked = mSettingsPreference.getBoolean(sPref_locked, false);
		}else if(sPref_Collision_Detect.equals(key))
		{
			isCollisionDetectEnable = mSettingsPreference.getBoolean(sPref_Collision_Detect, false);
		}else if(spref_Collision_Sensitive.equals(key))
		{
			collision_sensitive = mSettingsPreference.getFloat(spref_Collision_Sensitive, 6);
		}else if(sPref_RecordMode.equals(key))
		{
			// On a mode change the picture key is re-selected first, then the video key. In mode
			// 2, picResolution stays as before.
			recordMode = mSettingsPreference.getInt(sPref_RecordMode,0);
			
			if(recordMode == 0)
			{
				picResolution = mSettingsPreference.getInt(sPref_PicResolution,1);
			}else if(recordMode == 1)
			{
				picResolution = mSettingsPreference.getInt(sPref_TwoPicResolution,1);
			}
			
			updateRecordResolution();
			
		}else if(sPref_Sound.equals(key))
		{
			sound = mSettingsPreference.getBoolean(sPref_Sound, true);
		}else if(sPref_PicResolution.equals(key) && recordMode == 0)
		{
			picResolution = mSettingsPreference.getInt(sPref_PicResolution,1);
		}else if(sPref_TwoPicResolution.equals(key) && recordMode == 1)
		{
			picResolution = mSettingsPreference.getInt(sPref_TwoPicResolution,1);
		}
		
		if(mConfigChangedListener != null)
		{
			mConfigChangedListener.onConfigChange(key);
		}
	}
	
	
	
	/**
	 * Mode 0 reads resolution (default 2), mode 1 reads two_resolution (default 1), and mode 2
	 * reads four_resolution (default 1). Any other mode leaves recordResolution unchanged.
	 */
	private void updateRecordResolution()
	{
		if(recordMode == 0)
		{
			recordResolution = mSettingsPreference.getInt(sPref_Resolution, 2);
		}else if(recordMode == 1)
		{
			recordResolution = mSettingsPreference.getInt(sPref_TwoResolution, 1);
		}else if(recordMode == 2)
		{
			recordResolution = mSettingsPreference.getInt(sPref_FourResolution, 1);
		}
	}
}
