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
    public final void onClick(View v) {
        SelvotoData selvotoData = new SelvotoData();
        selvotoData.putContent("cmyIds", JsonUtil.toJson2(activity.selectedIds));
        Long popId = activity.customer.getPopId();
        // The last entry of selectedIds is dropped before sending, and cmyIds is put again so the
        // request carries the shorter list. This changes the activity's own list, not a copy.
        activity.selectedIds.remove(activity.selectedIds.size() - 1);
        selvotoData.putContent("popId", popId);
        selvotoData.putContent("cmyIds",
                JsonUtil.toJson2(activity.selectedIds));
        Map<String, Object> params = new HashMap<>();
        // The server params hold a single key, selvotoData, wrapping both values.
        params.put("selvotoData", selvotoData);
        activity.requestWithParams(3, ConsumerUrls.addAttendCmyUrl, params);
    }

    CommunityCreateSubmitListener(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
