/*
 * Carries a numeric type and a file path as public mutable fields inside a serializable holder.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

public class AuthFileParams implements Serializable {
	public int mType;
	public String mPath;

	public AuthFileParams(int type, String path) {
		mType = type;
		mPath = path;
	}
}
