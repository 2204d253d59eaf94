// Stand-in for the Baidu location SDK (not served by any package registry): the request options
// the app sets (LocationReceiver.createClientOption). The stand-in client only keeps them; it
// reports the position it was given whatever they say.
package com.baidu.location;

public class LocationClientOption {

	String serviceName;
	String coorType;
	boolean poiExtraInfo;
	String addrType;
	int scanSpan;
	int priority;
	int poiNumber;
	boolean cacheDisabled;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
