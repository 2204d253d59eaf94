/*
 * Holds one snapshot of a client's device and login context as a Serializable value object: app
 * version strings, device identifiers, screen size, phone number and login coordinates. The full
 * constructor fills every field except id and uploadtime, which are only assigned through their
 * setters. equals and hashCode compare and hash the same twelve fields, so equal instances always
 * share a hash code. Client type, login coordinates, login address and upload time are ignored by
 * both. getTypeToken supplies the reflective type that Gson needs for deserialization.
 */
package com.selvoto.android.model.pojo.consumer;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;

/**
 * 
 * @ClassName: ConsumerDataStat
 * @Description: 消费者数据统计
 */
public class ConsumerDataStat implements Serializable {

	/**
	 * Both constructors leave this at 0, yet it still takes part in equals and hashCode, so two
	 * records with identical device data but different ids are unequal.
	 */
	private int id;

	private long fpopId; //客户ID
	
	private String clientType;//客户端类型

	private String versionCode; // 版本号数字

	private String versionName; // 版本号字

	private String sdkVersion; // sdk 版本

	private String sdkV;

	private String imei; // imei

	private String model; // 手机型号

	private String brand;// 品牌

	private String tnumber; // 手机号

	private String width; // 分辨率 width

	private String height; // 分辨率 height
	
	/**
	 * A primitive, so an absent value reads as 0.0 rather than null; neither coordinate takes part
	 * in equality, hashing or toString.
	 */
	private double login_latitude; //登录纬度
	
	private double login_longitude; //登录经度
	
	private String loginAddr;	//登陆地点

	/**
	 * Neither constructor sets this, so it stays null until setUploadtime is called; it is
	 * excluded from equals, hashCode and toString.
	 */
	private Date uploadtime;

	/**
	 * Leaves every reference field null and every numeric field at zero, so callers fill the
	 * object through setters.
	 */
	public ConsumerDataStat() {
		super();
	}

	/**
	 * Copies each argument into the field of the same name. id and uploadtime are not parameters,
	 * so an object built here has id 0 and a null uploadtime.
	 */
	public ConsumerDataStat(long fpopId, String clientType, String versionCode, String versionName, String sdkVersion, String sdkV,
			String imei, String model, String brand, String tnumber, String width, String height,
			double login_latitude, double login_longitude, String loginAddr) {
		super();
		this.fpopId = fpopId;
		this.clientType = clientType;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.sdkVersion = sdkVersion;
		this.sdkV = sdkV;
		this.imei = imei;
		this.model = model;
		this.brand = brand;
		this.tnumber = tnumber;
		this.width = width;
		this.height = height;
		this.login_latitude = login_latitude;
		this.login_longitude = login_longitude;
		this.loginAddr = loginAddr;
	}

	public static Type getTypeToken() {
		// The anonymous TypeToken subclass captures its type argument; for this non-generic class
		// the result is equivalent to ConsumerDataStat.class, and a new token object is built on
		// every call.
		Type type = new TypeToken<ConsumerDataStat>() {
		}.getType();
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		// The identity, null and exact-class checks run first; because getClass is compared, a
		// subclass instance never equals a plain ConsumerDataStat, which keeps equals symmetric.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConsumerDataStat other = (ConsumerDataStat) obj;
		// Every String field follows this pattern: both null counts as a match, exactly one null
		// fails, and otherwise String.equals decides.
		if (brand == null) {
			if (other.brand != null)
				return false;
		} else if (!brand.equals(other.brand))
			return false;
		if (fpopId != other.fpopId)
			return false;
		if (height == null) {
			if (other.height != null)
				return false;
		} else if (!height.equals(other.height))
			return false;
		if (id != other.id)
			return false;
		if (imei == null) {
			if (other.imei != null)
				return false;
		} else if (!imei.equals(other.imei))
			return false;
		if (model == null) {
			if (other.model != null)
				return false;
		} else if (!model.equals(other.model))
			return false;
		if (sdkV == null) {
			if (other.sdkV != null)
				return false;
		} else if (!sdkV.equals(other.sdkV))
			return false;
		if (sdkVersion == null) {
			if (other.sdkVersion != null)
				return false;
		} else if (!sdkVersion.equals(other.sdkVersion))
			return false;
		if (tnumber == null) {
			if (other.tnumber != null)
				return false;
		} else if (!tnumber.equals(other.tnumber))
			return false;
		if (versionCode == null) {
			if (other.versionCode != null)
				return false;
		} else if (!versionCode.equals(other.versionCode))
			return false;
		if (versionName == null) {
			if (other.versionName != null)
				return false;
		} else if (!versionName.equals(other.versionName))
			return false;
		if (width == null) {
			if (other.width != null)
				return false;
		} else if (!width.equals(other.width))
			return false;
		return true;
	}

	public String getBrand() {
		return brand;
	}

	public String getClientType() {
		return clientType;
	}

	public long getFpopId() {
		return fpopId;
	}

	public String getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public String getImei() {
		return imei;
	}

	public String getLoginAddr() {
		return loginAddr;
	}

	public double getLogin_latitude() {
		return login_latitude;
	}

	public double getLogin_longitude() {
		return login_longitude;
	}

	public String getModel() {
		return model;
	}

	public String getSdkV() {
		return sdkV;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getTnumber() {
		return tnumber;
	}

	public Date getUploadtime() {
		return uploadtime;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getWidth() {
		return width;
	}

	@Override
	public int hashCode() {
		// Each field adds its own hash to 31 times the running result, and a null string
		// contributes 0; int overflow simply wraps, which does not matter for hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((brand == null) ? 0 : brand.hashCode());
		// Folds the 64-bit id into 32 bits by XORing its two halves: for fpopId 0x100000005 the
		// high word 1 XOR the low word 5 gives 4.
		result = prime * result + (int) (fpopId ^ (fpopId >>> 32));
		result = prime * result + ((height == null) ? 0 : height.hashCode());
		result = prime * result + id;
		result = prime * result + ((imei == null) ? 0 : imei.hashCode());
		result = prime * result + ((model == null) ? 0 : model.hashCode());
		result = prime * result + ((sdkV == null) ? 0 : sdkV.hashCode());
		result = prime * result + ((sdkVersion == null) ? 0 : sdkVersion.hashCode());
		result = prime * result + ((tnumber == null) ? 0 : tnumber.hashCode());
		result = prime * result + ((versionCode == null) ? 0 : versionCode.hashCode());
		result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
		result = prime * result + ((width == null) ? 0 : width.hashCode());
		return result;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setFpopId(long fpopId) {
		this.fpopId = fpopId;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLoginAddr(String loginAddr) {
		this.loginAddr = loginAddr;
	}

	public void setLogin_latitude(double login_latitude) {
		this.login_latitude = login_latitude;
	}

	public void setLogin_longitude(double login_longitude) {
		this.login_longitude = login_longitude;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSdkV(String sdkV) {
		this.sdkV = sdkV;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setTnumber(String tnumber) {
		this.tnumber = tnumber;
	}

	public void setUploadtime(Date uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Override
	public String toString() {
		// Lists id, fpopId, the version and SDK strings, the device identifiers and the screen
		// size only; clientType, the coordinates, loginAddr and uploadtime do not appear.
		return "ConsumerDataStat [id=" + id + ", fpopId=" + fpopId + ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", sdkVersion=" + sdkVersion + ", sdkV=" + sdkV + ", imei=" + imei + ", model=" + model
				+ ", brand=" + brand + ", tnumber=" + tnumber + ", width=" + width + ", height=" + height + "]";
	}

}
