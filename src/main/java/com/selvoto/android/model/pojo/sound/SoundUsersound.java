/*
 * Common serializable holder for one audio item: its ids, upload time as text, description,
 * playback URL, type code, local File and duration. Callers either fill it through the
 * five-argument constructor or start empty and use the setters. No method checks or converts any
 * value. Subclasses such as ResHelpSound add their own fields on top.
 */
package com.selvoto.android.model.pojo.sound;

import java.io.File;
import java.io.Serializable;

/**
 * 通用的音频内容实体类
 * 
 */
public class SoundUsersound implements Serializable {

	/**
	 * 音频内容Id
	 */
	protected Long id;

	/**
	 * popId
	 */
	protected Long fpopId;

	/**
	 * 音频内容上传时间
	 */
	protected String uploadTime;

	/**
	 * 音频内容描述
	 */
	protected String description;

	/**
	 * 音频内容试听地址
	 */
	protected String soundUrl;
	
	/**
	 * 音频内容类型
	 */
	protected Integer soundType;

	/**
	 * 音频文件
	 */
	protected File soundFile;

	/**
	 * 音频播放时长
	 */
	protected Integer audioDuration;

	/**
	 * Leaves every field null, so each value must come from a setter before it is read.
	 */
	public SoundUsersound() {
		super();
	}

	/**
	 * Sets only five fields: id, soundFile and audioDuration stay null until their setters run.
	 */
	public SoundUsersound(Long fpopId, String uploadTime, String description,
			String soundUrl, Integer soundType) {
		this.fpopId = fpopId;
		this.uploadTime = uploadTime;
		this.description = description;
		this.soundUrl = soundUrl;
		this.soundType = soundType;
	}

	public Integer getAudioDuration() {
		return audioDuration;
	}

	public String getDescription() {
		return description;
	}

	public Long getFpopId() {
		return fpopId;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Returns the local File as set, and null when only soundUrl was filled in. Because
	 * java.io.File is serializable, a serialized copy carries its path along with the other
	 * fields.
	 */
	public File getSoundFile() {
		return soundFile;
	}

	public Integer getSoundType() {
		return soundType;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setAudioDuration(Integer audioDuration) {
		this.audioDuration = audioDuration;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFpopId(Long fpopId) {
		this.fpopId = fpopId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSoundFile(File soundFile) {
		this.soundFile = soundFile;
	}

	public void setSoundType(Integer soundType) {
		this.soundType = soundType;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

}
