/*
 * Holds one interest circle as the app reads it from JSON or a Bundle: text fields, counts,
 * creator, position and display strings. Gson builds single instances and lists through the two
 * TypeToken helpers, loadBundle fills an existing instance from extras, and calCmyLv sets the
 * level and the member cap. equals and hashCode use the same subset of fields and leave out
 * create_addr, distance, latitude, longitude and show_dis, so two circles that differ only in
 * position or displayed distance compare equal.
 */
package com.selvoto.android.model.pojo.community;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DelayMapper;
import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 兴趣圈信息
 */
public class CommunityCommunityinfo implements Serializable {
	
	private String cmyComment;// 圈子的介绍
	private String cmyCreateTime;// 圈子的创建时间
	private Integer cmyLv;// 圈子的等级
	private String cmyName;// 圈子的名称
	private String cmyPicUrl;// 圈子的图片
	private String create_addr;// 创建地址
	private ConsumerUseraccount creator_consumer;// 圈子的创建人
	private double distance;// 距离
	private Long fcmyCreatorPopId;// 圈子的创建人POPID
	/**
	 * Primitive int, so it defaults to 0, and equals compares it with != rather than equals().
	 */
	private int id;
	private Integer isVip;// 是否是VIP兴趣圈
	private double latitude;
	private double longitude;
	private Integer memberCount;// 会员人数
	private Integer memberMax;// 圈子的最大会员数
	private String showTime; // 显示用的时间
	private String show_dis;// 距离的显示情况

	/**
	 * Member cap of 2000, written by calCmyLv and used by loadBundle when the bundle has no
	 * maxMemberCount.
	 */
	private static final int DEF_MEMBERMAX=2000;

