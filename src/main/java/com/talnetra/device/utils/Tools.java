/*
 * Static helpers for a networked Android terminal: they frame outgoing protocol messages, rebuild
 * incoming split messages, convert between bytes, hex, BCD and time strings, keep counters and
 * identity strings in SharedPreferences, and run small UI, audio, file and package tasks. Outgoing
 * data goes from _getDataPacket or _getDeadZoneDatapacket through upLoadPacket and upDataPacket,
 * which fill a static DataPacket template and return a clone of it. setPacket then turns a packet
 * into a header, body, XOR checksum and escaped frame, and takes its serial number from
 * getMsgSerialNumber. Incoming parts go through one of the checkSubpackage overloads, and the
 * map-based one answers each part with generalResponse. Several static fields carry state between
 * calls: the progress-dialog list that bufferAM fills and amDis empties, the last click time, a
 * cached preferences handle, the byte-array list that readBytes reuses, and a SoundPool built on
 * first use.
 */
package com.talnetra.device.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.db.GNSS;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.helper.PicResHelper;
import com.talnetra.device.interfaces.IModel;
import com.talnetra.device.model.ClientGeneralResponse;
import com.talnetra.device.model.DataUpStream;
import com.talnetra.device.utils.overwrite.SparseArray;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.greendao.AbstractDao;

import static com.talnetra.device.utils.SharedPreferencesUtils.getParam;
import static com.talnetra.device.utils.SharedPreferencesUtils.setParam;


public class Tools {

	public static final String TAG = "Tools";
	static final String HEXString = "0123456789ABCDEF";
	/**
	 * Time of the previous isFastClickOrIsConn call in epoch milliseconds; it starts at 0, so the
	 * first call is never treated as a fast click.
	 */
	private static long lastClickTime;
	/**
	 * Window in milliseconds inside which a repeated isFastClickOrIsConn call counts as a double
	 * click.
	 */
	private static int spaceTime = 300;
	/**
	 * Progress dialogs opened by bufferAM; amDis dismisses the ones still showing and empties the
	 * list.
	 */
	private static List<Dialog> listDialog = new ArrayList<>();
	/**
	 * Negative status codes that showErr maps to messages; codes with no constant here, such as -7
	 * or -30, match no case and leave the text unchanged.
	 */
	private final static int FM1702_NOTAGERR = -1;
	private final static int FM1702_CRCERR = -2;
	private final static int FM1702_EMPTY = -3;
	private final static int FM1702_AUTHERR = -4;
	private final static int FM1702_PARITYERR = -5;
	private final static int FM1702_CODEERR = -6;
	private final static int FM1702_SERNRERR = -8;
	private final static int FM1702_SELECTERR = -9;
	private final static int FM1702_NOTAUTHERR = -10;
	private final static int FM1702_BITCOUNTERR = -11;
	private final static int FM1702_BYTECOUNTERR = -12;
	private final static int FM1702_RESTERR = -13;
	private final static int FM1702_TRANSERR = -14;
	private final static int FM1702_WRITEERR = -15;
	private final static int FM1702_INCRERR = -16;
	private final static int FM1702_DECRERR = -17;
	private final static int FM1702_READERR = -18;
	private final static int FM1702_LOADKEYERR = -19;
	private final static int FM1702_FRAMINGERR = -20;
	private final static int FM1702_REQERR = -21;
	private final static int FM1702_SELERR = -22;
	private final static int FM1702_ANTICOLLERR = -23;
	private final static int FM1702_INTIVALERR = -24;
	private final static int FM1702_READVALERR = -25;
	private final static int FM1702_DESELECTERR = -26;
	private final static int MI_REQBERR = -27;
	private final static int MI_ATTRIBERR = -28;
	private final static int MI_GETTYPEBERR = -29;
    private final static int FM1702_CMD_ERR = -42;
    private final static int FM1702_CHIPERR = -43;
    private final static int TYPEERR = -44;
	/**
	 * Patterns for getSimpleDateFormat; T_YEAR_2_SEC yields 12 digits, which str2Bcd packs into 6
	 * bytes.
	 */
	public static final String T_YEAR_MONTH_DAY = "yyMMdd";
	public static final String T_HOUR_MIN_SEC = "HHmmss";
	public static final String UNIT_KM = "km";
	public static final String UNIT_MIN = "min";
	public static final String UNIT_NON = "";
	public static final String T_YEAR_2_SEC = "yyMMddHHmmss";
	public static final String T_MONTH_DAY = "MMdd";
	/**
	 * Sphere radius in metres used by gps2m; getDistance keeps its own local copy of the same
	 * value.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Handle to the "share_data" preferences file, cached on the first getMsgSerialNumber call;
	 * the other preference helpers use the separate "app" file.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Reused by every readBytes(ByteBuf, int...) call, which clears it first, so a list returned
	 * earlier is emptied and refilled by the next call.
	 */
	private static ArrayList<byte[]> list;
	/**
	 * Built on the first playHintTone call and kept for later calls.
	 */
	private static SoundPool sp;

	public static PicResHelper getPicInfo(String name){return new PicResHelper(name);}

	/**
	 * A null view is ignored, and a code that matches no case leaves the view's current text in
	 * place.
	 */
	public static void showErr(TextView textView, int errorValue) {
		if (textView == null) return;
		switch (errorValue) {
		case FM1702_NOTAGERR:
			textView.setText("无卡");
			break;
		case FM1702_CRCERR:
			textView.setText("卡片CRC校验错误");
			break;
		case FM1702_EMPTY:
			textView.setText("数值溢出错误");
			break;
		case FM1702_AUTHERR:
			textView.setText("验证不成功");
			break;
		case FM1702_PARITYERR:
			textView.setText("通讯错误(BCC校验错)");
			break;
		case FM1702_CODEERR:
			textView.setText("卡片奇偶校验错误");
			break;
		case FM1702_SERNRERR:
			textView.setText("卡片序列号错误(anti-collision 错误)");
			break;
		case FM1702_SELECTERR:
			textView.setText("卡片数据长度字节错误(SELECT错误)");
			break;
		case FM1702_NOTAUTHERR:
			textView.setText("卡片没有通过验证");
			break;
		case FM1702_BITCOUNTERR:
			textView.setText("从卡片接收到的位数错误");
			break;
		case FM1702_BYTECOUNTERR:
			textView.setText("从卡片接收到的字节数错误仅读函数有效");
			break;
		case FM1702_RESTERR:
			textView.setText("调用restore函数出错");
			break;
		case FM1702_TRANSERR:
			textView.setText("调用transfer函数出错");
			break;
		case FM1702_WRITEERR:
			textView.setText("调用write函数出错");
			break;
		case FM1702_INCRERR:
			textView.setText("调用increment函数出错");
			break;
		case FM1702_DECRERR:
			textView.setText("调用decrement函数出错");
			break;
		case FM1702_READERR:
			textView.setText("调用read函数出错");
			break;
		case FM1702_LOADKEYERR:
			textView.setText("调用LOADKEY函数出错");
			break;
		case FM1702_FRAMINGERR:
			textView.setText("FM1702帧错误");
			break;
		case FM1702_REQERR:
			textView.setText("调用req函数出错");
			break;
		case FM1702_SELERR:
			textView.setText("调用sel函数出错");
			break;
		case FM1702_ANTICOLLERR:
			textView.setText("调用anticoll函数出错");
			break;
		case FM1702_INTIVALERR:
			textView.setText("调用初始化函数出错");
			break;
		case FM1702_READVALERR:
			textView.setText("调用高级读块值函数出错");
			break;
		case FM1702_DESELECTERR:
			textView.setText("取消选定错误");
			break;
		case MI_REQBERR:
			textView.setText("寻B卡错误");
			break;
		case MI_ATTRIBERR:
			textView.setText("ATTRIB B卡错误");
			break;
		case MI_GETTYPEBERR:
			textView.setText("获取B卡卡号错误");
			break;
        case FM1702_CMD_ERR:                                                    
            textView.setText("命令错误");          break;
        case FM1702_CHIPERR:                                                     
            textView.setText("芯片未加电或已损坏");  break;
        case TYPEERR:                                                                                
            textView.setText(" 初始化类型失败");   break;
		}
	}

