/*
 * Plain holder for an app update record: name, version text, changelog, force flag and update
 * time, all set and read through accessors.
 */
package com.selvoto.android.model.pojo.version;

import java.util.Date;

public class VersionInfo {

	/**
	 * The fields have package access, so classes in this package can also set them without the
	 * setters.
	 */
	String changelog;
	Integer force;
	String name;
	Date updateTime;
	String version;
	
	public String getChangelog() {
		return changelog;
	}
	public Integer getForce() {
		return force;
	}
	public String getName() {
		return name;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public String getVersion() {
		return version;
	}
	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}
	public void setForce(Integer force) {
		this.force = force;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Keeps the caller's Date object itself, and getUpdateTime returns that same object, so
	 * changing it later also changes this record.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
