/*
 * Plain data holder that implements IModel. Every field is a String with a getter and a setter,
 * and there is also a reference to a decoded StudentLoginResponse. Nothing in this class parses or
 * checks the values it stores.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

public class StudentModel implements IModel {
	public static final String TAG = "StudentModel";
	private String res;
	private String msg;
	private String stid;
	private String sid;
	private String tcpid;
	private String time;
	private String used_num;
	private String unused_num;
	private String total_num;
	private String pic;
	/**
	 * Defaults to "---", so the name shows a placeholder until a real value is set. Every other
	 * String field starts out null.
	 */
	private String name="---";
	private String stunum;
	private String subjectcode;
	private String min;


    /**
     * Package-private field with no default value; it stays null until setStuLoginResp is called.
     */
    StudentLoginResponse stuLoginResp;
    public StudentLoginResponse getStuLoginResp() {
        return stuLoginResp;
    }

    public void setStuLoginResp(StudentLoginResponse stuLoginResp) {
        this.stuLoginResp = stuLoginResp;
    }
	
	/**
	 * getRes and getMsg are the two getters marked as IModel overrides. They return the stored
	 * strings unchanged, or null if they were never set.
	 */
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

	public String getStid() {
		return stid;
	}

	public void setStid(String stid) {
		this.stid = stid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTcpid() {
		return tcpid;
	}

	public void setTcpid(String tcpid) {
		this.tcpid = tcpid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUsed_num() {
		return used_num;
	}

	public void setUsed_num(String used_num) {
		this.used_num = used_num;
	}

	public String getUnused_num() {
		return unused_num;
	}

	public void setUnused_num(String unused_num) {
		this.unused_num = unused_num;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}


	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStunum() {
		return stunum;
	}

	public void setStunum(String stunum) {
		this.stunum = stunum;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public void setSubjectcode(String subjectcode) {
		this.subjectcode = subjectcode;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}
}
