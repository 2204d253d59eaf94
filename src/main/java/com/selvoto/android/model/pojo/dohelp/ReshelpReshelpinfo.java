/*
 * Holds one record as a Serializable bean: ids, linked accounts and request, time strings, integer
 * flags and counters, photo and sound lists and URLs. The two static helpers supply Gson type
 * tokens for a single object and for a list of them. equals and hashCode use only id, so instances
 * with the same id collapse in hash sets and maps whatever else they hold. The display time is
 * derived from answerTime on first read and then cached in answerShowTime.
 */
package com.selvoto.android.model.pojo.dohelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.DateUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReshelpReshelpinfo implements Serializable {
	
	/**
	 * Pinned so Java serialization checks this value instead of one computed from the class shape;
	 * changing it makes earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = -6539282791280487879L;

	private Long id;

	private ReqhelpReqhelpinfo reqhelp;

	private ConsumerUseraccount reshelp_consumer;

	private ConsumerUseraccount answer_to_consumer;

	private String answerTime;

	/**
	 * Cache for getAnswerShowTime; it stays null until that getter derives it from answerTime or a
	 * caller sets it.
	 */
	private String answerShowTime;

	private String thanksTime;

	private int thanksLevel;

	private int isPraise;

	private int praiseCount;

	/**
	 * Protected rather than private, so subclasses and classes in this package can read and write
	 * it directly.
	 */
	protected int audioDuration;

	private int isRead;

	private int agreeFriend;

	private int isPrivate;

	private int thankStatus;

	private List<PhotoUserphoto> photo_list;

	private List<SoundUsersound> sound_list;

	// 是否终止
	private int isEstop;

	// 应答内容
	private String answerContent = "";

	// 视频地址
	private String video;

	private List<String> photo_urls;

	private String soundUrl;
	
	/**
	 * Starts at 0 rather than null, so a freshly constructed instance reports 0 until a setter or
	 * deserializer assigns another value, which may be null; youHaveBeenThankedBefore below
	 * behaves the same.
	 */
	private Integer youHaveHelpedBefore = Integer.valueOf(0);
	
	private Integer youHaveBeenThankedBefore = Integer.valueOf(0);

	private Long fReqHelpPopId;

	private Long fresHelperPopId;

	private Long fpicId;

	private Long fforwardId;

	private Long fanswerToPopId;

	private Long fReshelpId;

	private Long fReqhelpId;
	
	/**
	 * The anonymous TypeToken subclass keeps the generic type at runtime; pass the result to Gson
	 * to build this class from JSON.
	 */
	public static Type getTypeToken() {
		return new TypeToken<ReshelpReshelpinfo>() {
		}.getType();
	}

	/**
	 * A List of this class has no class literal because of erasure, so the element type is
	 * captured the same way.
	 */
	public static Type getListTypeToken() {
		return new TypeToken<List<ReshelpReshelpinfo>>() {
		}.getType();
	}

	/**
	 * Creates the list on first use and appends on later calls. A list given to setPhoto_urls is
	 * stored without copying, so this appends into the caller's list, and an unmodifiable list
	 * there makes this call throw.
	 */
	public void addPhoto_urls(String photoUrl) {
		if (photo_urls == null) {
			photo_urls = new ArrayList<String>();
		}
		photo_urls.add(photoUrl);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		// Only id is compared. Two instances with null ids are equal, and two with id 7 are equal
		// even if every other field differs.
		ReshelpReshelpinfo other = (ReshelpReshelpinfo) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	public int getAgreeFriend() {
		return agreeFriend;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public String getAnswerShowTime() {
		// Derives the text only when answerTime is set and nothing is cached: it parses answerTime
		// with pattern yyyy-MM-dd HH:mm:ss and formats it as relative time. A later setAnswerTime
		// does not refresh the cache; call setAnswerShowTime(null) to force recomputation.
		if (null != answerTime && null == answerShowTime) {
			answerShowTime = DateUtils.formatRelativeDateTime(DateUtils.parseDate(answerTime, "yyyy-MM-dd HH:mm:ss"));
		}

		return answerShowTime;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public ConsumerUseraccount getAnswer_to_consumer() {
		return answer_to_consumer;
	}

	public int getAudioDuration() {
		return audioDuration;
	}

	public Long getFanswerToPopId() {
		return fanswerToPopId;
	}

	public Long getFforwardId() {
		return fforwardId;
	}

	public Long getFpicId() {
		return fpicId;
	}

	public Long getFresHelperPopId() {
		return fresHelperPopId;
	}

	public Long getId() {
		return id;
	}

	public int getIsEstop() {
		return isEstop;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public int getIsRead() {
		return isRead;
	}

	public List<PhotoUserphoto> getPhoto_list() {
		return photo_list;
	}

	public List<String> getPhoto_urls() {
		return photo_urls;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public ReqhelpReqhelpinfo getReqhelp() {
		return reqhelp;
	}

	public ConsumerUseraccount getReshelp_consumer() {
		return reshelp_consumer;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public List<SoundUsersound> getSound_list() {
		return sound_list;
	}

	public int getThankStatus() {
		return thankStatus;
	}

	public int getThanksLevel() {
		return thanksLevel;
	}

	public String getThanksTime() {
		return thanksTime;
	}

	public String getVideo() {
		return video;
	}

	public Integer getYouHaveBeenThankedBefore() {
		return youHaveBeenThankedBefore;
	}

	public Integer getYouHaveHelpedBefore() {
		return youHaveHelpedBefore;
	}

	public Long getfReqHelpPopId() {
		return fReqHelpPopId;
	}

	public Long getfReqhelpId() {
		return fReqhelpId;
	}

	public Long getfReshelpId() {
		return fReshelpId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes id alone to stay consistent with equals. A null id gives 31*1+0 = 31, and id 5L
		// gives 31*1+5 = 36.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public void setAgreeFriend(int agreeFriend) {
		this.agreeFriend = agreeFriend;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	/**
	 * A value set here replaces what getAnswerShowTime would derive; setting null lets the next
	 * read derive it again from answerTime.
	 */
	public void setAnswerShowTime(String answerShowTime) {
		this.answerShowTime = answerShowTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public void setAnswer_to_consumer(ConsumerUseraccount answer_to_consumer) {
		this.answer_to_consumer = answer_to_consumer;
	}

	public void setAudioDuration(int audioDuration) {
		this.audioDuration = audioDuration;
	}

	public void setFanswerToPopId(Long fanswerToPopId) {
		this.fanswerToPopId = fanswerToPopId;
	}

	public void setFforwardId(Long fforwardId) {
		this.fforwardId = fforwardId;
	}

	public void setFpicId(Long fpicId) {
		this.fpicId = fpicId;
	}

	public void setFresHelperPopId(Long fresHelperPopId) {
		this.fresHelperPopId = fresHelperPopId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsEstop(int isEstop) {
		this.isEstop = isEstop;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setPhoto_list(List<PhotoUserphoto> photo_list) {
		this.photo_list = photo_list;
	}

	public void setPhoto_urls(List<String> photo_urls) {
		this.photo_urls = photo_urls;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setReqhelp(ReqhelpReqhelpinfo reqhelp) {
		this.reqhelp = reqhelp;
	}

	public void setReshelp_consumer(ConsumerUseraccount reshelp_consumer) {
		this.reshelp_consumer = reshelp_consumer;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public void setSound_list(List<SoundUsersound> sound_list) {
		this.sound_list = sound_list;
	}

	public void setThankStatus(int thankStatus) {
		this.thankStatus = thankStatus;
	}

	public void setThanksLevel(int thanksLevel) {
		this.thanksLevel = thanksLevel;
	}

	public void setThanksTime(String thanksTime) {
		this.thanksTime = thanksTime;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setYouHaveBeenThankedBefore(Integer youHaveBeenThankedBefore) {
		this.youHaveBeenThankedBefore = youHaveBeenThankedBefore;
	}

	public void setYouHaveHelpedBefore(Integer youHaveHelpedBefore) {
		this.youHaveHelpedBefore = youHaveHelpedBefore;
	}

	public void setfReqHelpPopId(Long fReqHelpPopId) {
		this.fReqHelpPopId = fReqHelpPopId;
	}

	public void setfReqhelpId(Long fReqhelpId) {
		this.fReqhelpId = fReqhelpId;
	}

	public void setfReshelpId(Long fReshelpId) {
		this.fReshelpId = fReshelpId;
	}
}
