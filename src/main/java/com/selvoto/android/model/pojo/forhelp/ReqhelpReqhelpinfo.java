/*
 * Holds one help request as plain data, with the requester, replies, photos, sound and forward
 * details attached as nested objects. Most members are plain field accessors. The setting methods
 * build the nested consumer and forward objects on demand and merge only non-null values into
 * them, so callers can fill a request piece by piece in any order. The relative creation time is
 * derived from reqHelpTime on first read and cached in reqhelpCreateTime. Copies made with clone
 * share every nested list and object with the source.
 */
package com.selvoto.android.model.pojo.forhelp;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 求助信息类
 */

public class ReqhelpReqhelpinfo  implements Serializable,Cloneable {

	/** 唯一标识 */
	private Long id;
	/** 类型 */
	private String catalog;
	/** 紧急程度 */
	private Integer reqHelpLevel = 0;
	/** 状态 */
	private Integer reqHelpStatus = 0;
	/** 详细描述 */
	private String reqHelpContent = "";
	/** 用户地址 */
	private String reqHelpAddress = "";
	/** 用户求助的时间 */
	private String reqHelpTime;
	/** 刷新次数 */
	private Long refreshCount = 0L;
	/** 最新刷新时间 */
	private String topRefreshTime;
	/** 回答数量 */
	private Long answerCount = 0L;
	/** 转发数量 */
	private Long forwardCount = 0L;
	/** 最新回答时间 */
	private String topAnswerTime;
	/** 回复记录 */
	private List<ReshelpReshelpinfo> reshelps_list;
	/**
	 * Left null until set, unlike the counters above that start at zero, so readers must check it
	 * before unboxing.
	 */
	private Integer soundCount;
	/** 描述图片 */
	private List<PhotoUserphoto> reqhelp_photo_list;
	/** 转发内容 */
	private ReqhelpForwardreqhelp forward;
	/**
	 * Single attached sound object; soundCount is stored separately and is not derived from this
	 * field.
	 */
	private SoundUsersound sound;
	//是否有更多的图片
	private boolean photoMore = false;
	/**
	 * Starts at zero, so it can be unboxed even when no value was ever set.
	 */
	private Integer noReadReshelpCount = 0;

	/** 求助的消费者 */
	private ConsumerUseraccount consumer;
	/** 距离 */
	private String distance;

	/** 距离 */
	private Double dis;
	/**
	 * Protected, unlike the other fields, so subclasses and classes in this package can read
	 * sendMode and sendModeId directly.
	 */
	protected Integer sendMode;
	protected Long sendModeId;
	/** 求助的用户全局标识*/
	private Long fReqHelpPopId;

	/**
	 * Has only the lower-case getfAnswerToPopId and setfAnswerToPopId accessors, unlike
	 * fReqHelpPopId, which has two pairs.
	 */
	private Long fAnswerToPopId;

	/**
	 * Full ReqhelpSendmode object, kept apart from the sendMode and sendModeId fields; nothing
	 * here keeps them in step.
	 */
	private ReqhelpSendmode sendmode;

	/**
	 * Cache for getReqhelpCreateTime; once non-null it is returned as is and never recomputed from
	 * reqHelpTime.
	 */
	private String reqhelpCreateTime;

	/**
	 * Null until the first addPhoto_url call or an explicit set.
	 */
	private List<String> photo_urls;

	public Long getfAnswerToPopId() {
		return fAnswerToPopId;
	}

	public void setfAnswerToPopId(Long fAnswerToPopId) {
		this.fAnswerToPopId = fAnswerToPopId;
	}

	public ReqhelpSendmode getSendmode() {
		return sendmode;
	}

	public void setSendmode(ReqhelpSendmode sendmode) {
		this.sendmode = sendmode;
	}

	public List<ReshelpReshelpinfo> getReshelps_list() {
		return reshelps_list;
	}

	public void setReshelps_list(List<ReshelpReshelpinfo> reshelps_list) {
		this.reshelps_list = reshelps_list;
	}

	public Integer getSendMode() {
		return sendMode;
	}

	public void setSendMode(Integer sendMode) {
		this.sendMode = sendMode;
	}

	public Long getSendModeId() {
		return sendModeId;
	}

	public void setSendModeId(Long sendModeId) {
		this.sendModeId = sendModeId;
	}

	public Double getDis() {
		return dis;
	}

