package com.selvoto.android.model;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 
 * @ClassName: OFMsgBody
 * @Description: 自定义IM消息体封装
 * 
 */
public class OFMsgBody {

	// 消息发生的场景
	private String scene;
	// 类型
	private String type;
	// 级别
	private String level;
	// 消息来源
	private String from;
	// 消息体，json格式
	private String content;
	
	public OFMsgBody(){}
	
	/**
	 * 
	 * @param scene
	 *            场景
	 * @param type
	 *            类型
	 * @param level
	 *            级别
	 */
	public OFMsgBody(String scene, String type, String level) {
		this.scene = scene;
		this.type = type;
		this.level = level;
	}

	/**
	 * @param scene
	 *            场景
	 * @param type
	 *            消息类型
	 * @param level
	 *            重要级别
	 * @param from
	 *            来源
	 * @param content
	 *            消息体
	 */
	public OFMsgBody(String scene, String type, String level, String from, String content) {
		this.scene = scene;
		this.type = type;
		this.level = level;
		this.from = from;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getFrom() {
		return from;
	}

	public String getLevel() {
		return level;
	}

	public String getScene() {
		return scene;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 设置content直接使用map
	 * 
	 * @param map
	 */
	public void setContent(Map<String, Object> map) {
		// A null map leaves the current content untouched.
		if (map != null) {
			// 转换Map成为json字符串,作为content值
			String jsonString = (new Gson()).toJson(map);
			// content keeps the map as JSON text, so toJson emits it as a quoted string inside the
			// outer object, not as a nested object.
			setContent(jsonString);
		}
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Field names become the JSON keys, so renaming a field changes the wire format. Gson omits
	 * null fields by default.
	 */
	public String toJson() {
		return (new Gson()).toJson(this);
	}

}
