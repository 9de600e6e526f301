/*
 * Implementers receive one location report field by field: position and heading as doubles, time
 * as a long, satellite speed as a float, the rest as ints.
 */
package com.talnetra.device.interfaces;

//位置信息上报通用接口
public interface ILocInfo {
	public void setLongitude(double longitude);
	public void setLatitude(double latitude);
	public void setTime(long time);
	public void setSatellitePositioningSpeed(float speed);
	public void setDrivingRecordSpeed(int speed);
	public void setDirection(double direction);
	public void setCarState(int carState);
	public void setAlarmLogo(int logo);
	public void setAcc(int acc);
}
