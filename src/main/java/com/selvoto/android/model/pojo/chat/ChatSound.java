/*
 * Content of a voice message: the audio file URL and its duration as an int. The no-argument
 * constructor leaves the URL null and the duration 0.
 */
package com.selvoto.android.model.pojo.chat;

/**
 * @ClassName:     ChatSound
 * @Description:   语音消息内容
 */
public class ChatSound extends ChatContent {
	public ChatSound(){
		
	}
	public ChatSound(String fileUrl,int duration){
		this.fileUrl = fileUrl;
		this.audioDuration = duration;
	}
	private String fileUrl;
	private int audioDuration;
	
	public int getAudioDuration() {
		return audioDuration;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setAudioDuration(int audioDuration) {
		this.audioDuration = audioDuration;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	
}
