/*
 * Implementers receive four integer extension values through these setters.
 */
package com.talnetra.device.interfaces;

//位置信息上报扩展数据
public interface ILocExtInfo {
	public void setOilMeter(int oiMeter);
	public void setMileage(int mileage);
	public void setElevation(int elevation);
	public void setRotateSpeed(int rotateSpeed);
}