	/**
	 * Returns null when the context is not a MainActivity, so callers must check the result before
	 * using it.
	 */
	public static MainActivity main(Context context) {
		if(!(context instanceof MainActivity))return null;
		return (MainActivity) context;
	}




	/**
	 * Applies the same visibility constant to each view and returns how many views were passed.
	 */
	public static int setVisible(int visible, View... v) {
		for (View view : v) {
			view.setVisibility(visible);
		}
		return v.length;
	}

	public static SimpleClient getClient() {
		return SimpleClient.sharedInstance();
	}

	/**
	 * Gives a value from 0 to 998999 plus the rest up to 999998, with no zero padding, so the
	 * string is one to six digits long.
	 */
	public static String getRnd() {
		Random random = new Random();
		return String.valueOf(random.nextInt(999999));

	}

	/**
	 * A Gson parse failure is logged and gives null, so callers must check for null.
	 */
	public static <T> T toModel(String json, Class<T> t) {
		T model = null;
		try {
			model = new Gson().fromJson(json, t);
		} catch (Exception e) {
			Log.i(TAG, "toModel: " + e);
		}
		return model;
	}

	/**
	 * Returns true when the caller should stop: a null response, or a result code other than
	 * "1001", in which case the response message is also shown as a toast.
	 */
	public static boolean disable(IModel res) {
		if (res == null) {
			return true;
		}

		if (!res.getRes().equals("1001")) {
			MToast.showToast(App.getContext(), res.getMsg());
			return true;
		}

		return false;
	}

