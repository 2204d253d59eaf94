package com.selvoto.android.activity.community;

import android.view.View;

import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits the chosen community ids together with the customer's pop id to addAttendCmyUrl.
 */
final class CommunityCreateSubmitListener implements View.OnClickListener {

    final ChoiceMoreCommunityActivity activity;

    @Override
    public final void onClick(View paramView) {
        SelvotoData localSelvotoData = new SelvotoData();
        localSelvotoData.putContent("cmyIds", JsonUtil.toJson2(activity.selectedIds));
        Long localLong = activity.customer.getPopId();
        // The last entry of selectedIds is dropped before sending, and cmyIds is put again so the
        // request carries the shorter list. This changes the activity's own list, not a copy.
        activity.selectedIds.remove(activity.selectedIds.size() - 1);
        localSelvotoData.putContent("popId", localLong);
        localSelvotoData.putContent("cmyIds",
                JsonUtil.toJson2(activity.selectedIds));
        Map<String, Object> localMap = new HashMap<>();
        // The server params hold a single key, selvotoData, wrapping both values.
        localMap.put("selvotoData", localSelvotoData);
        activity.requestWithParams(3, ConsumerUrls.addAttendCmyUrl, localMap);
    }

    CommunityCreateSubmitListener(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
