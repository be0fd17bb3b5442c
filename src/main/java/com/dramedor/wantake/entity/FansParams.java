/*
 * Extends PageParams with a uid and a viewuid; the constructor passes currentpage up to the
 * parent.
 */
package com.dramedor.wantake.entity;

public class FansParams extends PageParams{
	private String uid;

	private String viewuid;

	public FansParams() {
		super();
	}

	public FansParams(String uid, String viewuid, int currentpage) {
		super(currentpage);
		this.uid = uid;
		this.viewuid = viewuid;
	}

	/**
	 * Overrides the parent's accessor, so any PageParams code calling getUid reads this class's
	 * own uid field.
	 */
	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getViewuid() {
		return viewuid;
	}

	public void setViewuid(String viewuid) {
		this.viewuid = viewuid;
	}
}
