/*
 * Orders CurrentLocationResult objects by ascending distance. It is a raw Comparator, so any other
 * element type causes a ClassCastException at the casts.
 */
package com.selvoto.android.activity.community;

import com.selvoto.android.model.CurrentLocationResult;

import java.util.Comparator;

final class DistanceComparator implements Comparator {

    final CmyCreateActivity activity;

    // 按距离比较
    @Override
    public final int compare(Object arg1, Object arg2) {
        CurrentLocationResult first = (CurrentLocationResult) arg1;
        CurrentLocationResult second = (CurrentLocationResult) arg2;
        double d1 = first.getDistance();
        double d2 = second.getDistance();
        // For 120.5 against 80.0, the result is 1. If either value is NaN, all three tests fail
        // and the result is 0.
        if (d1 < d2)
            return -1;
        if (d1 == d2)
            return 0;
        if (d1 > d2)
            return 1;
        return 0;
    }

    DistanceComparator(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
