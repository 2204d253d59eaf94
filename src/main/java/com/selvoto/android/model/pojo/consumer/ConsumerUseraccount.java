/*
 * Holds a user's account credentials, profile, location, relation and display fields as one
 * Serializable object. Most String setters pass their input through StringUtil.trimOrNull before
 * storing it, while tokens, image URLs, login time and sort letters are stored as given. A few
 * getters derive or default values: area and nickname return an empty string for null, isBlock
 * returns 0 for null, and getPopLv recomputes the level from popScore on every call. Two static
 * TypeToken methods give Gson the single-object type and the list type.
 */
package com.selvoto.android.model.pojo.consumer;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>
 * 用户注册实体
 * </p>
 * 
 * @ClassName: ConsumerUseraccount
 */
public class ConsumerUseraccount implements Serializable {
	protected String area; // 地区
	private boolean register; // 是否注册过;
	protected String confirmPwd; // 重复输入密码
	protected String password; // 登陆密码
	protected String telphoneNumber; // 电话号码（Login）
	protected String encryptedPassword; // 加密密码;
	protected double reg_latitude; // 注册纬度;
	protected double reg_longitude; // 注册经度;
	protected String registerAddr; // 注册地点;
	protected Long popId; // 关联客户id;
	protected String popAccount; // 客户账号;
	protected String nickName; // 昵称;
	protected String qqnumber; // QQ号码;
	protected String email; // Email地址;
	protected String speciality; // 特长;
	/**
	 * Not a source of truth: getPopLv overwrites it from popScore on every call, so a value stored
	 * through setPopLv is lost at the next read.
	 */
	protected Integer popLv; // 用户业务等级，由积分实时计算
	protected List<PhotoUserphoto> photos; // 照片;
	protected ReqhelpReqhelpinfo last_reqhelp; // 发布的最后一条求助信息;
	/**
	 * Changed by setPopScore or accumulated by addScore, and it is the only input to the level
	 * that getPopLv returns.
	 */
	protected int popScore; // 客户积分;
	protected String personality; // 个性;
	protected int sex; // 性别;
	protected String hauntAddress; // 经常活动地;
	/**
	 * Two separate image buffers; their setters store the caller's array reference directly, so
	 * later writes to that array show up here.
	 */
	protected byte[] head_pic_bytes;// 原始图片byte[]
	protected byte[] headPhotoBytes;// 头像byte[];(本地)
	protected String fheadPicUrl; // 高清头像地址（服务器）
	protected String photo_bg; // 背景图片（服务器）
	protected String favor; // 爱好
	protected String mac; // mac地址
	private String lastLoginTime; // 上次登录时间
	private int isBlackList; // 是否定义为黑名单
	protected String friendAliasName; // 定义朋友别名
	protected List<ReqhelpReqhelpinfo> reqHelps;// 求助列表
	protected Long uf_reqhelp_count;// 已被评价求助个数
	protected int rel_type; // 客户关系
	protected String qqtoken; // qq授权码
	/**
	 * Boxed and returned unchanged, so callers must handle null; isBlock differs because its
	 * getter substitutes 0.
	 */
	protected Integer isHideAddress; // 前端用(是否隐藏地址)
	protected Integer isBlock;// 前端-是否显示封号;
	protected String distance;// 前端用-距离;
	private int gpsOrder;// 前端用(GPS服务顺序);
	protected String sinatoken;// 新浪微博 的token
	protected String microBlogging;// 微博
	protected Boolean isNewConsumer; // 是否是第一次使用地图找人
	private String sortLetters; // 显示数据拼音的首字母
	protected int attendCmyCount;// 加入公司数量
	protected int createCmyCount;// 创立公司数量

	/**
	 * Captures List<ConsumerUseraccount> together with its element type, so Gson builds
	 * ConsumerUseraccount elements rather than generic maps, which it would do given only
	 * List.class.
	 */
	public static Type getListTypeToken() {
		Type type = new TypeToken<List<ConsumerUseraccount>>() {
		}.getType();
		return type;
	}

	public static Type getTypeToken() {
		Type type = new TypeToken<ConsumerUseraccount>() {
		}.getType();
		return type;
	}

