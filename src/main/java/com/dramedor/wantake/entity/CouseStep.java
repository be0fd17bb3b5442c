/*
 * Describes one course step as an image path, intro text, a voice path and a voice length, in a
 * serializable bean built either empty or through the four-argument constructor.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

/**
 * 课程步骤
 */
public class CouseStep implements Serializable {

	//发布图片链接
	private String imgpath;
	//课程步骤描述
	private String step_intro;
	//发布音频链接
	private String voice_path;
	//发布音频时间
	private int voice_length;

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getStep_intro() {
		return step_intro;
	}

	public void setStep_intro(String step_intro) {
		this.step_intro = step_intro;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public int getVoice_length() {
		return voice_length;
	}

	public void setVoice_length(int voice_length) {
		this.voice_length = voice_length;
	}

	/**
	 * Leaves the three strings null and voice_length at zero.
	 */
	public CouseStep() {
		super();
	}

	/**
	 * Arguments map to fields in declaration order; voice_length is an int, so fractional lengths
	 * are not kept.
	 */
	public CouseStep(String imgpath, String step_intro, String voice_path,
			int voice_length) {
		super();
		this.imgpath = imgpath;
		this.step_intro = step_intro;
		this.voice_path = voice_path;
		this.voice_length = voice_length;
	}

}
