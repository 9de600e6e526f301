/*
 * Reply model for the version check (terminal2), whose app list holds entries each with version,
 * URL, content, size, version1 and important.
 */
package com.talnetra.device.model;

import com.talnetra.device.interfaces.IModel;

import java.util.List;

/**
 * 版本信息 (m=terminal2)
 */
public class VersionModel implements IModel {
	private String res;
	private String msg;
	/**
	 * Null until filled, so check it before iterating.
	 */
	private List<AppBean> app;

	@Override
	public String getRes() {
		return res;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public List<AppBean> getApp() {
		return app;
	}

	public static class AppBean {
		/**
		 * version is an int, suited to numeric comparison, while version1 and size are kept as
		 * strings.
		 */
		private int version;
		private String url;
		private String content;
		private String size;
		private String version1;
		private int important;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}

		public String getContent() {
			return content;
		}

		public String getSize() {
			return size;
		}

		public String getVersion1() {
			return version1;
		}

		public int getImportant() {
			return important;
		}

	}
}
