/*
 * Describes one chat message as a ChatMsgType, a content string and an optional map of extra
 * values stored under string keys.
 */
package com.selvoto.android.model.pojo.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName:     ChatMessage
 * @Description:   聊天消息类
 */
public class ChatMessage {
	private ChatMsgType type;
	private String content;
	private Map<String,Object> extend;
	public String getContent() {
		return content;
	}
	public Map<String, Object> getExtend() {
		return extend;
	}
	/**
	 * Returns null both when no map exists yet and when the key is absent, so callers cannot tell
	 * those two cases apart.
	 */
	public Object getExtendValue(String extKey) {
		return this.extend == null ? null : this.extend.get(extKey);
	}
	public ChatMsgType getType() {
		return type;
	}
	/**
	 * Creates the HashMap on first use, so putExtend works on a fresh message; it returns the
	 * value the key held before, or null if it held none.
	 */
	public Object putExtend(String extKey, Object extValue) {
		if(this.extend == null){
			this.extend = new HashMap<String, Object>();
			return this.extend.put(extKey, extValue);
		}else{
			return this.extend.put(extKey, extValue);
		}
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setExtend(Map<String, Object> extend) {
		this.extend = extend;
	}
	public void setType(ChatMsgType type) {
		this.type = type;
	}
	
	/**
	 * @ClassName:     ChatMsgType
	 * @Description:   聊天消息类型枚举类
	 */
	public enum ChatMsgType {
		PICTURE,
		SOUND,
		VIDIO,
		TEXT,
		VCARD,	//自定义名片
		TIP	//提示性消息，如关系删除、被拒消息等
	}
	
}
