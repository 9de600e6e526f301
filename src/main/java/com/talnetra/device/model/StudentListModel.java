/*
 * Holds the parsed reply of the coach's booked-students request: a result code and message exposed
 * through IModel, plus the list of booked classes, each with an int id, a name and start and end
 * time strings.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

import java.util.List;

/**
 * 教练的预约学员列表 (m=book_teacher_class)
 */
public class StudentListModel implements IModel {
	private String res;
	private String msg;
	private List<ClassListBean> class_list;

	@Override
	public String getRes() {
		return res;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public List<ClassListBean> getClass_list() {
		return class_list;
	}

	public static class ClassListBean {
		/** 预约课堂 ID */
		private int id;
		private String name;
		private String start_time;
		private String end_time;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}
	}
}
