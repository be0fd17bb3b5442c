/*
 * Extends PageParams with an optional filter and a keyword; keyword starts as an empty string
 * rather than null, and with no setters both values are fixed once constructed.
 */
package com.dramedor.wantake.entity;

/**
 * 课程信息
 */
public class CoursePageParams extends PageParams {

	// 筛选条件(非必传)
	private String seltype;
	// 关键词(非必传)
	private String keyword = "";

	public CoursePageParams() {
		super();
	}

	public CoursePageParams(int currentpage, String seltype, String keyword) {
		super(currentpage);
		this.seltype = seltype;
		this.keyword = keyword;
	}

	public String getSeltype() {
		return seltype;
	}

	public String getKeyword() {
		return keyword;
	}

}
