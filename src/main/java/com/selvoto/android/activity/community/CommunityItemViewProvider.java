/*
 * Fills one row of the community list from communityList at the given position. The checkbox is
 * checked when the community's id appears in selectedIds. Name, comment, picture, VIP mark and
 * member counts are set only when present. The row is recorded in viewMap under its id so a
 * gallery tap can uncheck it later. Listeners go on last: a row tap toggles the checkbox, and the
 * checkbox's change listener edits the selection.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.ItemViewProvider;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

final class CommunityItemViewProvider implements ItemViewProvider {

    final ChoiceMoreCommunityActivity activity;

    @Override
    public final View createItemView(int position, View convertView) {
        CommunityCommunityinfo community = activity.communityList
                .get(position);
        ImageView headView = (ImageView) convertView.findViewById(R.id.choicecmyitem_headpic_iv);
        TextView nameView = (TextView) convertView.findViewById(R.id.choicecmyitem_name_tv);
        TextView countView = (TextView) convertView.findViewById(R.id.choicecmyitem_count_tv);
        TextView commentView = (TextView) convertView.findViewById(R.id.choicecmyitem_say_tv);
        TextView maxCountView = (TextView) convertView.findViewById(R.id.choicecmyitem_maxcount_tv);
        ImageView vipView = (ImageView) convertView.findViewById(R.id.choicecmyitem_isvip_iv);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.choicecmyitem_chk);
        // The old listener is detached before the recycled view's check state is reset. Otherwise
        // these setChecked calls would fire the listener of whichever community the view showed
        // before and change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        Integer communityId = community.getId();
        // Linear search of selectedIds. For id 7 with selectedIds [3, 7], the match at index 1
        // checks the box and the loop stops.
        for (int i = 0; i < activity.selectedIds.size(); i++) {
            Integer selectedId = activity.selectedIds.get(i);
            if (communityId.intValue() == selectedId.intValue()) {
                checkBox.setChecked(true);
                break;
            }
        }
        String name = community.getCmyName();
        if (name != null)
            nameView.setText(name);
        String comment = community.getCmyComment();
        if (comment != null)
            commentView.setText(comment);
        String picUrl = community.getCmyPicUrl();
        if (picUrl != null) {
            // The stored picture path is relative and is appended to ServerConfig.baseUrl before
            // loading.
            String imageUrl = ServerConfig.baseUrl + picUrl;
            activity.helper.displayImage(imageUrl, headView, 5);
        }
        Integer isVip = community.getIsVip();
        // An isVip of 1 shows the mark, any other value hides it, and null leaves the view as it
        // was.
        if (isVip != null) {
            if (isVip.intValue() == 1)
                vipView.setVisibility(0);
            else
                vipView.setVisibility(8);
        }
        Integer memberCount = community.getMemberCount();
        if (memberCount != null)
            countView.setText(memberCount.toString());
        Integer memberMax = community.getMemberMax();
        if (memberMax != null)
            maxCountView.setText(memberMax.toString());
        // The entry for this id is replaced by the current view. ChoiceItemClickListener reads it
        // to clear the checkbox.
        this.activity.viewMap.put(communityId, convertView);

        // Both listeners are attached only after the check state is set, so the setChecked calls
        // above trigger neither of them.
        convertView.setOnClickListener(new RowClickToggleListener(this, checkBox));
        checkBox.setOnCheckedChangeListener(
                new CommunitySelectionListener(this, activity, community, communityId));
        return convertView;
    }

    CommunityItemViewProvider(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
