/*
 * Plain data holder for a result code, a message and a random string; the first two satisfy
 * IModel's getters, and each field is set only through its setter.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

public class RandomQRModel implements IModel{
	private String res;
	private String msg;
	private String rand_str;
	
	
	@Override
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRand_str() {
		return rand_str;
	}
	public void setRand_str(String rand_str) {
		this.rand_str = rand_str;
	}
	
}
