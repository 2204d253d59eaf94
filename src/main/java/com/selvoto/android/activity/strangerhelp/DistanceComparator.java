package com.selvoto.android.activity.strangerhelp;

import com.selvoto.android.model.CurrentLocationResult;

import java.util.Comparator;

/**
 * Orders results by ascending distance. Equal distances return 0, and so does any NaN, because
 * every comparison with NaN is false.
 */
final class DistanceComparator implements Comparator {

	public final int compare(Object obj, Object obj1) {
		double d = ((CurrentLocationResult) obj).getDistance();
		double d1 = ((CurrentLocationResult) obj1).getDistance();
		int i = 0;
		if (d < d1)
			i = -1;
		else if (d != d1 && d > d1)
			i = 1;
		return i;
	}

	DistanceComparator(NearPoiInfoActivity activity) {
		this.activity = activity;
	}

	final NearPoiInfoActivity activity;
}