	/**
	 * The GMT zone keeps the local offset out of the HH:mm:ss output. Because HH wraps every 24
	 * hours, whole days are added back to the hour field: 90061 s formats as "01:01:01", day is 1,
	 * and the hour becomes 1 + 24 = 25, giving "25:01:01".
	 */
	public static String getFormatTime(int second) {
		SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
		df.applyPattern("HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String data = df.format(second * 1000);
		int day = second / 60 / 60 / 24;
		if (day > 0) {
			int d = Integer.parseInt(data.substring(0, 2)) + 24 * day;

			data = d + data.substring(2, data.length());
		}

		return data;
	}

	/**
	 * Haversine distance in metres between two points given as latitude then longitude in degrees.
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, that is a tenth of a millimetre.
		s = Math.round(s * 10000) / 10000.0;
		return s;

	}

	/**
	 * Shows a progress dialog, records it in listDialog, and runs the callback 500 ms later on a
	 * Handler bound to the calling thread, which therefore needs a Looper. The dialog stays open
	 * until amDis is called.
	 */
	public static MProgressDialog bufferAM(Context context, String text, final IDelayPerform performEvent) {
		MProgressDialog mProgressDialog = new MProgressDialog(context, R.style.dialog, text);
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(true);
		listDialog.add(mProgressDialog);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				performEvent.performEvent();
			}
		}, 500);
		return mProgressDialog;
	}

	/**
	 * Callback that bufferAM runs after its delay.
	 */
	public interface IDelayPerform {
		public void performEvent();
	}

	/**
	 * The negative button has no listener, so it only closes the dialog.
	 */
	public static AlertDialog showPop(Context context, String msg, DialogInterface.OnClickListener accept) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.make_sure), accept)
				.setNegativeButton("取消", null);
		AlertDialog ad = ab.show();
		return ad;
	}

	/**
	 * Wraps the item buffer, together with its current readable length, into the extend-message
	 * content. It then fills the static EXTEND_MSG_UPSTREAM template: one setMessageBody overload
	 * gets the encoded body and the other gets the content object. The template is marked for
	 * encryption and the same template object is returned on every call.
	 */
	@NonNull
	public static DataPacket upDataPacket(int upDataType, int dataMark, int messageSerialNumber, String timingTerminalCode, ByteBuf datItem) {

		DataUpStream.ExtendMsgContent emc = new DataUpStream.ExtendMsgContent(upDataType, dataMark, messageSerialNumber, timingTerminalCode, datItem.readableBytes(), datItem);
		DataUpStream dataUpStream = new DataUpStream(emc);
		ByteBuf extendMsgBody = dataUpStream.getMsgBody();
		DataPacket dataPacket = DataPacket.EXTEND_MSG_UPSTREAM;
		dataPacket.setMessageBody(extendMsgBody);
		dataPacket.setMessageBody(emc);
		dataPacket.setEncryption(true);

		return dataPacket;
	}

	/**
	 * Fills the shared template through upDataPacket and returns a clone of it, so the caller does
	 * not hold the template that the next call refills. If cloning fails, the template itself is
	 * returned.
	 */
	public static DataPacket upLoadPacket(int upDataType, int dataMark, int messageSerialNumber, String timingTerminalCode, ByteBuf datItem){
		DataPacket dataPacket = upDataPacket(upDataType, dataMark, messageSerialNumber,  timingTerminalCode,  datItem);
		Log.i(TAG, dataPacket.getMessageBody().readableBytes() + "upLoadPacket: " + datItem.readableBytes());
		try {
			dataPacket = (DataPacket) dataPacket.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		Log.i(TAG, dataPacket.getMessageBody().readableBytes() + "upLoadPacket: " + datItem.readableBytes());
		return dataPacket;
	}


	/**
	 * Uses data mark 0x22; the dead-zone variant below uses 0x23.
	 */
	@NonNull
	public static DataPacket _getDataPacket(ByteBuf msg, int upDataType) {
		return _getDataPacket(msg, upDataType, 0x22);
	}

	public static DataPacket _getDeadZoneDatapacket(ByteBuf msg, int upDataType) {
		Log.i(TAG, "_getDeadZoneDatapacket: ");
		return _getDataPacket(msg, upDataType, 0x23);
	}

	/**
	 * Takes a fresh drive-pack serial from getDrivePackSN and the terminal serial from
	 * preferences.
	 */
	public static DataPacket  _getDataPacket(ByteBuf msg, int upDataType, int dataMark) {
		return upLoadPacket(upDataType, dataMark, getDrivePackSN(), ClassID.getTimingTerminalSN(), msg);
	}

	/**
	 * Read, add one, store: the stored default is 1, so the first call returns 2. The counter is
	 * never wrapped.
	 */
	public static int getDrivePackSN(){
		int sn = (int) getParam(App.getContext(), "drivePackSN", 1);
		sn += 1;
		setParam(App.getContext(), "drivePackSN", sn);
		return sn;
	}

	/**
	 * Stored in the "app" preferences file; getStuSN returns an empty string when nothing was
	 * saved.
	 */
	public static void saveStuInfo(Context context,String stuSn) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		sp.edit().putString("stu_sn",stuSn).apply();
	}

	public static String getStuSN(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		return sp.getString("stu_sn","");
	}

	/**
	 * Uses the application context, so it can be called without an Activity.
	 */
	public static void saveCoachSN(String coachSn) {

		Context context = App.getContext();

		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString("coach_sn",coachSn);
		edit.apply();

	}
	public static String getCoachSN(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		return sp.getString("coach_sn","");
	}

	/**
	 * Send failures are only logged and do not reach the caller.
	 */
	public static void sendPacket(DataPacket upLoadPacket) {
		try {
			SimpleClient.sharedInstance().send(upLoadPacket);
		} catch (Exception e) {
			Log.e(TAG, "readSucc: " + e.getMessage());
		}
	}

	/**
	 * Returns 0 for a missing path, a directory, or an I/O error; the channel is closed in finally
	 * on every path that opened it.
	 */
	public static long getFileSize(File file) {
		FileChannel fc= null;
		try {
			if (file.exists() && file.isFile()) {
				FileInputStream fis; 
				fis= new FileInputStream(file);
					fc= fis.getChannel();
				return fc.size();
			}else {
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally{
			if(fc != null){
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * All eight fields are written in one editor and committed with a single apply.
	 */
	public static void saveT_info( String tid, String tName , String carType, String tSubject, String tCarCode,String  tSchoolName,String tScore,String tPic) {
		Context context = App.getContext();

		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString("tid",tid);
		edit.putString("t_name",tName);
		edit.putString("t_subject",tSubject);
		edit.putString("t_car_code",tCarCode);
		edit.putString("t_school_name",tSchoolName);
		edit.putString("car_type",carType);
		edit.putString("t_score",tScore);
		edit.putString("t_pic",tPic);
		edit.apply();
	}

	/**
	 * Returns the whole "app" preferences file, so callers read the t_* keys written by saveT_info
	 * themselves.
	 */
	public static SharedPreferences getT_info(Context context) {
		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		return settings;
	}

	public static String  getTid(Context context) {
		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		return settings.getString("tid","");
	}
	/**
	 * Values of ten or more characters are split at their midpoint: "ABCDEFGHIJKL" becomes
	 * "ABCDEF\nGHIJKL". A null value leaves the view unchanged.
	 */
	public static void fillData(TextView tv,String pre,String data){
		if(data == null)return;
		if(data.length() >= 10)
			data = data.substring(0,data.length()/2) + "\n" + data.substring(data.length()/2,data.length());
		tv.setText(Html.fromHtml(pre+ "<br><b><big><font size=11>" +data + "</font></big><b/>"));
	}

	/**
	 * The pool is created on the first call; any failure is logged and swallowed.
	 */
	public static void playHintTone() {
		try {
			if(sp == null){
				sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			}
			sp.play(0, 1, 1, 0, 0, 1);
		} catch (Exception e) {
			Log.i(TAG, "openDevice: " + e.getMessage());
		}
	}

	/**
	 * When the stored day of year differs from today's, today is stored and studyRec_id is reset
	 * to 0. Call this before getStuTimeRecordSn so the record numbers start again each day.
	 */
	public static void setStudyTimeSn() {
		SharedPreferences setting = getSP();
		SharedPreferences.Editor edit = setting.edit();
		int day_of_year = setting.getInt("day_of_year", 0);
		if(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != day_of_year){
			edit.putInt("day_of_year", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
			edit.putInt("studyRec_id", 0);
			edit.apply();
		}
	}

	/**
	 * Pre-increments the stored counter, so the first call after a reset returns 1.
	 */
	public static int getStuTimeRecordSn() {
		SharedPreferences setting = getSP();
		int studyRec_id = setting.getInt("studyRec_id", 0);
		SharedPreferences.Editor edit = setting.edit();
		edit.putInt("studyRec_id",++studyRec_id).apply();
		return studyRec_id;
	}

	@NonNull
	private static SharedPreferences getSP() {
		return App.getContext().getSharedPreferences("app",Context.MODE_PRIVATE);
	}


	/**
	 * Builds pre + data + unit and enlarges only the data part to 20 dp. For example, with pre
	 * "v:", data 35 and unit "km", the span covers indices 2 to 4, that is "35". A null data value
	 * leaves the view unchanged.
	 */
	public static void fillDataSpan(TextView tv,String pre,Object data,String unit){
		if (data == null) return;
		data = pre+data+unit;
		SpannableString ss = new SpannableString((String) data);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20,true);
		String string = (String) data;
		ss.setSpan(ass,pre.length(),string.length()-unit.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	public static void fillDataSpan(TextView tv,String pre,Object data){
		fillDataSpan(tv,pre,data,"");
	}

	/**
	 * Same as bufferAM, using the waiting string resource as the dialog text.
	 */
	public static void bufferAMLater(Context context, final IDelayPerform performEvent){
		bufferAM(context, context.getString(R.string.waiting), performEvent);
	}

	/**
	 * Each dialog that is still showing is dismissed, and then the list is cleared so it does not
	 * hold finished dialogs.
	 */
	public static void amDis() {
		if (listDialog.size() == 0) {
			return;
		}
		for (Dialog dialog : listDialog) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		listDialog.clear();

	}

	public static String getSubject(Context context) {
		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		return settings.getString("t_subject","");
	}

	public static void saveVersionName(Context context,String name) {
		SharedPreferences settings = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		settings.edit().putString("version_name",name).apply();
	}

	public static void playHintVoice(Context context, int resourceId) {
		playHintVoice(context, resourceId,null);
	}

	/**
	 * The optional listener runs first and the player is released right after, so the listener
	 * must not keep using the player once it returns.
	 */
	public static void playHintVoice(Context context, int resourceId, final MediaPlayer.OnCompletionListener onCompletionListener) {
		final MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
				mp.release();  // 播完释放播放器
			}
		});
		mediaPlayer.start();
	}

	/**
	 * Parses in the Asia/Shanghai zone through getSimpleDateFormat and returns 0 when parsing
	 * fails.
	 */
	public static long strTime2Long(String format,String timeStr) {
		SimpleDateFormat simpleDateFormat = getSimpleDateFormat(format);
		try {
			return simpleDateFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}



	public static String bytes2HexStr(byte[] resp) {
		return bytesToHexString(resp);
	}

	/**
	 * The hex string is parsed as a long and then cut to int: {0x01,0x02} gives "0102", which is
	 * 258, and {FF,FF,FF,FF} gives -1 after the cast.
	 */
	public static int bytes2HexInt(byte[] resp) {
		return (int) Long.parseLong(bytes2HexStr(resp),16);
	}

	/**
	 * Returns the unsigned value 0 to 255: (byte)0xA5 gives "a5", then "0xA5", which decodes to
	 * 165.
	 */
	public static int byte2Hex(byte b){
		String value16 = Integer.toHexString(b & 0xFF);

		value16=value16.length()==1?"0"+value16:value16+"";
		return Integer.decode("0x"+value16.toUpperCase());
	}
	/**
	 * XORs the string's hex byte pairs one after another and returns the result as an int; an
	 * empty string gives -1. For example, "0102" XORs 01 with 02 to get "3", which decodes to 3.
	 */
	public static int checkOR(String str) {
		String rt = "";
		if(str.isEmpty()){
			return -1;
		}
		for (int i = 0; i < str.length()-2; i=i+2) {
			if (i == 0)
				rt = xor(str.substring(i, i + 2), str.substring(i + 2, i + 4));
			else
				rt = xor(rt, str.substring(i + 2, i + 4));
		}
		return Integer.decode("0x"+rt);

	}


	/**
	 * Returns the XOR as lowercase hex without zero padding, or "0" if parsing throws.
	 */
	private static String xor(String strHex_X, String strHex_Y) {

		int anotherBinary;
		int thisBinary ;
		String result = "0";
		try {
			anotherBinary = OxStringtoInt(strHex_X);
			thisBinary = OxStringtoInt(strHex_Y);
			int xor = thisBinary^anotherBinary;
			result = Integer.toHexString(xor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;


	}

	/**
	 * Same haversine formula as gps2m, but the arguments come longitude first, then latitude.
	 */
	public static double getDistance(double longitude1, double latitude1, double longitude2,
			double latitude2) {
		double Radius = 6378137;
		double radLat1 = rad(latitude1);
		double radLat2 = rad(latitude2);
		double a = radLat1 - radLat2;
		double b = rad(longitude1) - rad(longitude2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * Radius;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Copies length bytes starting at start; a range outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] subBytes(byte[] bs,int start,int length){
		byte[] b = new byte[length];
		for (int i = start;i<start+length;i++){
			b[i-start] = bs[i];
		}
		return b;
	}
	/**
	 * Copies the backing array from index 0 up to the writer index, ignoring the reader index, so
	 * the buffer must expose an array.
	 */
	public static byte[] BufBytes(ByteBuf buf){
		return subBytes(buf.array(), 0, buf.writerIndex());
	}
	/**
	 * Five bytes: two for res, two for id, and one for the result.
	 */
	public static ByteBuf getGenBody(int res,int id,int result){
		return Unpooled.buffer(5)
				.writeShort(res)
				.writeShort(id)
				.writeByte(result);
	}

	/**
	 * Turns a packet into a wire frame. The layout is: head byte, version, 2-byte id, 2-byte
	 * property, 8 BCD bytes of phone number, 2-byte serial, reserved byte, optional 2-byte total
	 * and 2-byte part number, body, then the XOR checksum. Every byte after the first is escaped,
	 * and the frame ends with the packet's type byte. The packet's size and serial number are
	 * updated as a side effect.
	 */
	public static ByteBuf setPacket(DataPacket data){
		int headType;
		int id;
		int property;
		int version;
		String phone;
		int msgNumber;
		ByteBuf body;
		int rev;

		headType = data.getType();
		version = data.getVersion();
		id = data.getMessageID();
		int drivingRecordSN;
		body  = data.getMessageBody();
		// The size field tracks the body's readable bytes and is 0 for a null or empty body.
		if(body != null && body.readableBytes() > 0)data.setSize(body.readableBytes());
		else data.setSize(0);
		property = data.getSize();
		int packetTotal =  data.getPacketsTotalNumber();
		// The property word packs the length with flags: a 20-byte encrypted single packet gives
		// 20 | 0x0400 = 0x0414, and a split packet also sets 0x2000.
		if(packetTotal > 1)property = property | 0x2000;
		if(data.isEncryption())property = property | 0x0400;
		phone = data.getPhone();

		// Left-pads the phone number with zeros to 16 digits, so str2Bcd produces exactly 8 bytes
		// for it.
		while (phone.length() < 16) {
			phone = "0" + phone;
		}
		// Each frame takes a new serial from the persisted counter, and that serial is also
		// written back to the packet.
		msgNumber = getMsgSerialNumber();
		data.setSerialNumber(msgNumber);

		Log.i(TAG, "属性: " + property);

		drivingRecordSN = msgNumber;

		ByteBuf sum = Unpooled.buffer();

		sum.writeByte(headType);
		sum.writeByte(version);
		sum.writeShort(id);
		sum.writeShort(property);
		sum.writeBytes(str2Bcd(phone));
		sum.writeShort(drivingRecordSN);
		rev = data.getReserved();
		sum.writeByte(rev);
		// The part fields are present only for split packets, which matches the 0x2000 flag in the
		// property.
		if(packetTotal > 1 ){
			sum.writeShort(packetTotal);
			sum.writeShort(data.getPackageNumber());
		}


		// writeBytes moves the body's reader index forward, so after this call the packet's body
		// has no readable bytes left.
		if(body != null)sum.writeBytes(body);

		// The checksum covers every byte after the head byte, up to the end of the body.
		byte[] subSum = subBytes(sum.array(),1,sum.writerIndex() - 1);
		if(subSum != null && subSum.length>0){
			sum.writeByte(xor(subSum));
		}else{
			sum.writeZero(1);
		}
		// escape 0x7d as 0x7d 0x01 and 0x7e as 0x7d 0x02 between the frame markers
		ByteBuf roll = sum.copy();
		// The copy keeps the unescaped bytes while the frame is rewritten in place from index 0.
		// For example, a content byte 0x7e becomes 0x7d 0x02.
		sum.resetWriterIndex();
		sum.writeByte(DataPacket.FLAG);
		for (int i = 1; i < roll.writerIndex(); i++) {
			if(roll.getByte(i) == 0x7d){
				sum.writeByte(0x7d);
				sum.writeByte(0x01);
			}else if(roll.getByte(i) == 0x7e){
				sum.writeByte(0x7d);
				sum.writeByte(0x02);
			}else{
				sum.writeByte(roll.getByte(i));
			}
		}
		// The closing byte is the packet type, written after the escaped content.
		sum.writeByte(data.getType());


		Log.e(TAG, encodeBuf2Hex(sum));

		return sum;
	}

	/**
	 * Reads consecutive fields of the given lengths from the reader index onward. For example,
	 * args 2 and 4 give a 2-byte array and then a 4-byte array. The returned list is the shared
	 * static one, so copy it before calling again; too few readable bytes makes Netty throw.
	 */
	public static ArrayList<byte[]> readBytes(ByteBuf readBuf,int... args){
		if(list == null)list = new ArrayList<byte[]>();
		list.clear();
		Log.i(TAG, "readBytes: " + readBuf.readableBytes());
		for (int i = 0; i < args.length; i++) {
			byte[] b = new byte[args[i]];
			for (int j = 0; j < args[i]; j++) {

				b[j] = readBuf.readByte();
			}
			list.add(b);
		}
		return list;
	}
	/**
	 * Reads args bytes and moves the reader index forward by that many.
	 */
	public static byte[] readBytes(ByteBuf rb,int args) {
		byte[] b = new byte[args];
		for (int j = 0; j < args; j++) {
			b[j] = rb.readByte();
		}

		return b;
	}

	/**
	 * Encodes with the platform default charset and cuts or zero-pads to size: "AB" with size 4
	 * gives 41 42 00 00.
	 */
	public static byte[] writeBytes(String str,int size){
		ByteBuf buf = Unpooled.buffer();
		byte[] bytes = str.getBytes();
		for (int i = 0 ;i< size;i++){
			if(i>bytes.length-1){
				buf.writeByte(0);
			}else{
				buf.writeByte(bytes[i]);
			}
		}
		return buf.copy().array();
	}

	/**
	 * Same cut-or-pad rule as above, but appends to the caller's buffer at its writer index.
	 */
	public static void writeBytes(ByteBuf buf,String str,int len){
		byte[] bytes = str.getBytes();
		for (int i = 0 ;i< len;i++){
			if(i>bytes.length-1){
				buf.writeByte(0);
			}else{
				buf.writeByte(bytes[i]);
			}
		}
	}

	/**
	 * Skips one byte, then reads the id, attribute and pack number (2 bytes each), a 16-byte code
	 * decoded with the default charset, a 4-byte length, and that many content bytes. They are
	 * passed in order to the same constructor that upDataPacket uses.
	 */
	public static DataUpStream.ExtendMsgContent getExtendMsg(ByteBuf readBuf){
		readBuf.readUnsignedByte();
		int msgId = readBuf.readUnsignedShort();
		int msgAttr = readBuf.readUnsignedShort();
		int drivePackNo = readBuf.readUnsignedShort();
		String timingTerminalCode = readBuf.readBytes(16).toString(Charset.defaultCharset());
		int dataLength = (int) readBuf.readUnsignedInt();
		ByteBuf content = readBuf.readBytes(dataLength);
		return new DataUpStream.ExtendMsgContent(msgId,msgAttr,drivePackNo,timingTerminalCode, dataLength,content);
		
    }

	/**
	 * XOR of all bytes, with sign extension kept, so only the low 8 bits matter when the result is
	 * written as a byte: {0x01,0x02,0x04} gives 7. Arrays shorter than two bytes give -1.
	 */
	public static int xor(byte[] arr){
		int sum = -1;
		for (int i = 0; i < arr.length-1; i++) {
			if (i == 0){
				sum = arr[i] ^ arr[i+1];
			}else{
				sum = sum ^ arr[i+1];
			}
		}
		return sum;
	}

	/**
	 * Decodes as GBK; returns null if the charset is unsupported.
	 */
	public static String bytes2String(byte[] bytes) {
		String s = null;
		try {
			s = new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Expects uppercase hex digits and decodes the bytes as GB2312. Any exception, such as one
	 * from an odd-length string, gives an empty string.
	 */
	public static String Hex2String(String line){

		String bString =  "0123456789ABCDEF";
		byte[] baKeyword = new byte[line.length() / 2];

		try{
			for (int i = 0; i < line.length(); i += 2){

				baKeyword[i / 2] = (byte)(((bString.indexOf(line.charAt(i)) << 4) | bString.indexOf(line.charAt(i + 1))));
			}
			line = new String(baKeyword, "GB2312");
		}
		catch (Exception e){
			e.printStackTrace();
			line = "";
		}
		return line;
	}

	/**
	 * Current time as yyMMddHHmmss in the Asia/Shanghai zone, packed into 6 BCD bytes.
	 */
	public static byte[] getBCDTime() {
		return getBCDTime(T_YEAR_2_SEC, new Date());
	}

	public static byte[] getBCDTime(long time) {
		return getBCDTime(T_YEAR_2_SEC, time);
	}

	/**
	 * Returns the stored "app_host" value, or a built-in default host when none is stored.
	 */
	public static String getHost(){
		String host = "203.0.113.10";
		return (String) getParam(App.getContext(),"app_host",host);

	}

	/**
	 * Returns -1 when no port has been stored.
	 */
	public static int getPort(){
		return (int) getParam(App.getContext(),"app_port",-1);
	}

	public static byte[] getBCDTime(String format,Object tiem){
		return str2Bcd(getTimeStr(format, tiem));
	}

	/**
	 * Accepts anything SimpleDateFormat.format takes, such as a Date or a millisecond Number.
	 */
	public static String getTimeStr(String format,Object time){
		SimpleDateFormat simpleDateFormat = getSimpleDateFormat(format);
		return simpleDateFormat.format(time);
	}

	@NonNull
	public static SimpleDateFormat getSimpleDateFormat(String format) {
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		simpleDateFormat.applyPattern(format);
		return simpleDateFormat;
	}

	/**
	 * Returns 0 when parsing fails.
	 */
	public static Long getTimeMilli(String format,String timeStr) {
		SimpleDateFormat simpleDateFormat = getSimpleDateFormat(format);
		try {
			return simpleDateFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0l;

	}
	public static String getTimeMilli(String format,long time) {
		SimpleDateFormat simpleDateFormat = getSimpleDateFormat(format);
		return simpleDateFormat.format(time);

	}

	public static String getTimeStr(String format){
		return getTimeStr(format, new Date());
	}

	/**
	 * Trims the text before parsing it as yyMMddHHmmss; returns 0 when parsing fails.
	 */
	public static long getYear2Sec(String time){
		try {
			return getSimpleDateFormat(T_YEAR_2_SEC).parse(time.trim()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static long time(){
		return new Date().getTime();
	}
	/**
	 * Odd-length text is padded with a leading "0", and each character pair becomes one byte, high
	 * nibble first: "1234567" becomes "01234567", then 01 23 45 67. Letters count as 10 and up,
	 * and an empty string gives an empty array.
	 */
	public static byte[] str2Bcd(String asc) {
		int len = asc.length();
		int mod = len % 2;

		if (mod != 0) {
			asc = "0" + asc;
			len = asc.length();
		}

		byte abt[];
		if (len >= 2) {
			len = len / 2;
		}

		byte bbt[] = new byte[len];
		abt = asc.getBytes();
		int j, k;

		for (int p = 0; p < asc.length() / 2; p++) {
			if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
				j = abt[2 * p] - '0';
			} else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
				j = abt[2 * p] - 'a' + 0x0a;
			} else {
				j = abt[2 * p] - 'A' + 0x0a;
			}

			if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
				k = abt[2 * p + 1] - '0';
			} else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
				k = abt[2 * p + 1] - 'a' + 0x0a;
			} else {
				k = abt[2 * p + 1] - 'A' + 0x0a;
			}

			int a = (j << 4) + k;
			byte b = (byte) a;
			bbt[p] = b;
		}
		return bbt;
	}

	/**
	 * Writes each nibble as a decimal number and drops one leading '0': {0x01,0x23} gives "0123",
	 * then "123". A nibble above 9 prints as two digits, for example "12".
	 */
	public static String bcd2Str(byte[] bytes) {
		StringBuffer temp = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
			temp.append((byte) (bytes[i] & 0x0f));
		}
		return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp
				.toString().substring(1) : temp.toString();
	}

	@SuppressWarnings("restriction")
	public static byte[] decodeBase64(String key) throws Exception {

		return android.util.Base64.decode(key, android.util.Base64.DEFAULT);
	}

	// parses a hex string (optional 0x prefix); invalid digits count as 0
	public static int OxStringtoInt(String str){
		// More than 8 digits is only logged, and parsing carries on.
		String s = str.toLowerCase();
		if(s.startsWith("0x"))s=s.substring(2,s.length());
		int length = s.length();
		if (length > 8)try {
			throw new Exception("too lang");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int result = 0;
		for(int i = 0;i < length;i++){
			int c = s.charAt(i);
			int digit = 0;
			if(c >= 0x30 && c <= 0x39 )
				digit = c - 0x30;
			else if(c >= 0x61 && c <= 0x66 )
				digit = c - 0x61 + 10;
			else if(c >= 0x41 && c <= 0x46 )
				digit = c - 0x41 + 10;
			else
			{
				digit = 0;
				try {
					throw new Exception("not a integer ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Puts each digit at its nibble position from the right: "0x1A" becomes "1a", which is
			// (1 << 4) | 10 = 26.
			result |= digit << (byte)((length - i - 1) * 4 ) ;

		}

		return result;
	}

	/**
	 * Two uppercase characters per byte, zero-padded: {0x0A,0xFF} gives "0AFF".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder(src.length);
		String hv;

		for (int i = 0; i < src.length; i++) {
			hv = Integer.toHexString(src[i] & 0xFF);

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv.toUpperCase());
		}
		return stringBuilder.toString();
	}


	/**
	 * Split parts are stored by part number and each one is acknowledged at once. An empty buffer
	 * is returned until the count reaches the total; then parts 1 to total are joined in order,
	 * the map is cleared for the next message, and the packet is marked complete. A repeated part
	 * number replaces the earlier entry, so it does not raise the count.
	 */
	public static ByteBuf checkSubpackage(DataPacket dp, Map<Integer, ByteBuf> subpackageMap){

		if(dp.isSubpackage()){

			subpackageMap.put(dp.getPackageNumber(), dp.getMessageBody());
			generalResponse(dp);
			ByteBuf completeBuf = Unpooled.buffer();
			if(subpackageMap.size() == dp.getPacketsTotalNumber()){
				// Keys are expected to run from 1 to the total with no gaps, because get uses i +
				// 1.
				for (int i = 0;i < subpackageMap.size();i++){
					completeBuf.writeBytes(subpackageMap.get(i+1));
				}
				subpackageMap.clear();  // 下一个分包消息重新收集

				dp.setReceivedAllPackage(true);
			}
			return completeBuf;

		}else{
			// A packet that is not split is copied into a new buffer and counts as complete right
			// away.
			ByteBuf buf = Unpooled.buffer();
			buf.writeBytes(dp.getMessageBody());
			dp.setReceivedAllPackage(true);
			return buf;
		}



	}

	/**
	 * Acknowledges the received packet with its serial number, its message ID and result 0. The
	 * reply goes through the static MSG_CLIENT_GENERAL_RESPONSE template, whose serial is
	 * overwritten later by setPacket.
	 */
	public static void generalResponse(DataPacket dp){
		ClientGeneralResponse clientGeneralResponse = new ClientGeneralResponse(dp.getSerialNumber(), dp.getMessageID(), 0);
		ByteBuf msgBody = clientGeneralResponse.getMsgBody();
		DataPacket dataPacket = DataPacket.MSG_CLIENT_GENERAL_RESPONSE;
		dataPacket.setMessageBody(msgBody);
		dataPacket.setSerialNumber(0);
		SimpleClient.sharedInstance().send(dataPacket);
	}

	/**
	 * Hex dump of the backing array starting after byte 0.
	 */
	public static String decodeBuf2Hex(ByteBuf data){
		return bytesToHexString(subBytes(data.array(), 1, data.writerIndex()));
	}

	/**
	 * Hex dump of the buffer's content, taken from a copy so the source indexes stay where they
	 * are.
	 */
	public static String encodeBuf2Hex(ByteBuf data){
		return bytesToHexString(subBytes(Unpooled.copiedBuffer(data).array(),0,data.writerIndex()));
	}


	/**
	 * Appends each part to the caller's accumulating buffer and marks the message complete when
	 * the part number equals the total, so parts must arrive in order.
	 */
	public static ByteBuf checkSubpackage(DataPacket dp,ByteBuf body){

		if(dp.isSubpackage()){

			body.writeBytes(dp.getMessageBody());
			if(dp.getPackageNumber() == dp.getPacketsTotalNumber()){
				dp.setReceivedAllPackage(true);
			}
			return body;

		}else{
			body.writeBytes(dp.getMessageBody());
			dp.setReceivedAllPackage(true);
			return body;
		}
	}

	/**
	 * Removes every entry whose value equals cmdID. Removing through the map makes the old
	 * iterator invalid, so iteration restarts after each removal; this avoids a
	 * ConcurrentModificationException.
	 */
	public static void clearRelationMap(Integer cmdID, HashMap<Integer, Integer> relationMap) {
		Set<Map.Entry<Integer, Integer>> entries = relationMap.entrySet();
		Iterator<Map.Entry<Integer, Integer>> iterator = entries.iterator();

		while(iterator.hasNext()){
			Map.Entry<Integer, Integer> entry = iterator.next();
			if(entry.getValue().equals(cmdID)){
				relationMap.remove(entry.getKey());
				iterator = entries.iterator();
			}
		}
	}

    /**
     * Persisted 16-bit serial: the first call returns 1, and a stored 65535 becomes 65536, which
     * wraps to 0, so the value always fits the 2-byte field in setPacket.
     */
    public static int getMsgSerialNumber() {
        if(sharedPreferences == null) sharedPreferences = App.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        int msgSerialNumber = sharedPreferences.getInt("msgSerialNumber", 0);
        msgSerialNumber++;
        if(msgSerialNumber > 0xffff)msgSerialNumber = 0;
        sharedPreferences.edit().putInt("msgSerialNumber", msgSerialNumber).apply();
		return msgSerialNumber;
    }

	/**
	 * True when any argument is null.
	 */
	public static boolean isNull(Object ... object){
		for (Object o:object){
			if(o == null)return true;
		}
		return false;
	}

	/**
	 * True when any argument is an empty string. Calls whose arguments are all Strings bind to
	 * this overload, and here a null String does not count.
	 */
	public static boolean isNull(String ... object){
		for (Object o:object){
			if("".equals(o))return true;
		}
		return false;
	}

	/**
	 * Comma-separated character codes: "AB" gives "65,66".
	 */
	public static String stringToAscii(String value){
		StringBuffer sbu = new StringBuffer();
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if(i != chars.length - 1)
			{
				sbu.append((int)chars[i]).append(",");
			}
			else {
				sbu.append((int)chars[i]);
			}
		}
		return sbu.toString();
	}

	/**
	 * Draws the bitmap onto a new ARGB_8888 copy with semi-transparent red text on top; the
	 * context must be a MainActivity because of the cast. Speed and position come from the
	 * activity. The plate, school code, coach name and student name are each drawn only when their
	 * condition holds, and the coordinates and time are right-aligned along the bottom.
	 */
	public static Bitmap setPicInfo(FragmentActivity context,Bitmap bitmap,String schoolCode,String coachPlate,String coachName,String drvingSpeed,String stuName,String stuNo,Date date) {
		SimpleDateFormat simpleDateFormat = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(bitmap, 0, 0, null);
		TextPaint paint = new TextPaint();
		paint.setShader(new Shader());
		paint.setFakeBoldText(true);
		paint.setColor(Color.argb(150, 150, 0, 0));
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);

		MainActivity activity = (MainActivity) context;
		double latitude = activity.getLatitude();
		double longitude = activity.getLongitude();

		newCanvas.drawText("车速: " +  activity.getDrivingRecordSpeed() + " km/h", 10, newCanvas.getHeight() - 30, paint);
		if(!"".equals(coachPlate))
			newCanvas.drawText("车牌照：" +  coachPlate, 10, newCanvas.getHeight() - 10, paint);
		if(!"".equals(schoolCode))
			newCanvas.drawText("驾校编号：" +  schoolCode, 10, 30, paint);
		if(MainActivity.state != MainActivity.EventState.NONE)
			newCanvas.drawText("教练姓名：" +  coachName, 10, 60, paint);

		if(!"".equals(stuNo) && !"0".equals(stuNo))
			newCanvas.drawText("学员姓名：" +  stuName, 10, 90, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		newCanvas.drawText(lon2Str(longitude) + "  " +  lat2Str(latitude), newCanvas.getWidth() - 15, newCanvas.getHeight() - 30, paint);
		newCanvas.drawText(simpleDateFormat.format(date), newCanvas.getWidth() - 15, newCanvas.getHeight() - 10, paint);
		newCanvas.save();
		newCanvas.restore();
		return newBitmap;
	}

	/**
	 * Six decimals plus a hemisphere letter: -33.5 gives "33.500000S". Zero is also marked S, and
	 * lon2Str below marks it W.
	 */
	public static String lat2Str(double lat) {
		if(lat > 0){
			return String.format("%.6fN",Math.abs(lat));
		}else {
			return String.format("%.6fS",Math.abs(lat));
		}
	}

	public static String lon2Str(double lon) {
		if(lon > 0){
			return String.format("%.6fE",Math.abs(lon));
		}else {
			return String.format("%.6fW",Math.abs(lon));
		}
	}

	public static String getParamKey(int offset) {
		return offset+"";
	}

	/**
	 * Each getter reads a key through SharedPreferencesUtils.getParam and casts the result to
	 * String, with the default shown when the key is absent.
	 */
	public static class ClassID {

		public static String getCoachSN(){
			return  (String) getParam(App.getContext(), "coachNum", "0");
		};

		public static String getCoachDrivePermitted(){
			return  (String) getParam(App.getContext(), "coach_drive_permitted", "C1");
		};

		public static String getCoachName(){
			return  (String) getParam(App.getContext(), "coachName", "0");
		};

		public static String getCoachIDNum(){
			return  (String) getParam(App.getContext(), "coachIDNum", "0");
		};

		public static String getCoachPic(){
			return  (String) getParam(App.getContext(), "coach_pic", "");
		}

		public static String getStudentSN(){
			return  (String) getParam(App.getContext(), "studentNum", "");
		};

		public static String getStudentName(){
			return  (String) getParam(App.getContext(), "studentName", "0");
		}

		public static String getTimingTerminalSN(){
			return  (String) getParam(App.getContext(), "timingTerminalSerialNumber", "0");
		};

		public static String getPhoneNum(){
			return (String) getParam(App.getContext(), "phone", "");
		}
	}

	/**
	 * Angle in degrees from asin, so within -90 to 90. Identical points make the denominator 0,
	 * which gives 0/0 = NaN.
	 */
	public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double b = lng_b * Math.PI / 180 - lng_a* Math.PI / 180;
		double s = Math.sin(radLat1)*Math.sin(radLat2)+Math.cos(radLat1)*Math.cos(radLat2)*Math.cos(b);
		s = Math.sqrt(1-s*s);
		s = Math.cos(radLat2)*Math.sin(b)/s;
		s = Math.asin(s)*180f/Math.PI;
		return s;

	}

	/**
	 * Checks only the GPS provider; network location is not considered.
	 */
	public static final boolean isOPenGPS(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps ) {
			return true;
		}
		return false;
	}
	/**
	 * Reads the device ID from TelephonyManager, which requires the phone-state permission.
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(App.getContext().TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	
	/**
	 * Deletes files directly and recurses into subdirectories before deleting the directory
	 * itself. Failures are ignored or printed, and the method always returns true.
	 */
	public static boolean delFile(String filePathAndName) {  
	    try {  
	        File myDelFile = new File(filePathAndName);  
	        if (!myDelFile.isDirectory()) {  
	            myDelFile.delete();  
	        } else if (myDelFile.isDirectory()) {  
	            String[] filelist = myDelFile.list();  
	            for (int i = 0; i < filelist.length; i++) {  
	                File delfile = new File(filePathAndName + "/" + filelist[i]);  
	                if (!delfile.isDirectory()) {  
	                    delfile.delete();  
	                } else if (delfile.isDirectory()) {  
	                	delFile(filePathAndName + "/" + filelist[i]);  
	                }  
	            }  
	            myDelFile.delete();  
	        }  
	  
	    } catch (Exception e) {  
	        System.out.println("deletefile() Exception:" + e.getMessage());  
	    }  
	  
	    return true;
	}

	public static void addGeneralEvent(int id,DataPacket dataPacket) {

		final SparseArray<DataPacket> eventMap = new SparseArray<>();
		eventMap.put(id,dataPacket);

	}
	
	/**
	 * Entries that fail to parse are skipped: ["1","x","3"] gives [1, 3].
	 */
	public static ArrayList<Integer> str2IntList(List<String> nums){

		ArrayList<Integer> list = new ArrayList<>();
		for (String num:nums){
			try {
				list.add(Integer.valueOf(num));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}


	/**
	 * Puts the student serial between fixed digits: "7" gives "1217120000".
	 */
	public static String getTrainCourse(String stuSN) {
		return "121" + stuSN + "120000";
	}

	/**
	 * Writes the 28-byte record into a new buffer and returns a copy of it.
	 */
	public static ByteBuf getGNSSbuf(GNSS homeGNSS) {
		ByteBuf buf = Unpooled.buffer();
		fillGNSS_buf(homeGNSS, buf);
		return buf.copy();
	}

	/**
	 * Appends alarm, state, latitude and longitude as 4-byte ints (keeping the low 32 bits of each
	 * long), three 2-byte values, and 6 BCD time bytes. It writes at the caller's writer index.
	 */
	public static void fillGNSS_buf(GNSS homeGNSS, ByteBuf buf) {

		long alarm = homeGNSS.getAlarm();
		long state = homeGNSS.getState();
		long lat = homeGNSS.getLat();
		long lon = homeGNSS.getLon();
		int drivingSpeed = homeGNSS.getDriveSpeed();
		int gpsSpeed = homeGNSS.getGpsSpeed();
		int direction = homeGNSS.getDirection();
		long time = homeGNSS.getTime();
		buf.writeInt((int) alarm);
		buf.writeInt((int) state);
		buf.writeInt((int) lat);
		buf.writeInt((int) lon);
		buf.writeShort(drivingSpeed);
		buf.writeShort(gpsSpeed);
		buf.writeShort(direction);
		buf.writeBytes(getBCDTime(time));
	}

	// converts half-width characters to their full-width forms
	public static String transport(String inputStr) {
		char[] tmpChar = inputStr.toCharArray();
		for (int i = 0; i < tmpChar.length; i++) {
			// A space becomes U+3000; every other character below 0x7F moves up by 0xFEE0, so 'A'
			// (0x41) becomes U+FF21. Characters from 0x7F upward are left as they are.
			if (tmpChar[i] == ' ')
				tmpChar[i] = '\u3000' ;
			else if (tmpChar[i] < '\177')
				tmpChar[i] = (char) (tmpChar[i] + 65248);
		}
		String returnStr = new String(tmpChar);
		return returnStr;
	}

	/**
	 * The flag goes straight to setWifiEnabled: true turns Wi-Fi on and false turns it off. The
	 * return value is whether the request was accepted.
	 */
	public static boolean closeWiFi(Context context,boolean close){
		  WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		  return wifiManager.setWifiEnabled(close);
	}

	/**
	 * Deletes every row of every DAO first, then restores the default parameters, the applied
	 * parameters and the shared data, in that order.
	 */
	public static void initTerminal() {
		Collection<AbstractDao<?, ?>> daos = App.getDaoSession().getAllDaos();
		for (AbstractDao dao : daos) {
			dao.deleteAll();
		}
		DefaultParam.initParam();
		DefaultParam.initApplyParam();
		DefaultParam.clearShare();
	}

	/**
	 * True when the previous call was at most 300 ms ago or the client is not connected. The
	 * timestamp is updated on every call, including rejected ones.
	 */
	public static boolean isFastClickOrIsConn() {
		long curClickTime = System.currentTimeMillis();
		boolean b = (curClickTime - lastClickTime) <= spaceTime || !getClient().isConnected();
		lastClickTime = curClickTime;
		return b;
	}

	/**
	 * Opens the system uninstall screen, but only if the package is installed.
	 */
	public static void Uninstall(Context context, String packageName)
	{
		boolean isAvailable;
		isAvailable = checkApplication(context, packageName);
		if (isAvailable) {
			Uri packageURI = Uri.parse("package:"+packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(packageURI);
			context.startActivity(intent);
		}
	}

	/**
	 * Runs "pm uninstall" through su; only an exit code of 0 counts as success.
	 */
	public static boolean uninstallDataAPPBySilent(String packageName) {
		Log.d(TAG, "-------uninstallDataAPPBySilent------");
		if (TextUtils.isEmpty(packageName)) {
			return false;
		} else {
			Log.d(TAG, "packageName: " + packageName);
		}
		String command = "pm uninstall " + packageName;
		int isUninstallSuccess = execRootCmd(command + "\n");
		if (isUninstallSuccess == 0) {
			Log.e(TAG, "uninstall: " + packageName + "success");
			return true;
		} else {
			Log.e(TAG, "uninstall: " + packageName + " failed");
			return false;
		}
	}


	/**
	 * Writes the command and then "exit" to a su shell, waits for it to end, and returns its exit
	 * code, or -1 if an exception occurs first.
	 */
	private static int execRootCmd(String cmd) {
		int result = -1;
		DataOutputStream dos = null;
		Process p = null;

		try {
			Log.d(TAG, "execRootCmd: " + cmd);
			p = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(p.getOutputStream());
			dos.writeBytes(cmd + "\n");
			dos.flush();
			dos.writeBytes("exit\n");
			dos.flush();
			p.waitFor();
			Log.e(TAG, "process.exitValue(): " + p.exitValue());
			result = p.exitValue();

		} catch (Exception e) {
			Log.e(TAG, "exception: " + e.getMessage());
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				p.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data. An
	 * empty or null name gives false.
	 */
	public static boolean checkApplication(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try
		{
			context.getPackageManager().getApplicationInfo(
					packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}




	/**
	 * The condition reduces to "overwrite requested or the target is missing". The asset is copied
	 * in 1024-byte chunks, and errors are only printed.
	 */
	public static void copyFromAssetsToSdcard(Context context, boolean isCover,String assetsFileName,String newPath) {
		File file = new File(newPath);
		if (isCover || !isCover && !file.exists()) {
			InputStream is = null;
			FileOutputStream fos = null;
			int buffsize = 1024;
			try {
				is = context.getResources().getAssets().open(assetsFileName);
				fos = new FileOutputStream(newPath);
				byte[] buffer = new byte[buffsize];

				while (true) {
					int read = is.read(buffer, 0, buffsize);
					if (read < 0) {
						break;
					}
					fos.write(buffer, 0, read);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Returns true, and shows a toast, while the dead-zone upload is still running, so callers can
	 * hold back their own action.
	 */
	public static boolean waitDeadZoneUploading(Context context) {
		if(!EventQueue.DeadZone.isFinish()){
			MToast.showToast(context,"正在上传盲区数据");
			return true;
		}
		return false;
	}

	/**
	 * Writes the object with Java serialization to an app-private file, replacing any earlier
	 * content. Errors, including an object that cannot be serialized, are logged rather than
	 * thrown.
	 */
	public static void saveObject(String fileName,Object object) {
		FileOutputStream out = null;
		ObjectOutputStream objOut = null;

		 try {
			out = App.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(object);
		}catch (Exception e) {
			 e.printStackTrace();
			 Log.i(TAG, "saveObject: " + e.getMessage());
		 } finally
		{
			if (out!=null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(TAG, "saveObject: " + e.getMessage());
				}
			}
			if (objOut!=null) {
				try {
					objOut.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(TAG, "saveObject: " + e.getMessage());
				}
			}

		}
	}

	/**
	 * Inflates the empty layout, sets it as the list's empty view, and adds it centred to the
	 * list's parent. The parent must be a ViewGroup, and it is given RelativeLayout parameters.
	 */
	public static View emptyView(Context context, ListView listView) {
		View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		ViewGroup viewParent = (ViewGroup) listView.getParent();
		Log.i(TAG, "emptyView: " + viewParent);

			listView.setEmptyView(emptyView);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewParent.addView(emptyView, params);

		return emptyView;
	}

	/**
	 * Base64-decodes a PKCS12 store, loads it, and takes the key and certificate under its first
	 * alias. An empty store throws inside the try block, and every failure is printed.
	 */
	public void getDevCAInfo(){

		try {
			char[] keyPwd = "<KEYSTORE_PASSWORD>".toCharArray();
			String publicKeyvalue = "返回的key值";
			byte[] keyBuffer = null;
			keyBuffer = decodeBase64(publicKeyvalue);
			InputStream devCaIn = new ByteArrayInputStream(keyBuffer);

			KeyStore KS = KeyStore.getInstance("PKCS12");
			KS.load(devCaIn, keyPwd);

			Enumeration<String> enums = KS.aliases();

			if(!enums.hasMoreElements()) {
				throw new RuntimeException("no alias found");
			}

			String keyAlias = enums.nextElement();
			PrivateKey key = (PrivateKey)KS.getKey(keyAlias, keyPwd);


			X509Certificate x509c = (X509Certificate) KS.getCertificate(keyAlias);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Inclusive range check of c against [a, b]: container(1, 5, 5) is true.
     */
    public static  boolean container(long a,long b,long c) {
        return c >= a && c <= b;
    }

    /**
     * Types 1 and 2 map to themselves; every other type maps to page 0.
     */
    public static int getPageId(int type) {
        int pageId;
        switch (type){
            case 1:
                pageId = 1;
                break;
            case 2:
                pageId = 2;
                break;
            default:
                pageId = 0;
        }
        return pageId;
    }
}
