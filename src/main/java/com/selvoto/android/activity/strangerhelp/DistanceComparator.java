/*
 * Orders location results by their distance, nearest first, so a sorted list of nearby places puts
 * the closest at the front.
 */
package com.selvoto.android.activity.strangerhelp;

import com.selvoto.android.model.CurrentLocationResult;

import java.util.Comparator;

final class DistanceComparator implements Comparator {

	/**
	 * Returns -1 when the first distance is smaller, 1 when it is larger, and 0 otherwise. For
	 * example, 120.5 vs 80.0 returns 1. If either distance is NaN, both tests are false and the
	 * pair counts as equal.
	 */
	public final int compare(Object first, Object second) {
		double firstDistance = ((CurrentLocationResult) first).getDistance();
		double secondDistance = ((CurrentLocationResult) second).getDistance();
		int result = 0;
		if (firstDistance < secondDistance)
			result = -1;
		else if (firstDistance != secondDistance && firstDistance > secondDistance)
			result = 1;
		return result;
	}

	DistanceComparator(NearPoiInfoActivity activity) {
		this.activity = activity;
	}

	final NearPoiInfoActivity activity;
}
