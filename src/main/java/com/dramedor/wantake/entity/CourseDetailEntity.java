/*
 * Models a course detail response in three levels: the top object extends BaseEntity and holds a
 * list of DataEntity records, and each record holds course fields plus nested lists of
 * MateriallistEntity and SteplistEntity items. Every level implements Serializable and overrides
 * toString, so printing the top object walks down through both lists and prints every nested
 * field. Counts are kept as strings, while iszan and iscol are ints.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页的实体类
 */
public class CourseDetailEntity extends BaseEntity implements Serializable {

	/**
	 * Delegates to List.toString for data, which calls each DataEntity's own toString; a null list
	 * prints as the word null.
	 */
	@Override
	public String toString() {
		return "CourseDetailEntity{" +
				"data=" + data +
				'}';
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public List<DataEntity> getData() {
		return data;
	}


	/**
	 * Declared after the accessors; it stays null until setData runs, so getData can return null.
	 */
	private List<DataEntity> data;

	/**
	 * Static nested, so a record can be created without a CourseDetailEntity instance.
	 */
	public static class DataEntity implements Serializable {
		/**
		 * Prints the counts with quotes because they are strings, and iszan and iscol without
		 * quotes because they are ints; the two lists print through their elements' own toString.
		 */
		@Override
		public String toString() {
			return "DataEntity{" +
					"id='" + id + '\'' +
					", coursename='" + coursename + '\'' +
					", uid='" + uid + '\'' +
					", coursedesc='" + coursedesc + '\'' +
					", username='" + username + '\'' +
					", facepath='" + facepath + '\'' +
					", coursepic1='" + coursepic1 + '\'' +
					", coursepic2='" + coursepic2 + '\'' +
					", coursepic3='" + coursepic3 + '\'' +
					", coursepic4='" + coursepic4 + '\'' +
					", commentnum='" + commentnum + '\'' +
					", seenum='" + seenum + '\'' +
					", colnum='" + colnum + '\'' +
					", zannum='" + zannum + '\'' +
					", iszan=" + iszan +
					", iscol=" + iscol +
					", materiallist=" + materiallist +
					", steplist=" + steplist +
					'}';
		}

		/**
		 * Declared without static, unlike MateriallistEntity, so each instance belongs to an
		 * enclosing DataEntity instance and must be created through one.
		 */
		public class SteplistEntity implements Serializable {
			public String getMediatime() {
				return mediatime;
			}

			public void setMediatime(String mediatime) {
				this.mediatime = mediatime;
			}

			/**
			 * These step fields and the two declared below the accessors are all strings,
			 * mediatime included, so no numeric parsing happens here.
			 */
			private String stepid;
			private String stepdescribe;
			private String stepimg1;
			private String stepimg2;
			private String videodesc;
			private String mediatime;

			public void setStepid(String stepid) {
				this.stepid = stepid;
			}

			public void setStepdescribe(String stepdescribe) {
				this.stepdescribe = stepdescribe;
			}

			public void setStepimg1(String stepimg1) {
				this.stepimg1 = stepimg1;
			}

			public void setStepimg2(String stepimg2) {
				this.stepimg2 = stepimg2;
			}

			public void setVideodesc(String videodesc) {
				this.videodesc = videodesc;
			}

			public void setStepcommentnum(String stepcommentnum) {
				this.stepcommentnum = stepcommentnum;
			}

			public void setSteptype(String steptype) {
				this.steptype = steptype;
			}

			public String getStepid() {
				return stepid;
			}

			public String getStepdescribe() {
				return stepdescribe;
			}

			public String getStepimg1() {
				return stepimg1;
			}

			public String getStepimg2() {
				return stepimg2;
			}

			public String getVideodesc() {
				return videodesc;
			}

			public String getStepcommentnum() {
				return stepcommentnum;
			}

			public String getSteptype() {
				return steptype;
			}

			/**
			 * Declared after the accessors that use them; field order has no effect on behaviour.
			 */
			private String stepcommentnum;
			private String steptype;

			/**
			 * Prints all eight fields; mediatime sits in the middle of the output even though its
			 * accessors come first in the class.
			 */
			@Override
			public String toString() {
				return "SteplistEntity{" +
						"stepid='" + stepid + '\'' +
						", stepdescribe='" + stepdescribe + '\'' +
						", stepimg1='" + stepimg1 + '\'' +
						", stepimg2='" + stepimg2 + '\'' +
						", videodesc='" + videodesc + '\'' +
						", mediatime='" + mediatime + '\'' +
						", stepcommentnum='" + stepcommentnum + '\'' +
						", steptype='" + steptype + '\'' +
						'}';
			}
		}

		/**
		 * Static nested, so a material entry can be created on its own, without a DataEntity.
		 */
		public static class MateriallistEntity implements Serializable {
			@Override
			public String toString() {
				return "MateriallistEntity{" +
						"toolname='" + toolname + '\'' +
						", toolnum='" + toolnum + '\'' +
						'}';
			}

			public void setToolname(String toolname) {
				this.toolname = toolname;
			}

			public void setToolnum(String toolnum) {
				this.toolnum = toolnum;
			}

			public String getToolname() {
				return toolname;
			}

			public String getToolnum() {
				return toolnum;
			}

			/**
			 * toolnum is a string, so no numeric check or parsing is applied to it here.
			 */
			private String toolname;
			private String toolnum;

		}

		public void setId(String id) {
			this.id = id;
		}

		public void setCoursename(String coursename) {
			this.coursename = coursename;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setCoursedesc(String coursedesc) {
			this.coursedesc = coursedesc;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setFacepath(String facepath) {
			this.facepath = facepath;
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

		public void setCommentnum(String commentnum) {
			this.commentnum = commentnum;
		}

		public void setSeenum(String seenum) {
			this.seenum = seenum;
		}

		public void setColnum(String colnum) {
			this.colnum = colnum;
		}

		public void setZannum(String zannum) {
			this.zannum = zannum;
		}

		public void setIszan(int iszan) {
			this.iszan = iszan;
		}

		public void setIscol(int iscol) {
			this.iscol = iscol;
		}

		public void setMateriallist(List<MateriallistEntity> materiallist) {
			this.materiallist = materiallist;
		}

		public void setSteplist(List<SteplistEntity> steplist) {
			this.steplist = steplist;
		}

		public String getId() {
			return id;
		}

		public String getCoursename() {
			return coursename;
		}

		public String getUid() {
			return uid;
		}

		public String getCoursedesc() {
			return coursedesc;
		}

		public String getUsername() {
			return username;
		}

		public String getFacepath() {
			return facepath;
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

		public String getCommentnum() {
			return commentnum;
		}

		public String getSeenum() {
			return seenum;
		}

		public String getColnum() {
			return colnum;
		}

		public String getZannum() {
			return zannum;
		}

		public int getIszan() {
			return iszan;
		}

		public int getIscol() {
			return iscol;
		}

		public List<MateriallistEntity> getMateriallist() {
			return materiallist;
		}

		public List<SteplistEntity> getSteplist() {
			return steplist;
		}

		/**
		 * Fields sit after the accessors; the count fields are strings, so any arithmetic on them
		 * needs parsing by the caller.
		 */
		private String id;
		private String coursename;
		private String uid;
		private String coursedesc;
		private String username;
		private String facepath;
		private String coursepic1;
		private String coursepic2;
		private String coursepic3;
		private String coursepic4;
		private String commentnum;
		private String seenum;
		private String colnum;
		private String zannum;
		/**
		 * iszan and iscol are ints that read as zero until set, unlike the string counts above.
		 */
		private int iszan;
		private int iscol;
		/**
		 * Both lists stay null until set, so code reading them should check for null before
		 * iterating.
		 */
		private List<MateriallistEntity> materiallist;
		private List<SteplistEntity> steplist;

	}

}
