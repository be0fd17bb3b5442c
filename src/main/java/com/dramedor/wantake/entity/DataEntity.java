/*
 * Holds an id, a course type and an image path as strings in a serializable bean; it mirrors
 * CourseType.DataEntity but keeps id as a string and adds constructors.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

public class DataEntity implements Serializable {

	private String id;
	private String coursetype;
	private String imgpath;

	public DataEntity(String id, String coursetype, String imgpath) {
		super();
		this.id = id;
		this.coursetype = coursetype;
		this.imgpath = imgpath;
	}

	/**
	 * Leaves all three fields null.
	 */
	public DataEntity() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCoursetype(String coursetype) {
		this.coursetype = coursetype;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getId() {
		return id;
	}

	public String getCoursetype() {
		return coursetype;
	}

	public String getImgpath() {
		return imgpath;
	}

}
