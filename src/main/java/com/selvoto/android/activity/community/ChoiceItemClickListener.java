/*
 * Handles a tap on an item in the gallery of selected communities. The tapped community is removed
 * from the selection unless the current user created it. The image button and gallery are then
 * refreshed, and the matching list row found in viewMap has its checkbox cleared.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

// 单击被选中的头像,取消选择
final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final ChoiceMoreCommunityActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last gallery position is never acted on. It lines up with the trailing placeholder
        // entry kept at the end of the selection.
        if (position != parent.getCount() - 1) {
            CommunityCommunityinfo info = activity.selectedInfos
                    .get(position);
            Long creatorPopId = info.getFcmyCreatorPopId();
            Long customerPopId = activity.customer.getPopId();
            // A creator's own community stays selected, and a short toast says the creator must
            // join it.
            if (creatorPopId.intValue() == customerPopId.intValue()) {
                Toast.makeText(activity, "身为创建人的你,一定要加入社区", 0).show();
            } else {
                activity.selectedInfos.remove(position);
                // selectedInfos and selectedIds are parallel lists, so both are cut at the same
                // index. The removed id is the key used to find the row view.
                Integer removed = activity.selectedIds.remove(position);
                activity.imageButton.setClickable(true);
                activity.imageButton.setBackgroundResource(activity.disabledBgRes);
                activity.refresh();
                activity.galleryAdapter.notifyDataSetChanged();
                // viewMap is filled only while rows of communityList are drawn, so without that
                // list there is no row to uncheck.
                if (activity.communityList == null)
                    return;
                // 取消选择
                View itemView = activity.viewMap.get(removed);
                if (itemView != null) {
                    CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.choicecmyitem_chk);
                    checkBox.isChecked();
                    // Unchecking fires that row's CommunitySelectionListener. Its id is already
                    // gone from selectedIds, so the listener removes nothing and only refreshes
                    // the button and gallery again.
                    checkBox.setChecked(false);
                    return;
                }
            }
        }
    }

    ChoiceItemClickListener(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
