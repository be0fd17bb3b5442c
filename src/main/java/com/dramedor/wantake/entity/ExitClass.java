/*
 * Bundles a user id, a userflag and a gid as strings; with getters only, the values are fixed once
 * the three-argument constructor runs.
 */
package com.dramedor.wantake.entity;

public class ExitClass {
	private String uid;
	private String userflag;
	private String gid;

	public ExitClass(String uid, String userflag, String gid) {
		super();
		this.uid = uid;
		this.userflag = userflag;
		this.gid = gid;
	}

	public String getUid() {
		return uid;
	}

	public String getUserflag() {
		return userflag;
	}

	public String getGid() {
		return gid;
	}

}
