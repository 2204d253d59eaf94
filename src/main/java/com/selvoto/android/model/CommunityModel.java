/*
 * Holds one group's data, filled either from a server JSON object by ParseJson or from a Parcel by
 * the package-private constructor, and written back out by writeToParcel. The Parcel constructor
 * and writeToParcel must list the fields in the same order, so a field added to one must be added
 * to the other at the same position. A null id, creator id or string is written as 0 or an empty
 * string, so after a round trip it comes back as that value rather than null.
 */
package com.selvoto.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 群实体
 */
public class CommunityModel implements Parcelable {
	
	private Integer id;

	private String cmyPicUrl;

	private String cmyName;

	private int memberCount ;
	
	private int memberMax;
	
	private int isVip ;
	
	private String cmyComment;
	
	private Integer fcmyCreatorPopId;
	
	private String cmyCreateTime;
	
	private int cmyLv;
	
	public CommunityModel(){}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
	 * every later value into the wrong field.
	 */
	CommunityModel(Parcel pc) {
		id = pc.readInt();
		cmyName = pc.readString();
		cmyPicUrl = pc.readString();
		cmyComment = pc.readString();
		cmyCreateTime = pc.readString();
		fcmyCreatorPopId = pc.readInt();
		memberCount = pc.readInt();
		cmyLv = pc.readInt();
		isVip = pc.readInt();
		memberMax = pc.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	
	
	/**
	 * Copies only keys that are present and not JSON null, so an absent key leaves its field at
	 * the default: null for id, creator id and strings, 0 for the counts. The creation time is
	 * read from the showTime key, and cmyLv is never set here. If getInt or getString throws, for
	 * example on a non-numeric id, the exception is printed and the partly filled model is still
	 * returned.
	 */
	public static CommunityModel ParseJson(JSONObject jo) {
		CommunityModel model = new CommunityModel();
		
		try {
			if (!jo.isNull("id")) {
				model.setId(jo.getInt("id"));
			}
			if (!jo.isNull("cmyPicUrl")) {
				model.setCmyPicUrl(jo.getString("cmyPicUrl"));
			}
			if (!jo.isNull("cmyName")) {
				model.setCmyName(jo.getString("cmyName"));
			}
			if (!jo.isNull("memberCount")) {
				model.setMemberCount(jo.getInt("memberCount"));
			}
			if (!jo.isNull("memberMax")) {
				model.setMemberMax(jo.getInt("memberMax"));
			}
			if (!jo.isNull("isVip")) {
				model.setIsVip(jo.getInt("isVip"));
			}
			if (!jo.isNull("cmyComment")) {
				model.setCmyComment(jo.getString("cmyComment"));
			}
			if (!jo.isNull("fcmyCreatorPopId")) {
				model.setFcmyCreatorPopId(jo.getInt("fcmyCreatorPopId"));
			}
			if (!jo.isNull("showTime")) {
				model.setCmyCreateTime(jo.getString("showTime"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	public String getCmyComment() {
		return cmyComment;
	}

	public String getCmyCreateTime() {
		return cmyCreateTime;
	}

	/**
	 * cmyLv, isVip, memberCount and memberMax are int fields, so their Integer getters box the
	 * value and never return null; only id and the creator id can be null.
	 */
	public Integer getCmyLv() {
		return cmyLv;
	}

	public String getCmyName() {
		return cmyName;
	}

	public String getCmyPicUrl() {
		return cmyPicUrl;
	}

	public Integer getFcmyCreatorPopId() {
		return fcmyCreatorPopId;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIsVip() {
		return isVip;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public Integer getMemberMax() {
		return memberMax;
	}

	public void setCmyComment(String cmyComment) {
		this.cmyComment = cmyComment;
	}

	public void setCmyCreateTime(String cmyCreateTime) {
		this.cmyCreateTime = cmyCreateTime;
	}

	/**
	 * The Integer parameter is unboxed into an int field, so passing null throws
	 * NullPointerException; the same holds for setIsVip, setMemberCount and setMemberMax.
	 */
	public void setCmyLv(Integer cmyLv) {
		this.cmyLv = cmyLv;
	}

	public void setCmyName(String cmyName) {
		this.cmyName = cmyName;
	}

	public void setCmyPicUrl(String cmyPicUrl) {
		this.cmyPicUrl = cmyPicUrl;
	}

	public void setFcmyCreatorPopId(Integer fcmyCreatorPopId) {
		this.fcmyCreatorPopId = fcmyCreatorPopId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsVip(Integer isVip) {
		this.isVip = isVip;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberMax(Integer memberMax) {
		this.memberMax = memberMax;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		
		// Parcel has no null int, so a missing id is written as 0; the creator id below is handled
		// the same way, and null strings become empty strings.
		if(id != null){
			out.writeInt(id);
		}else{
			out.writeInt(0);
		}
		if (cmyName != null) {
			out.writeString(cmyName);
		}else{
			out.writeString("");
		}
		if (cmyPicUrl != null) {
			out.writeString(cmyPicUrl);
		}else{
			out.writeString("");
		}
		if (cmyComment != null) {
			out.writeString(cmyComment);
		}else{
			out.writeString("");
		}
		if (cmyCreateTime != null) {
			out.writeString(cmyCreateTime);
		}else{
			out.writeString("");
		}
		if (fcmyCreatorPopId != null) {
			out.writeInt(fcmyCreatorPopId);
		}else{
			out.writeInt(0);
		}
		out.writeInt(memberCount);
		out.writeInt(cmyLv);
		out.writeInt(isVip);
		out.writeInt(memberMax);
	}
	
	/**
	 * Android looks up this public static field named CREATOR when unparcelling; it delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<CommunityModel> CREATOR = new Parcelable.Creator<CommunityModel>() {

		@Override
		public CommunityModel createFromParcel(Parcel source) {
			return new CommunityModel(source);
		}

		@Override
		public CommunityModel[] newArray(int size) {
			return new CommunityModel[size];
		}
	};
}
