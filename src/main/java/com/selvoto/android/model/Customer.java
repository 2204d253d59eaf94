/*
 * Process-wide account of the logged-in user, extending the shared user account with login state,
 * a session id, a sign flag and a cached group-join limit. getInstance lazily creates one shared
 * object, and setDataByJsonObject merges a freshly received account into it field by field.
 */
package com.selvoto.android.model;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.StringUtil;

/**
 * 客户端实例
 * 
 */
public class Customer extends ConsumerUseraccount {

	// 客户端实例对象
	private static Customer customer = null;

	/**
	 * 是否登陆标志，默认不登陆
	 */
	private boolean login;
	//登陆对象唯一标示
	private String sid;
	//签到标示
	private String sign;
	
	//可加入群上限
	private int attCmyLimit;
	
	/**
	 * 获取客户端实例
	 */
	public static Customer getInstance() {
		// Every caller of getInstance gets the same object, so state stored on it is seen by all
		// of them.
		if (customer == null) {
			customer = new Customer();
		}
		return customer;
	}

	public int getAttCmyLimit() {
		//尚未计算时根据积分计算
		if(attCmyLimit == 0){
			// A limit of 0 means not yet computed; if popScore is null the limit stays 0 and the
			// lookup is retried on the next call. Once non-zero the value is cached, so a later
			// change to popScore does not change what is returned.
			Integer userRank = getPopScore();
			if(userRank != null){
				attCmyLimit = new GradeLevel(userRank).getIcon();
			}
		}
		return attCmyLimit;
	}

	public boolean getLogin() {
		return login;
	}
	
	@Override
	public String getMicroBlogging() {
		return microBlogging;
	}

	public String getSid() {
		return sid;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * 设置客户端数据信息(覆盖更新：只更新不为null的属性)
	 * 
	 * @param customer
	 */
	public void setDataByJsonObject(ConsumerUseraccount customer) {
		
		// Fields guarded by a null or emptiness check keep their stored value when the incoming
		// account lacks them; sex, register, attendCmyCount, createCmyCount and popScore are
		// always copied as received.
		if(customer.getPopId() != null){
			this.popId = customer.getPopId();
		}
		if(customer.getPopAccount() != null){
			this.popAccount = customer.getPopAccount();
		}
		if(customer.getPassword() != null){
			this.password = customer.getPassword();
		}
		if(customer.getNickName() != null){
			this.nickName = customer.getNickName();
		}
		// Avatar, personality, favor, speciality, haunt address, area and microblog are checked
		// with StringUtil.isEmpty, so an empty incoming string does not overwrite a stored value.
		if(!StringUtil.isEmpty(customer.getFheadPicUrl())){
			//更新头像
			this.fheadPicUrl = customer.getFheadPicUrl();
		}
		this.sex = customer.getSex();
		if(customer.getTelphoneNumber() != null){
			this.telphoneNumber = customer.getTelphoneNumber();
		}
		if(customer.getEmail() != null){
			this.email = customer.getEmail();
		}
		
		if(!StringUtil.isEmpty(customer.getPersonality())){
			this.setPersonality(customer.getPersonality());
		}
		if(!StringUtil.isEmpty(customer.getFavor())){
			this.setFavor(customer.getFavor());
		}
		if(!StringUtil.isEmpty(customer.getSpeciality())){
			this.setSpeciality(customer.getSpeciality());
		}
		if(!StringUtil.isEmpty(customer.getHauntAddress())){
			this.setHauntAddress(customer.getHauntAddress());
		}
		if(!StringUtil.isEmpty(customer.getArea())){
			this.setArea(customer.getArea());
		}
		this.setRegister(customer.isRegister());
		
		if(!StringUtil.isEmpty(customer.getMicroBlogging())){
			this.setMicroBlogging(customer.getMicroBlogging());
		}
		if(customer.getQqnumber() != null){
			this.setQqnumber(customer.getQqnumber());
		}
		if(customer.getSinatoken() != null){
			this.setSinatoken(customer.getSinatoken());
		}
		if(customer.getQqtoken() != null){
			this.setQqtoken(customer.getQqtoken());
		}
		this.setAttendCmyCount(customer.getAttendCmyCount());
		this.setCreateCmyCount(customer.getCreateCmyCount());
		this.setPopScore(customer.getPopScore());
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	@Override
	public void setMicroBlogging(String microBlogging) {
		this.microBlogging = microBlogging;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
}
