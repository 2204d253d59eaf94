/*
 * Plain mutable record linking an inviting user to an invited user, with a start time kept as an
 * unparsed String. All fields are boxed, so unset values read as null rather than zero.
 */
package com.selvoto.android.model.pojo.consumer;

/**
 * 
 * @ClassName: ConsumerInvite
 * @Description:求助邀请
 */
public class ConsumerInvite {

	private Long id;

	private Long fromUser;// 邀请人id

	private Long toUser;// 被邀请人id

	private String startTime;

	public Long getFromUser() {
		return fromUser;
	}

	public Long getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public Long getToUser() {
		return toUser;
	}

	public void setFromUser(Long fromUser) {
		this.fromUser = fromUser;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	
	public void setToUser(Long toUser) {
		this.toUser = toUser;
	}

}
