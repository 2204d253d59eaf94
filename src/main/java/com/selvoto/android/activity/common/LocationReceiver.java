/*
 * Location listener that copies each fix into the shared BaseApp.location model and the static
 * BaseApp.latitude and longitude fields. onReceiveLocation rebuilds the address for type 161,
 * stores the POI string, snaps near-zero coordinates to zero and saves latitude, longitude and
 * addr to the userLoginInfo preferences when the coordinates differ from the previous BaseApp
 * values. onReceivePoi makes the same model updates without snapping or saving. createClientOption
 * is a static builder that touches no state.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.LocationModel;
import com.selvoto.android.util.StringUtil;

public final class LocationReceiver implements BDLocationListener
{
	Context context;
	private SharedPreferences preferences;

	public LocationReceiver(Context context) {
		this.context = context;
	}

	public final void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		try {
			// The address is rebuilt only for type 161; any other type leaves the addr already
			// held by BaseApp.location.
			if ((location != null) && (location.getLocType() != 61) && (location.getLocType() == 161)) {
				String addr = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
				if (StringUtil.isNotEmpty(addr)) {
					// Concatenation turns each null part into the text null, which is removed
					// here; e.g. city A, district null, street B, number null gives AnullBnull and
					// then AB.
					addr = addr.replaceAll("null", "");
				}
				BaseApp.location.setAddr(addr);
			}

			if (location.hasPoi()) {
				BaseApp.location.setAddressPositionListStr(location.getPoi());
			}

			// If either axis is within 1e-7 of zero, both are forced to exactly 0.0; e.g. a fix of
			// 0.00000005, 116.4 is stored as 0.0, 0.0.
			if ((Math.abs(location.getLatitude()) < 1.0E-007D) || (Math.abs(location.getLongitude()) < 1.0E-007D)) {
				location.setLatitude(0.0D);
				location.setLongitude(0.0D);
			}

			BaseApp.location.setLatitude(location.getLatitude());
			BaseApp.location.setLongitude(location.getLongitude());

			// The old values are read before the assignments at the end of the try, so the check
			// compares the new fix with the last one stored.
			double oldLatitude = BaseApp.latitude;
			double oldLongitude = BaseApp.longitude;
			LocationModel newLocation = BaseApp.location;

			if ((oldLatitude != newLocation.getLatitude()) || (oldLongitude != newLocation.getLongitude())) {
				if (preferences == null) {
					preferences = context.getSharedPreferences("userLoginInfo", 0);
				}
				preferences.edit()
						.putString("latitude", String.valueOf(newLocation.getLatitude()))
						.putString("longitude", String.valueOf(newLocation.getLongitude()))
						.putString("addr", newLocation.getAddr())
						.commit();
			}

			BaseApp.latitude = location.getLatitude();
			BaseApp.longitude = location.getLongitude();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onReceivePoi(BDLocation location) {
		if (location == null) {
			return;
		}
		try {
			if ((location != null) && (location.getLocType() == 161)) {
				String addr = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
				if (StringUtil.isNotEmpty(addr)) {
					addr = addr.replaceAll("null", "");
				}
				BaseApp.location.setAddr(addr);
			}
			if (location.hasPoi()) {
				BaseApp.location.setAddressPositionListStr(location.getPoi());
			}
			// Unlike onReceiveLocation, coordinates are stored as received, with no snapping to
			// zero and no preference write.
			BaseApp.latitude = location.getLatitude();
			BaseApp.longitude = location.getLongitude();
			BaseApp.location.setLatitude(location.getLatitude());
			BaseApp.location.setLongitude(location.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static LocationClientOption createClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setCoorType("bd09ll");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(100);
		option.setPriority(2);
		option.setPoiNumber(30);
		option.disableCache(true);
		return option;
	}
}
