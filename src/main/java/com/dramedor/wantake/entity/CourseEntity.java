/*
 * Models a course list response: the outer object extends BaseEntity and carries a list of
 * DataEntity records, each a flat bean of course, author and picture fields with paired getters
 * and setters. Here id and uid are ints, while counts, iszan and publishtime are strings, so the
 * types differ from the same-named fields in CourseListEntity.
 */
package com.dramedor.wantake.entity;

import java.util.List;

public class CourseEntity extends BaseEntity {

	/**
	 * Stays null until setData runs.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * Static nested, so records can be built without an outer instance; the four coursepic fields
	 * are separate picture slots, not a list.
	 */
	public static class DataEntity {
		//课程id
		private int id;
		//课程名
		private String coursename;
		//用户id
		private int uid;
		//用户名

		private String username;

		//用户头像地址
		private String facepath;
		//课程赞的个数
		private String zannum;
		//课程被观看的次数
		private String seenum;
		//首页最大图
		private String coursepic1;
		//首页中图
		private String coursepic2;
		//首页小图
		private String coursepic3;
		//课程封面(底图)
		private String coursepic4;

		//课程类型
		private String typename;



		/**
		 * Holds the course description as a plain string, with no length or format check.
		 */
		private String coursedesc;

		/**
		 * iszan is a string here, whereas CourseDetailEntity stores the same flag as an int, so
		 * values cannot be copied across without conversion.
		 */
		private String iszan;

		//课程发布时间
		private String publishtime;
		private String typeicon;//类型图标

		/**
		 * Returns an int, which reads as zero when no id has been set.
		 */
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCoursename() {
			return coursename;
		}

		public void setCoursename(String coursename) {
			this.coursename = coursename;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getFacepath() {
			return facepath;
		}

		public void setFacepath(String facepath) {
			this.facepath = facepath;
		}

		public String getZannum() {
			return zannum;
		}

		public void setZannum(String zannum) {
			this.zannum = zannum;
		}

		public String getSeenum() {
			return seenum;
		}

		public void setSeenum(String seenum) {
			this.seenum = seenum;
		}

		public String getCoursepic1() {
			return coursepic1;
		}

		public void setCoursepic1(String coursepic1) {
			this.coursepic1 = coursepic1;
		}

		public String getCoursepic2() {
			return coursepic2;
		}

		public void setCoursepic2(String coursepic2) {
			this.coursepic2 = coursepic2;
		}

		public String getCoursepic3() {
			return coursepic3;
		}

		public void setCoursepic3(String coursepic3) {
			this.coursepic3 = coursepic3;
		}

		public String getCoursepic4() {
			return coursepic4;
		}

		public void setCoursepic4(String coursepic4) {
			this.coursepic4 = coursepic4;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public String getCoursedesc() {
			return coursedesc;
		}

		public void setCoursedesc(String coursedesc) {
			this.coursedesc = coursedesc;
		}

		public String getIszan() {
			return iszan;
		}

		public void setIszan(String iszan) {
			this.iszan = iszan;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public void setPublishtime(String publishtime) {
			this.publishtime = publishtime;
		}

		public String getTypeicon() {
			return typeicon;
		}

		public void setTypeicon(String typeicon) {
			this.typeicon = typeicon;
		}
	}

}
