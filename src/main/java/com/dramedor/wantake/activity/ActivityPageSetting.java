package com.dramedor.wantake.activity;

/**
 * <p>
 * A Set of Abstract Methods that let the Activity has better page structure --
 * you can call and override any of the following methods at your discretion.
 * </p>
 */
public interface ActivityPageSetting {

	public abstract void setContent();

	/**
	 * Returns whether the extras read are enough for the page to go on.
	 */
	public abstract boolean getIntentValue();

	public abstract void setupView();

	public abstract void setModel();


}
