package com.selvoto.android.activity.community;

import android.view.View;

import com.selvoto.android.activity.common.PoiListActivity;
import com.selvoto.android.base.BaseApp;

/**
 * Opens the cached nearby places. If none are cached yet, it starts a place search instead.
 */
final class PoiClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 选取附近地址
    @Override
    public final void onClick(View v) {
        if ((this.activity.cmyNames == null) || (this.activity.cmyNames.size() <= 0)) {
            // While a location fix is still in progress, a toast is shown instead of a search
            // request (10009, the same search create mode sends at once).
            if (!this.activity.locating) {
                this.activity.requestWithCallback(10009,
                        CmyCreateActivity.buildPlaceSearchUrl(null, BaseApp.latitude, BaseApp.longitude));
                return;
            }
            this.activity.showShortToast("正在定位,请稍候!");
            return;
        }
        PoiListActivity.startActivity2(this.activity, "选取附近地址", this.activity.cmyNames, this.activity.cmyAddresses,
                this.activity.cmyDistances);
    }

    PoiClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
