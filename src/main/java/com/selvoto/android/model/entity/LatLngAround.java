/*
 * Holds a latitude/longitude box as four boxed Double bounds, a minimum and a maximum for each
 * axis, set through the constructor or the setters.
 */
package com.selvoto.android.model.entity;

/**
 * 经纬度范围（最小/最大纬度与经度）
 *
 */
 public class LatLngAround {
	 
	 
	 private Double minlat;
	 private Double maxlat;
	 private Double minlng;
	 private Double maxlng;
	 
	 /**
	  * Arguments come in the order minlat, maxlat, minlng, maxlng; nothing checks that a minimum
	  * is below its maximum, and any bound may be null.
	  */
	 public LatLngAround(Double minlat, Double maxlat, Double minlng,
			Double maxlng) {
		
		this.minlat = minlat;
		this.maxlat = maxlat;
		this.minlng = minlng;
		this.maxlng = maxlng;
	}
	 
	 
	public Double getMaxlat() {
		return maxlat;
	}

	public Double getMaxlng() {
		return maxlng;
	}

	public Double getMinlat() {
		return minlat;
	}

	public Double getMinlng() {
		return minlng;
	}

	public void setMaxlat(Double maxlat) {
		this.maxlat = maxlat;
	}

	public void setMaxlng(Double maxlng) {
		this.maxlng = maxlng;
	}

	public void setMinlat(Double minlat) {
		this.minlat = minlat;
	}

	public void setMinlng(Double minlng) {
		this.minlng = minlng;
	}


	
	
	
}
