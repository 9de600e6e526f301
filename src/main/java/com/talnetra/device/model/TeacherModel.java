/*
 * Reply model for coach card swipe and code login, carrying result and message plus the coach's
 * fields, all read-only.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

/**
 * 教练信息 (m=swing_card / m=log_code_device)
 */
public class TeacherModel implements IModel {
	/**
	 * Every field is a String, including score, so numeric use needs conversion by the caller.
	 */
	private String res;
	private String msg;
	/**
	 * No setters exist; values can only be read through the getters below.
	 */
	private String school_name;
	private String tid;
	private String name;
	private String coachnum;
	private String idcard;
	private String pic;
	private String score;
	private String dripermitted;
	private String code;
	private String subject;
	private String type;

	@Override
	public String getRes() {
		return res;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getCoachnum() {
		return coachnum;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getPic() {
		return pic;
	}

	public String getScore() {
		return score;
	}

	public String getDripermitted() {
		return dripermitted;
	}

	public String getCode() {
		return code;
	}

	public String getSubject() {
		return subject;
	}

	public String getType() {
		return type;
	}
}
