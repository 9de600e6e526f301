/*
 * Holds the latest position and vehicle status in one shared instance. instance() overwrites every
 * field of that instance each time it is called. Any caller holding the returned reference
 * therefore sees later updates, so clone() is the way to keep a fixed snapshot. getBody packs the
 * fields into a 28-byte position body.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 位置信息
 *
 * GPS信息和车辆状态保存类
 *
 *
 */
public class PosInfo implements Cloneable {
	public static final String TAG = "PosInfoModel";
	private static PosInfo posInfo;

	/**
	 * 单例
	 * @param alarmLogo 告警标志
	 * @param carState 车辆信息
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param driveRecordSpeed 行驶速度
	 * @param satellitePositionSpeed 定位速度
	 * @param direction 方向
	 * @param timeLong 时间
	 * @return 返回实例
	 */
	public static  PosInfo instance(long alarmLogo, long carState, long latitude, long longitude,
			int driveRecordSpeed, int satellitePositionSpeed, int direction, long timeLong) {
		// Creates the instance only on the first call. Every later call reuses it and replaces all
		// eight fields.
		if(posInfo == null){
			posInfo = new PosInfo();
		}
		posInfo.alarmLogo = alarmLogo;
		posInfo.carState = carState;
		posInfo.latitude = latitude;
		posInfo.longitude = longitude;
		posInfo.driveRecordSpeed = driveRecordSpeed;
		posInfo.satellitePositionSpeed = satellitePositionSpeed;
		posInfo.direction = direction;
		posInfo.timeLong = timeLong;

		return posInfo;
	}

	/**
	 * A shallow copy is enough, because every field is a primitive.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public long getTimeLong() {
		return timeLong;
	}

	/**
	 * Layout: four 4-byte ints (16), three 2-byte shorts (6), then a 6-byte BCD time field, giving
	 * 28 bytes in all.
	 */
	public ByteBuf getBody(){
		ByteBuf buf = Unpooled.buffer();
		// The casts keep the low 32 bits of each long, and writeShort keeps the low 16 bits of
		// each int.
		buf.writeInt((int)alarmLogo);
		buf.writeInt((int) carState);
		buf.writeInt((int) latitude);
		buf.writeInt((int) longitude);
		buf.writeShort(driveRecordSpeed);
		buf.writeShort(satellitePositionSpeed);
		buf.writeShort(direction);
		// Copying the time through a 6-byte buffer's array makes the time field 6 bytes wide when
		// getBCDTime returns 6 bytes or fewer.
		ByteBuf body = Unpooled.buffer(6);
		body.writeBytes(Tools.getBCDTime(timeLong));
		buf.writeBytes(body.array());
		return buf;
	}

    //报警
	private long alarmLogo;
	//车辆状态
	private long carState;
	//纬度
	private long latitude;
	//经度
	private long longitude;
	//行驶记录速度
	private int driveRecordSpeed;
	//卫星定位速度
	private int satellitePositionSpeed;
	//方向
	private int direction;
	//时间
	private long timeLong;

	//获取告警标志
	public long getAlarmLogo() {
		return alarmLogo;
	}
	//获取车辆状态
	public long getCarState() {
		return carState;
	}
	//获取纬度
	public long getLatitude() {
		return latitude;
	}
	//获取经度
	public long getLongitude() {
		return longitude;
	}
	//获取行驶记录速度
	public int getDriveRecordSpeed() {
		return driveRecordSpeed;
	}
	//获取卫星定位速度
	public int getSatellitePositionSpeed() {
		return satellitePositionSpeed;
	}
	//获取方向
	public int getDirection() {
		return direction;
	}
}
