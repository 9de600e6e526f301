/*
 * Reply model for registration (get_port), carrying result and message plus car, phone, server
 * host and port, province and city codes, and sn.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

/**
 * 注册信息 (m=get_port)
 */
public class RegModel implements IModel {
	private String res;
	private String msg;
	private String car;
	private String phone;
	private String host;
	/**
	 * Port is kept as a string, unlike the int province and city codes.
	 */
	private String port;
	/**
	 * Int fields read as 0 when never filled.
	 */
	private int province;
	private int city;
	private String sn;

	@Override
	public String getRes() {
		return res;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public String getCar() {
		return car;
	}

	public String getPhone() {
		return phone;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public String getSn() {
		return sn;
	}
}
