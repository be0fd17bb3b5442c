/*
 * Holds a list query as a type id string, an ordering string and two page integers, set either
 * through the four-argument constructor or field by field through the setters.
 */
package com.dramedor.wantake.entity;

public class BigWanList {
	private String typeid;
	private String orderby;
	private int currentpage;
	private int pagenum;

	/**
	 * Leaves both strings null and both page integers at zero until the setters run.
	 */
	public BigWanList() {
		super();
	}

	public BigWanList(String typeid, String orderby, int currentpage, int pagenum) {
		super();
		this.typeid = typeid;
		this.orderby = orderby;
		this.currentpage = currentpage;
		this.pagenum = pagenum;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

}
