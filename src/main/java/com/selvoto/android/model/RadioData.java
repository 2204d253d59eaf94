/*
 * Holds one radio option's label, checked state and click Marker, and can travel through an
 * Android Parcel. Only the label and the checked flag are written, so an instance rebuilt by
 * CREATOR comes back with a null onRadioClickListener until setOnRadioClickListener is called.
 */
package com.selvoto.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvoto.android.activity.common.Marker;

public class RadioData implements Parcelable{
	public String text;
	public Marker onRadioClickListener;
	public boolean isChecked;
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public RadioData(String text, Marker onRadioClickListener,boolean isChecked) {
		this.text = text;
		this.onRadioClickListener = onRadioClickListener;
		this.isChecked = isChecked;
	}
	public Marker getOnRadioClickListener() {
		return onRadioClickListener;
	}
	public String getText() {
		return text;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setOnRadioClickListener(Marker onRadioClickListener) {
		this.onRadioClickListener = onRadioClickListener;
	}
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads in the same order writeToParcel writes, a string and then an int; changing one side
	 * without the other misreads the parcel.
	 */
	RadioData(Parcel in){
		text = in.readString();
		isChecked = (in.readInt()==1);
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		// The boolean goes out as an int, 1 or 0, and the reading constructor treats only 1 as
		// checked.
		dest.writeInt(this.isChecked?1:0);
	}
	
	   public static final Parcelable.Creator<RadioData> CREATOR = new Parcelable.Creator<RadioData>() {
	        public RadioData createFromParcel(Parcel in) {  
	            return new RadioData(in);  
	        }  
	   
	        public RadioData[] newArray(int size) {  
	            return new RadioData[size];
	        }  
	    };
	
}
