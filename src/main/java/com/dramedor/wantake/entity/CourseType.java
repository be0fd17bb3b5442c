/*
 * Models a course type response: the outer object extends BaseEntity and holds a list of static
 * DataEntity records, each an id with a type name and an image path.
 */
package com.dramedor.wantake.entity;

import java.util.List;

public class CourseType extends BaseEntity {

	private List<DataEntity> data;

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {

		/**
		 * An int id, while the top-level DataEntity class in this package keeps its id as a
		 * string.
		 */
		private int id;
		private String coursetype;
		private String imgpath;

		public void setId(int id) {
			this.id = id;
		}

		public void setCoursetype(String coursetype) {
			this.coursetype = coursetype;
		}

		public void setImgpath(String imgpath) {
			this.imgpath = imgpath;
		}

		public int getId() {
			return id;
		}

		public String getCoursetype() {
			return coursetype;
		}

		public String getImgpath() {
			return imgpath;
		}
	}

}