	/**
	 * Adds without bounds or overflow checks: a negative score lowers the total, and a sum past
	 * Integer.MAX_VALUE wraps to a negative number.
	 */
	public void addScore(int score) {
		popScore += score;
	}

	public String getArea() {
		// Returns "" instead of null so callers can display or concatenate the value without a
		// null check; the field itself may still be null.
		return area == null ? "" : area;
	}

	public int getAttendCmyCount() {
		return attendCmyCount;
	}

	public String getConfirmPwd() {
		return confirmPwd;
	}

	public int getCreateCmyCount() {
		return createCmyCount;
	}

	public String getDistance() {
		return distance;
	}

	public String getEmail() {
		return email;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public String getFavor() {
		return favor;
	}

	public String getFheadPicUrl() {
		return fheadPicUrl;
	}

	public String getFriendAliasName() {
		return friendAliasName;
	}

	public int getGpsOrder() {
		return gpsOrder;
	}

	public String getHauntAddress() {
		return hauntAddress;
	}

	public byte[] getHeadPhotoBytes() {
		return headPhotoBytes;
	}

	public byte[] getHead_pic_bytes() {
		return head_pic_bytes;
	}

	public int getIsBlackList() {
		return isBlackList;
	}

	public Integer getIsBlock() {
		// Unboxes to 0 when unset, so a null isBlock is treated the same as an explicit 0.
		return isBlock != null ? isBlock : 0;
	}

	public Integer getIsHideAddress() {
		return isHideAddress;
	}

	public Boolean getIsNewConsumer() {
		return isNewConsumer;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public ReqhelpReqhelpinfo getLast_reqhelp() {
		return last_reqhelp;
	}

	public String getMac() {
		return mac;
	}

	public String getMicroBlogging() {
		return microBlogging;
	}

	public String getNickName() {
		return nickName == null ? "" : nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPersonality() {
		return personality;
	}

	public String getPhoto_bg() {
		return photo_bg;
	}

	public List<PhotoUserphoto> getPhotos() {
		return photos;
	}

	public String getPopAccount() {
		return popAccount;
	}

	public Long getPopId() {
		return popId;
	}

	public Integer getPopLv() {
		// Recomputes the level from the current popScore and writes it back to popLv, so this
		// getter has a side effect and always reflects the latest addScore or setPopScore.
		popLv = new GradeLevel(popScore).getRange();
		return popLv;
	}

	public int getPopScore() {
		return popScore;
	}

	public String getQqnumber() {
		return qqnumber;
	}

	public String getQqtoken() {
		return qqtoken;
	}

	public double getReg_latitude() {
		return reg_latitude;
	}

	public double getReg_longitude() {
		return reg_longitude;
	}

	public String getRegisterAddr() {
		return registerAddr;
	}

	public int getRel_type() {
		return rel_type;
	}

	public List<ReqhelpReqhelpinfo> getReqHelps() {
		return reqHelps;
	}

	public int getSex() {
		return sex;
	}

	public String getSinatoken() {
		return sinatoken;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getSpeciality() {
		return speciality;
	}

	public String getTelphoneNumber() {
		return telphoneNumber;
	}

	public Long getUf_reqhelp_count() {
		return uf_reqhelp_count;
	}

	public boolean isRegister() {
		return register;
	}

	public void setArea(String area) {
		// Input goes through StringUtil.trimOrNull rather than being stored raw, as in most String
		// setters here; URLs, tokens, login time and sort letters instead keep the caller's value.
		this.area = StringUtil.trimOrNull(area);
	}

	public void setAttendCmyCount(int attendCmyCount) {
		this.attendCmyCount = attendCmyCount;
	}

	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = StringUtil.trimOrNull(confirmPwd);
	}

	public void setCreateCmyCount(int createCmyCount) {
		this.createCmyCount = createCmyCount;
	}

	public void setDistance(String distance) {
		this.distance = StringUtil.trimOrNull(distance);
	}

	public void setEmail(String email) {
		this.email = StringUtil.trimOrNull(email);
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = StringUtil.trimOrNull(encryptedPassword);
	}

	public void setFavor(String favor) {
		this.favor = StringUtil.trimOrNull(favor);
	}

	public void setFheadPicUrl(String fheadPicUrl) {
		this.fheadPicUrl = fheadPicUrl;
	}

	public void setFriendAliasName(String friendAliasName) {
		this.friendAliasName = StringUtil.trimOrNull(friendAliasName);
	}

	public void setGpsOrder(int gpsOrder) {
		this.gpsOrder = gpsOrder;
	}

	public void setHauntAddress(String hauntAddress) {
		this.hauntAddress = StringUtil.trimOrNull(hauntAddress);
	}

	/**
	 * Stores the reference as given, with no copy, so the caller and this object share one array.
	 */
	public void setHeadPhotoBytes(byte[] headPhotoBytes) {
		this.headPhotoBytes = headPhotoBytes;
	}

	public void setHead_pic_bytes(byte[] head_pic_bytes) {
		this.head_pic_bytes = head_pic_bytes;
	}

	public void setIsBlackList(int isBlackList) {
		this.isBlackList = isBlackList;
	}

	public void setIsBlock(Integer isBlock) {
		this.isBlock = isBlock;
	}

	public void setIsHideAddress(Integer isHideAddress) {
		this.isHideAddress = isHideAddress;
	}

	public void setIsNewConsumer(Boolean isNewConsumer) {
		this.isNewConsumer = isNewConsumer;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLast_reqhelp(ReqhelpReqhelpinfo last_reqhelp) {
		this.last_reqhelp = last_reqhelp;
	}

	public void setMac(String mac) {
		this.mac = StringUtil.trimOrNull(mac);
	}

	public void setMicroBlogging(String microBlogging) {
		this.microBlogging = StringUtil.trimOrNull(microBlogging);
	}

	public void setNickName(String nickName) {
		this.nickName = StringUtil.trimOrNull(nickName);
	}

	public void setPassword(String password) {
		this.password = StringUtil.trimOrNull(password);
	}

	public void setPersonality(String personality) {
		this.personality = StringUtil.trimOrNull(personality);
	}

	public void setPhoto_bg(String photo_bg) {
		this.photo_bg = photo_bg;
	}

	/**
	 * Has the same effect as setPhotos: both assign the photos field, and whichever runs last
	 * wins.
	 */
	public void setPhotoes(List<PhotoUserphoto> photos) {
		this.photos = photos;
	}

	public void setPhotos(List<PhotoUserphoto> photos) {
		this.photos = photos;
	}

	public void setPopAccount(String popAccount) {
		this.popAccount = StringUtil.trimOrNull(popAccount);
	}

	public void setPopId(Long popId) {
		this.popId = popId;
	}

	public void setPopLv(Integer popLv) {
		this.popLv = popLv;
	}

	/**
	 * Replaces the score outright, whereas addScore increments it; the level returned by getPopLv
	 * follows either change.
	 */
	public void setPopScore(int popScore) {
		this.popScore = popScore;
	}

	public void setQqnumber(String qqnumber) {
		this.qqnumber = StringUtil.trimOrNull(qqnumber);
	}

	public void setQqtoken(String qqtoken) {
		this.qqtoken = qqtoken;
	}

	public void setReg_latitude(double reg_latitude) {
		this.reg_latitude = reg_latitude;
	}

	public void setReg_longitude(double reg_longitude) {
		this.reg_longitude = reg_longitude;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	public void setRegisterAddr(String registerAddr) {
		this.registerAddr = StringUtil.trimOrNull(registerAddr);
	}

	public void setRel_type(int rel_type) {
		this.rel_type = rel_type;
	}

	public void setReqHelps(List<ReqhelpReqhelpinfo> reqHelps) {
		this.reqHelps = reqHelps;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSinatoken(String sinatoken) {
		this.sinatoken = sinatoken;
	}

	/**
	 * Stored unchanged, without the trimOrNull step that most other String setters apply.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setSpeciality(String speciality) {
		this.speciality = StringUtil.trimOrNull(speciality);
	}

	public void setTelphoneNumber(String telphoneNumber) {
		this.telphoneNumber = StringUtil.trimOrNull(telphoneNumber);
	}

	public void setUf_reqhelp_count(Long uf_reqhelp_count) {
		this.uf_reqhelp_count = uf_reqhelp_count;
	}

}
