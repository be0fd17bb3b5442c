/*
 * Holds one saved draft as a serializable bean: a user id, a long time value, the course name,
 * description, type id and type name, a uf string, a list of Tools and a list of UploadSteps. It
 * is filled either through the nine-argument constructor or through setters, and toString prints
 * every field, including both lists.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱的实体类
 */
public class DragtBoxEntity implements Serializable {

	private String uid;

	/**
	 * Stored as a long; no unit conversion is applied to it in this class.
	 */
	private long time;

	private String coursename;

	private String coursedesc;

	private int coursetypeid;

	private String typename;

	private String uf;

	/**
	 * tools is typed as List while steps is typed as ArrayList, so setSteps and the constructor
	 * accept only ArrayList instances for steps.
	 */
	private List<Tools> tools;

	private ArrayList<UploadSteps> steps;

	/**
	 * Leaves the strings and lists null and the numbers at zero.
	 */
	public DragtBoxEntity() {
		super();
	}

	public DragtBoxEntity(String uid, long time, String coursename,
			String coursedesc, int coursetypeid, String typename, String uf,
			List<Tools> tools, ArrayList<UploadSteps> steps) {
		super();
		this.uid = uid;
		this.time = time;
		this.coursename = coursename;
		this.coursedesc = coursedesc;
		this.coursetypeid = coursetypeid;
		this.typename = typename;
		this.uf = uf;
		this.tools = tools;
		this.steps = steps;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public ArrayList<UploadSteps> getSteps() {
		return steps;
	}

	public void setSteps(ArrayList<UploadSteps> steps) {
		this.steps = steps;
	}

	public List<Tools> getTools() {
		return tools;
	}

	public void setTools(List<Tools> tools) {
		this.tools = tools;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public int getCoursetypeid() {
		return coursetypeid;
	}

	public void setCoursetypeid(int coursetypeid) {
		this.coursetypeid = coursetypeid;
	}

	public String getCoursedesc() {
		return coursedesc;
	}

	public void setCoursedesc(String coursedesc) {
		this.coursedesc = coursedesc;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	/**
	 * The lists print through their elements' toString, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "DragtBoxEntity{" + "uid='" + uid + '\'' + ", time=" + time
				+ ", coursename='" + coursename + '\'' + ", coursedesc='"
				+ coursedesc + '\'' + ", coursetypeid=" + coursetypeid
				+ ", typename='" + typename + '\'' + ", uf='" + uf + '\''
				+ ", tools=" + tools + ", steps=" + steps + '}';
	}

}
