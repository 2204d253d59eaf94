/*
 * Content of a tip-style chat message: a TipType, its text, and the sender and receiver IDs. The
 * two-argument constructor fills only the type and the text, and the setters add the rest.
 */
package com.selvoto.android.model.pojo.chat;

/**
 * @ClassName:     ChatTip
 * @Description:   提示性聊天消息
 */
public class ChatTip extends ChatContent{

	private static final long serialVersionUID = -8553564512365976764L;

	public ChatTip(){
		
	}
	
	/**
	 * Sets only the type and the text; fromPopId and toPopId stay null until their setters are
	 * called.
	 */
	public ChatTip(TipType tipType,String content){
		this.tipType = tipType;
		this.content = content;
	}
	
	private TipType tipType;		//聊天提示性消息类型
	private String content;			//提示性消息具体内容
	private Long fromPopId;		//消息发送者ID
	private Long toPopId;			//消息接收者ID
	
	public String getContent() {
		return content;
	}
	
	public Long getFromPopId() {
		return fromPopId;
	}
	public TipType getTipType() {
		return tipType;
	}
	
	public Long getToPopId() {
		return toPopId;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setFromPopId(Long fromPopId) {
		this.fromPopId = fromPopId;
	}
	public void setTipType(TipType tipType) {
		this.tipType = tipType;
	}
	
	public void setToPopId(Long toPopId) {
		this.toPopId = toPopId;
	}
	
	/**
	 * @ClassName:     TipType
	 * @Description:   聊天提示类型枚举类
	 */
	public enum TipType {
		RELATIVE_DELETE,
		RELATIVE_ADD,
		MSG_REJECT
	}
	
}