	public void setDis(Double dis) {
		this.dis = dis;
	}

	public Integer getNoReadReshelpCount() {
		return noReadReshelpCount;
	}

	public void setNoReadReshelpCount(Integer noReadReshelpCount) {
		this.noReadReshelpCount = noReadReshelpCount;
	}

	public boolean getPhotoMore() {
		return photoMore;
	}

	public void setPhotoMore(boolean photoMore) {
		this.photoMore = photoMore;
	}

	public SoundUsersound getSound() {
		return sound;
	}

	public void setSound(SoundUsersound sound) {
		this.sound = sound;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public Integer getReqHelpLevel() {
		return reqHelpLevel;
	}

	public void setReqHelpLevel(Integer reqHelpLevel) {
		this.reqHelpLevel = reqHelpLevel;
	}

	public Integer getReqHelpStatus() {
		return reqHelpStatus;
	}

	public void setReqHelpStatus(Integer reqHelpStatus) {
		this.reqHelpStatus = reqHelpStatus;
	}

	public String getReqHelpContent() {
		return reqHelpContent;
	}

	public void setReqHelpContent(String reqHelpContent) {
		this.reqHelpContent = reqHelpContent;
	}

	public String getReqHelpAddress() {
		return reqHelpAddress;
	}

	public void setReqHelpAddress(String reqHelpAddress) {
		this.reqHelpAddress = reqHelpAddress;
	}

	public String getReqHelpTime() {
		return reqHelpTime;
	}

	public void setReqHelpTime(String reqHelpTime) {
		this.reqHelpTime = reqHelpTime;
	}

	public Long getRefreshCount() {
		return refreshCount;
	}

	public void setRefreshCount(Long refreshCount) {
		this.refreshCount = refreshCount;
	}

	public String getTopRefreshTime() {
		return topRefreshTime;
	}

	public void setTopRefreshTime(String topRefreshTime) {
		this.topRefreshTime = topRefreshTime;
	}

	public Long getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(Long answerCount) {
		this.answerCount = answerCount;
	}

	public Long getForwardCount() {
		return forwardCount;
	}

	public void setForwardCount(Long forwardCount) {
		this.forwardCount = forwardCount;
	}

	public String getTopAnswerTime() {
		return topAnswerTime;
	}

	public void setTopAnswerTime(String topAnswerTime) {
		this.topAnswerTime = topAnswerTime;
	}

	public Integer getSoundCount() {
		return soundCount;
	}

	public void setSoundCount(Integer soundCount) {
		this.soundCount = soundCount;
	}

	public List<PhotoUserphoto> getReqhelp_photo_list() {
		return reqhelp_photo_list;
	}

	public void setReqhelp_photo_list(List<PhotoUserphoto> reqhelp_photo_list) {
		this.reqhelp_photo_list = reqhelp_photo_list;
	}

	public ReqhelpForwardreqhelp getForward() {
		return forward;
	}

	public void setForward(ReqhelpForwardreqhelp forward) {
		this.forward = forward;
	}

	public ConsumerUseraccount getConsumer() {
		return consumer;
	}

	public void setConsumer(ConsumerUseraccount consumer) {
		this.consumer = consumer;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * This pair and the lower-case getfReqHelpPopId pair below read and write the same
	 * fReqHelpPopId field.
	 */
	public Long getFReqHelpPopId() {
		return fReqHelpPopId;
	}

	public void setFReqHelpPopId(Long fReqHelpPopId) {
		this.fReqHelpPopId = fReqHelpPopId;
	}

	public Long getfReqHelpPopId() {
		return fReqHelpPopId;
	}

	public void setfReqHelpPopId(Long fReqHelpPopId) {
		this.fReqHelpPopId = fReqHelpPopId;
	}

	/**
	 * When reqHelpTime is set and nothing is cached, parses it with the pattern yyyy-MM-dd
	 * HH:mm:ss, formats the result as a relative time and stores it, so later calls return the
	 * stored text. A later change to reqHelpTime does not refresh it unless
	 * setReqhelpCreateTime(null) clears the cache first. With reqHelpTime null, whatever value was
	 * set, possibly null, is returned.
	 */
	public String getReqhelpCreateTime() {
		if(this.reqHelpTime!=null&&this.reqhelpCreateTime==null){
			Date date = DateUtils.parseDate(this.reqHelpTime, "yyyy-MM-dd HH:mm:ss");
			this.reqhelpCreateTime = DateUtils.formatRelativeDateTime(date);
		}
		return reqhelpCreateTime;
	}

	public void setReqhelpCreateTime(String reqhelpCreateTime) {
		this.reqhelpCreateTime = reqhelpCreateTime;
	}

	public List<String> getPhoto_urls() {
		return photo_urls;
	}

	public void setPhoto_urls(List<String> photo_urls) {
		this.photo_urls = photo_urls;
	}
	/**
	 * Creates the list on first use, so the getter stays null until a URL is added; each call
	 * appends, so duplicates are kept.
	 */
	public void addPhoto_url(String photoUrl) {
		if(this.photo_urls == null) {
			this.photo_urls = new ArrayList<>();
		}
		this.photo_urls.add(photoUrl);
	}

	/**
	 * Merges into the existing consumer, creating one if absent; each null argument leaves that
	 * property unchanged rather than clearing it.
	 */
	public void settingConumser(Long popId,String fheadPicUrl,String nickName,Integer sex){
		if(this.consumer == null){
			this.consumer = new ConsumerUseraccount();

		}
		if(popId != null){
			this.consumer.setPopId(popId);
		}
		if(fheadPicUrl != null){
			this.consumer.setFheadPicUrl(fheadPicUrl);
		}
		if(nickName != null){
			this.consumer.setNickName(nickName);
		}
		if(sex != null){
			this.consumer.setSex(sex);
		}

	}

	/**
	 * Passes the four properties of the given account to the merging overload; a null account
	 * throws NullPointerException, unlike settingForwardConumser.
	 */
	public void settingConumser(ConsumerUseraccount consumerUseraccount){

		settingConumser(consumerUseraccount.getPopId(),
				consumerUseraccount.getFheadPicUrl(),
				consumerUseraccount.getNickName(),
				consumerUseraccount.getSex());
	}

	/**
	 * Creates forward and its consumer when missing, merges the non-null arguments, then stores
	 * the consumer back on forward, which is needed because a newly built consumer exists only in
	 * the local variable until then.
	 */
	public void settingForwardConumser(Long popId,String fheadPicUrl,String nickName,Integer sex){
		if(this.forward == null){
			this.forward = new ReqhelpForwardreqhelp();
		}
		ConsumerUseraccount forward_consumer = this.forward.getForward_consumer();
		if(forward_consumer == null){
			forward_consumer = new ConsumerUseraccount();
		}
		if(popId != null){
			forward_consumer.setPopId(popId);
		}
		if(fheadPicUrl != null){
			forward_consumer.setFheadPicUrl(fheadPicUrl);
		}
		if(nickName != null){
			forward_consumer.setNickName(nickName);
		}
		if(sex != null){
			forward_consumer.setSex(sex);
		}
		this.forward.setForward_consumer(forward_consumer);

	}

	/**
	 * A null account is ignored, leaving forward untouched.
	 */
	public void settingForwardConumser(ConsumerUseraccount consumerUseraccount){
		if(consumerUseraccount!=null){
			String fheadPicUrl =consumerUseraccount.getFheadPicUrl();
			String nickName =consumerUseraccount.getNickName();
			Integer sex = consumerUseraccount.getSex();
			settingForwardConumser(consumerUseraccount.getPopId(),
					fheadPicUrl,
					nickName,
					sex);
		}
	}

	/**
	 * Creates forward when missing, then overwrites its id and content with the arguments, nulls
	 * included, while any forward consumer already set is kept.
	 */
	public void settingForwardContent(Long fReqHelpId,String fwContent){
		if(this.forward == null){
			this.forward = new ReqhelpForwardreqhelp();
		}
		this.forward.setId(fReqHelpId);
		this.forward.setFwContent(fwContent);
	}

	/**
	 * Shallow copy via Object.clone: the lists, consumer, forward, sound and sendmode are shared,
	 * so changing them through the copy changes the source too. Because the class implements
	 * Cloneable, the catch is not reached in practice, and a subclass instance clones to its own
	 * runtime type.
	 */
	@Override
	public ReqhelpReqhelpinfo clone(){
		ReqhelpReqhelpinfo reqhelpinfo = null;
		try {
			reqhelpinfo = (ReqhelpReqhelpinfo)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return reqhelpinfo;
	}



}
