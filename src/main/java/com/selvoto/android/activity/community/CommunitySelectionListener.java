/*
 * Reacts to a list row's checkbox. Unchecking removes the community's id and info at the same
 * index, unless the user created it, in which case the check is restored. Checking adds the
 * community through the activity, unless hasMore is set, in which case a toast shows maxCount and
 * the check is undone. After a change, the image button and gallery are refreshed.
 */
package com.selvoto.android.activity.community;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class CommunitySelectionListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final CommunityItemViewProvider holder;

    private final ChoiceMoreCommunityActivity activity;

    private final CommunityCommunityinfo communityInfo;

    private final Integer communityId;

    // 复选框
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If no entry matches this id, for example because ChoiceItemClickListener removed it
        // already, nothing is removed, but the refresh at the end still runs.
        if (!isChecked) {
            for (int i = 0; i < this.activity.selectedIds.size(); i++) {
                Integer selectedId = this.activity.selectedIds.get(i);
                if (selectedId.intValue() == communityId.intValue()) {
                    CommunityCommunityinfo selectedInfo = this.activity.selectedInfos
                            .get(i);
                    Long creatorPopId = selectedInfo.getFcmyCreatorPopId();
                    Long customerPopId = this.activity.customer.getPopId();
                    // The check is put back with this listener detached, so it is not called again.
                    if (creatorPopId.intValue() == customerPopId.intValue()) {
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(true);
                        buttonView.setOnCheckedChangeListener(this);
                        Toast.makeText(this.activity, "身为创建人的你,一定要加入社区", 0).show();
                        return;
                    }
                    // Removing at the same index i keeps selectedIds and selectedInfos aligned.
                    this.activity.selectedIds.remove(i);
                    this.activity.selectedInfos.remove(i);
                    break;
                }
            }
        } else {
            if (this.activity.hasMore) {
                // With maxCount 5, the toast text carries 5 in place of %s.
                String message = String.format("你已经加入超过%s个社区.", new Object[] { Integer.valueOf(this.activity.maxCount) });
                Toast.makeText(this.activity, message, 0).show();
                // Unchecking here calls this listener again with isChecked false. The id is not in
                // selectedIds, so that call removes nothing and only runs the refresh.
                buttonView.setChecked(false);
                return;
            }
            // The community is added by the activity's addCommunityBeforeLast, not here.
            this.holder.activity.addCommunityBeforeLast(this.communityInfo);
        }

        // Reached after a removal or an addition. The creator and limit cases have already
        // returned.
        this.activity.imageButton.setClickable(true);
        this.activity.imageButton.setBackgroundResource(this.holder.activity.disabledBgRes);
        this.holder.activity.refresh();
        this.activity.galleryAdapter.notifyDataSetChanged();
    }

    CommunitySelectionListener(CommunityItemViewProvider holder,
            ChoiceMoreCommunityActivity activity, CommunityCommunityinfo communityInfo,
            Integer communityId) {
        this.holder = holder;
        this.activity = activity;
        this.communityInfo = communityInfo;
        this.communityId = communityId;
    }
}
