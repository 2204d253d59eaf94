package com.selvoto.android.activity.community;

import android.view.View;

import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        // The last entry of selectedIds, the placeholder, is dropped before sending, and cmyIds is
        // put again so the request carries the shorter list. A copy is cut, so the activity's own
        // list keeps its placeholder for a second tap.
        List<Integer> cmyIds = new ArrayList<>(activity.selectedIds);
        cmyIds.remove(cmyIds.size() - 1);
        selvotoData.putContent("popId", popId);
        selvotoData.putContent("cmyIds",
                JsonUtil.toJson2(cmyIds));
        Map<String, Object> params = new HashMap<>();
        // The server params hold a single key, selvotoData, wrapping both values.
        params.put("selvotoData", selvotoData);
        activity.requestWithParams(3, ConsumerUrls.addAttendCmyUrl, params);
    }

    CommunityCreateSubmitListener(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
