/*
 * Wraps a single string flag, isreg, in a serializable bean; because the flag is a string, callers
 * compare its text rather than a boolean.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

/**
 * 手机号是否已经注册
 */
public class CanUsableDataEntity implements Serializable {
	private String isreg;

	public CanUsableDataEntity() {
		super();
	}

	public CanUsableDataEntity(String isreg) {
		super();
		this.isreg = isreg;
	}

	public String getIsreg() {
		return isreg;
	}

	public void setIsreg(String isreg) {
		this.isreg = isreg;
	}

}