	/**
	 * The anonymous TypeToken subclass keeps the generic List element type at runtime, which Gson
	 * needs to build a List of this class instead of a list of maps.
	 */
	public static Type getListTypeToken() {
		return new TypeToken<List<CommunityCommunityinfo>>() {
		}.getType();
	}
	/**
	 * Single-object counterpart of getListTypeToken, for parsing one circle with Gson.
	 */
	public static Type getTypeToken() {
		return new TypeToken<CommunityCommunityinfo>() {
		}.getType();
	}
	// 等级固定为1，最大会员数最终固定为默认值
	public Integer  calCmyLv(int memberCount){
		// cmylv starts non-null, so the GradeLevel branch below does not run and memberCount does
		// not affect the result. For example, calCmyLv(500) returns 1, sets cmyLv to 1 and sets
		// memberMax to 2000.
		Integer cmylv =1;
		if(cmylv==null){
			cmylv =new GradeLevel(memberCount).getLevel();
		}
		this.setCmyLv(cmylv);
		// The later setMemberMax call wins; swapping these two lines would leave the DelayMapper
		// value in memberMax.
		this.setMemberMax(new DelayMapper(cmylv).getDelay());
		this.setMemberMax(DEF_MEMBERMAX);
		return cmylv;
	}
	@Override
	public boolean equals(Object obj) {
		// Checks for the same reference first, then null, then the exact class, so a subclass
		// instance never equals a base instance.
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			// Each object field is compared null-safely: two nulls match, a null against a value
			// does not, and otherwise that field's equals() decides.
			CommunityCommunityinfo other = (CommunityCommunityinfo) obj;
			if (cmyComment == null) {
				if (other.cmyComment != null) {
					return false;
				}
			} else if (!cmyComment.equals(other.cmyComment)) {
				return false;
			}
			if (cmyCreateTime == null) {
				if (other.cmyCreateTime != null) {
					return false;
				}
			} else if (!cmyCreateTime.equals(other.cmyCreateTime)) {
				return false;
			}
			if (cmyLv == null) {
				if (other.cmyLv != null) {
					return false;
				}
			} else if (!cmyLv.equals(other.cmyLv)) {
				return false;
			}
			if (cmyName == null) {
				if (other.cmyName != null) {
					return false;
				}
			} else if (!cmyName.equals(other.cmyName)) {
				return false;
			}
			if (cmyPicUrl == null) {
				if (other.cmyPicUrl != null) {
					return false;
				}
			} else if (!cmyPicUrl.equals(other.cmyPicUrl)) {
				return false;
			}
			// Delegates to ConsumerUseraccount.equals, so whether two creators match depends on
			// how that class defines equality.
			if (creator_consumer == null) {
				if (other.creator_consumer != null) {
					return false;
				}
			} else if (!creator_consumer.equals(other.creator_consumer)) {
				return false;
			}
			if (fcmyCreatorPopId == null) {
				if (other.fcmyCreatorPopId != null) {
					return false;
				}
			} else if (!fcmyCreatorPopId.equals(other.fcmyCreatorPopId)) {
				return false;
			}
			if (id != other.id) {
				return false;
			}
			if (isVip == null) {
				if (other.isVip != null) {
					return false;
				}
			} else if (!isVip.equals(other.isVip)) {
				return false;
			}
			if (memberCount == null) {
				if (other.memberCount != null) {
					return false;
				}
			} else if (!memberCount.equals(other.memberCount)) {
				return false;
			}
			if (memberMax == null) {
				if (other.memberMax != null) {
					return false;
				}
			} else if (!memberMax.equals(other.memberMax)) {
				return false;
			}
			if (showTime == null) {
				if (other.showTime != null) {
					return false;
				}
			} else if (!showTime.equals(other.showTime)) {
				return false;
			}
			return true;
		}
	}

	public String getCmyComment() {
		return cmyComment;
	}

	public String getCmyCreateTime() {
		return cmyCreateTime;
	}

	public Integer getCmyLv() {
		return cmyLv;
	}

	public String getCmyName() {
		return cmyName;
	}

	public String getCmyPicUrl() {
		return cmyPicUrl;
	}

	public String getCreate_addr() {
		return create_addr;
	}

	public ConsumerUseraccount getCreator_consumer() {
		return creator_consumer;
	}

	public double getDistance() {
		return distance;
	}

	public Long getFcmyCreatorPopId() {
		return fcmyCreatorPopId;
	}

	public int getId() {
		return id;
	}

	public Integer getIsVip() {
		return isVip;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public Integer getMemberMax() {
		return memberMax;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getShow_dis() {
		return show_dis;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier accumulation over the same twelve fields that equals
		// checks, with null counting as 0; int overflow simply wraps. Keeping this field list in
		// step with equals keeps equal objects on equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cmyComment == null) ? 0 : cmyComment.hashCode());
		result = prime * result + ((cmyCreateTime == null) ? 0 : cmyCreateTime.hashCode());
		result = prime * result + ((cmyLv == null) ? 0 : cmyLv.hashCode());
		result = prime * result + ((cmyName == null) ? 0 : cmyName.hashCode());
		result = prime * result + ((cmyPicUrl == null) ? 0 : cmyPicUrl.hashCode());
		result = prime * result + ((creator_consumer == null) ? 0 : creator_consumer.hashCode());
		result = prime * result + ((fcmyCreatorPopId == null) ? 0 : fcmyCreatorPopId.hashCode());
		result = prime * result + id;
		result = prime * result + ((isVip == null) ? 0 : isVip.hashCode());
		result = prime * result + ((memberCount == null) ? 0 : memberCount.hashCode());
		result = prime * result + ((memberMax == null) ? 0 : memberMax.hashCode());
		result = prime * result + ((showTime == null) ? 0 : showTime.hashCode());
		return result;
	}

	public void loadBundle(Bundle bundle){
		// Bundle keys differ from the field names: cmyId fills id, cmyHeadPic fills cmyPicUrl,
		// creatorPopId fills fcmyCreatorPopId and maxMemberCount fills memberMax.
		setId(bundle.getInt("cmyId", 0));
		String cmyName = bundle.getString("cmyName");
		// String fields are overwritten only when StringUtil.isNotEmpty accepts the value, so an
		// absent or empty key keeps whatever the object already held.
		if(StringUtil.isNotEmpty(cmyName)){
			setCmyName(cmyName);
		}
		String cmyComment = bundle.getString("cmyComment");
		if(StringUtil.isNotEmpty(cmyComment)){
			setCmyComment(cmyComment);
		}
		String cmyPicUrl = bundle.getString("cmyHeadPic");
		if(StringUtil.isNotEmpty(cmyPicUrl)){
			setCmyPicUrl(cmyPicUrl);
		}
		String cmyCreateTime = bundle.getString("cmyCreateTime");
		if(StringUtil.isNotEmpty(cmyCreateTime)){
			setCmyCreateTime(cmyCreateTime);
		}
		// Numeric fields are always overwritten, even if the object held other values before: a
		// missing creatorPopId or memberCount becomes 0, and a missing maxMemberCount becomes
		// 2000.
		setFcmyCreatorPopId(bundle.getLong("creatorPopId", 0L));
		setMemberCount(bundle.getInt("memberCount", 0));
		setMemberMax(bundle.getInt("maxMemberCount", DEF_MEMBERMAX));
		String create_addr = bundle.getString("create_addr");
		if(StringUtil.isNotEmpty(create_addr)){
			setCreate_addr(create_addr);
		}
	}

	public void setCmyComment(String cmyComment) {
		this.cmyComment = cmyComment;
	}

	public void setCmyCreateTime(String cmyCreateTime) {
		this.cmyCreateTime = cmyCreateTime;
	}

	public void setCmyLv(Integer cmyLv) {
		this.cmyLv = cmyLv;
	}

	public void setCmyName(String cmyName) {
		this.cmyName = cmyName;
	}

	public void setCmyPicUrl(String cmyPicUrl) {
		this.cmyPicUrl = cmyPicUrl;
	}

	public void setCreate_addr(String create_addr) {
		this.create_addr = create_addr;
	}

	public void setCreator_consumer(ConsumerUseraccount creator_consumer) {
		this.creator_consumer = creator_consumer;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setFcmyCreatorPopId(Long fcmyCreatorPopId) {
		this.fcmyCreatorPopId = fcmyCreatorPopId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsVip(Integer isVip) {
		this.isVip = isVip;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberMax(Integer memberMax) {
		this.memberMax = memberMax;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setShow_dis(String show_dis) {
		this.show_dis = show_dis;
	}

}
