/*
 * Pairs a user id with a selids string in a plain bean; both are strings, so any selection travels
 * as a single string value rather than a list.
 */
package com.dramedor.wantake.entity;

/**
 * 注册页面选择的兴趣
 */
public class ComitInterest {
	private String uid;
	private String selids;

	public ComitInterest() {
		super();
	}

	public ComitInterest(String uid, String selids) {
		super();
		this.uid = uid;
		this.selids = selids;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSelids() {
		return selids;
	}

	public void setSelids(String selids) {
		this.selids = selids;
	}

}
