/*
 * Models a course list response: the outer object extends BaseEntity and carries DataEntity
 * records, each a flat bean of course, author, picture and count fields. Every field in a record
 * is a string, including id, uid and the image width and height, so callers parse any value they
 * need as a number.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 课程列表
 */
public class CourseListEntity extends BaseEntity {

	/**
	 * Stays null until setData runs, so callers should check it before iterating.
	 */
	private List<DataEntity> data;

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * Static nested, so records exist independently of a CourseListEntity instance; beyond the
	 * fields of CourseEntity.DataEntity it adds sumcount, imgwidth and imgheight.
	 */
	public static class DataEntity {

		/**
		 * Width and height are strings, so computing an aspect ratio means parsing both first; for
		 * example, 600 and 400 would give 1.5.
		 */
		public String getImgwidth() {
			return imgwidth;
		}

		public void setImgwidth(String imgwidth) {
			this.imgwidth = imgwidth;
		}

		public String getImgheight() {
			return imgheight;
		}

		public void setImgheight(String imgheight) {
			this.imgheight = imgheight;
		}

		public void setCoursedesc(String coursedesc) {
			this.coursedesc = coursedesc;
		}

		public void setCoursename(String coursename) {
			this.coursename = coursename;
		}

		public void setCoursepic1(String coursepic1) {
			this.coursepic1 = coursepic1;
		}

		public void setCoursepic2(String coursepic2) {
			this.coursepic2 = coursepic2;
		}

		public void setCoursepic3(String coursepic3) {
			this.coursepic3 = coursepic3;
		}

		public void setCoursepic4(String coursepic4) {
			this.coursepic4 = coursepic4;
		}

		public void setFacepath(String facepath) {
			this.facepath = facepath;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIszan(String iszan) {
			this.iszan = iszan;
		}

		public void setPublishtime(String publishtime) {
			this.publishtime = publishtime;
		}

		public void setSeenum(String seenum) {
			this.seenum = seenum;
		}

		public void setTypeicon(String typeicon) {
			this.typeicon = typeicon;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setZannum(String zannum) {
			this.zannum = zannum;
		}

		public String getCoursedesc() {
			return coursedesc;
		}

		public String getCoursename() {
			return coursename;
		}

		public String getCoursepic1() {
			return coursepic1;
		}

		public String getCoursepic2() {
			return coursepic2;
		}

		public String getCoursepic3() {
			return coursepic3;
		}

		public String getCoursepic4() {
			return coursepic4;
		}

		public String getFacepath() {
			return facepath;
		}

		public String getId() {
			return id;
		}

		public String getIszan() {
			return iszan;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public String getSeenum() {
			return seenum;
		}

		public String getTypeicon() {
			return typeicon;
		}

		public String getTypename() {
			return typename;
		}

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}

		public String getZannum() {
			return zannum;
		}

		/**
		 * Stored on each record rather than on the outer object.
		 */
		public String getSumcount() {
			return sumcount;
		}

		public void setSumcount(String sumcount) {
			this.sumcount = sumcount;
		}

		// 课程id
		private String id;
		// 课程名
		private String coursename;
		// 用户id
		private String uid;
		// 用户名
		private String username;
		// 用户头像
		private String facepath;
		// 课程类型
		private String typename;
		// 课程类型头像
		private String typeicon;

		// 课程赞
		private String zannum;
		// 课程被查看的次数
		private String seenum;

		/**
		 * publishtime is kept as a string, so no date parsing or format check happens in this
		 * class.
		 */
		private String publishtime;

		/**
		 * iszan is a string here, as in CourseEntity, but an int in CourseDetailEntity.
		 */
		private String iszan;

		// 大图
		private String coursepic1;
		// 中图
		private String coursepic2;
		// 小图
		private String coursepic3;
		// 底图
		private String coursepic4;

		// 课程描述
		private String coursedesc;
		private String sumcount;
		private String imgwidth;
		private String imgheight;

	}

}
