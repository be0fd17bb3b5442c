/*
 * Models a fans or followers response: the outer object extends BaseEntity and holds a list of
 * static DataEntity records, each with string ids, a name, an avatar path and two int status
 * fields.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 粉丝和关注列表
 */
public class FansEntity extends BaseEntity {

	private List<DataEntity> data;

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {

		private String id;
		private String otheruid;
		private String username;
		private String facepath;
		/**
		 * checkstatus and attentiontype are ints that read as zero until set, so an unset record
		 * looks the same as one whose value is zero.
		 */
		private int checkstatus;
		private int attentiontype;

		public void setId(String id) {
			this.id = id;
		}

		public void setOtheruid(String otheruid) {
			this.otheruid = otheruid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setFacepath(String facepath) {
			this.facepath = facepath;
		}

		public void setCheckstatus(int checkstatus) {
			this.checkstatus = checkstatus;
		}

		public void setAttentiontype(int attentiontype) {
			this.attentiontype = attentiontype;
		}

		public String getId() {
			return id;
		}

		public String getOtheruid() {
			return otheruid;
		}

		public String getUsername() {
			return username;
		}

		public String getFacepath() {
			return facepath;
		}

		public int getCheckstatus() {
			return checkstatus;
		}

		public int getAttentiontype() {
			return attentiontype;
		}
	}

}
