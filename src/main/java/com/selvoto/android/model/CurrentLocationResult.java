/*
 * Describes one place with coordinates, name, address and contact fields, plus a distance from a
 * reference point. calDistance computes that distance in metres and passes it to setDistance,
 * which also builds the show_dis label, so the two distance fields stay in step only when set
 * through setDistance. writeToParcel and the CREATOR carry only the coordinates and text fields,
 * in one fixed order; distance and show_dis are not written, so an unparcelled copy has 0 and null
 * until calDistance or setDistance runs again.
 */
package com.selvoto.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentLocationResult implements Parcelable {

    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private double distance;
    private String show_dis;
    private String uid;
    private String telephoneNum;
    private String tag;
    private String detailUrl;

    /**
     * Haversine great-circle distance from the given point to this object's coordinates, both in
     * degrees, using 6378137 m as the earth radius. Example: two points one degree of latitude
     * apart on the same longitude give a = 0.017453 rad and b = 0, so s = 2 * asin(sin(0.0087265))
     * = 0.017453, and times 6378137 that is about 111319 m.
     */
    public void calDistance(double mLongitude, double mLatitude) {
        // 获取两点之间的距离
        double radLat1 = (mLatitude * Math.PI / 180);
        double radLat2 = (this.latitude * Math.PI / 180);
        double a = radLat1 - radLat2;
        double b = (mLongitude * Math.PI / 180) - (this.longitude * Math.PI / 180);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137;
        setDistance(s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public double getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getShow_dis() {
        return show_dis;
    }

    public String getTag() {
        return tag;
    }

    public String getTelephoneNum() {
        return telephoneNum;
    }

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Both km branches divide by 1000 and truncate with intValue, so 1500 becomes "1km" and 111319
     * becomes "111km". A value of exactly 1000 or less takes the metre branch, also truncated, so
     * 999.9 shows "999m" and 1000 shows "1000m".
     */
    public void setDistance(double distance) {
        this.distance = distance;
        // 超过1000米以km显示，否则以m显示
        if (this.distance > 100000) {
            final Double distanceKm = this.distance / 1000;
            final String strDis = String.valueOf(distanceKm.intValue()) + "km";
            setShow_dis(strDis);
        } else if (this.distance > 1000) {
            final Double distanceKm = this.distance / 1000;
            final String strDis = String.valueOf(distanceKm.intValue()) + "km";
            setShow_dis(strDis);
        } else {
            final String strDis = String.valueOf(Double.valueOf(this.distance).intValue()) + "m";
            setShow_dis(strDis);
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow_dis(String show_dis) {
        this.show_dis = show_dis;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTelephoneNum(String telephoneNum) {
        this.telephoneNum = telephoneNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 实现Parcelable协议
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(telephoneNum);
        dest.writeString(uid);
        dest.writeString(tag);
        dest.writeString(detailUrl);
    }

    public static final Parcelable.Creator<CurrentLocationResult> CREATOR = new Parcelable.Creator<CurrentLocationResult>() {
        @Override
        public CurrentLocationResult createFromParcel(Parcel source) {
            // Reads the fields in the order writeToParcel writes them; reordering either side
            // would put values into the wrong fields.
            CurrentLocationResult result = new CurrentLocationResult();
            result.latitude = source.readDouble();
            result.longitude = source.readDouble();
            result.name = source.readString();
            result.address = source.readString();
            result.telephoneNum = source.readString();
            result.uid = source.readString();
            result.tag = source.readString();
            result.detailUrl = source.readString();
            return result;
        }

        @Override
        public CurrentLocationResult[] newArray(int size) {
            return new CurrentLocationResult[size];
        }
    };

}
