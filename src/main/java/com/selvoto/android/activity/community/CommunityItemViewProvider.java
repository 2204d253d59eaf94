package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.adapter.ItemViewProvider;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;

/**
 * Binds one communityList entry to a reused row view and wires its selection handlers.
 */
final class CommunityItemViewProvider implements ItemViewProvider {

    final ChoiceMoreCommunityActivity activity;

    @Override
    public final View createItemView(int paramInt, View paramView) {
        CommunityCommunityinfo localCommunityCommunityinfo = (CommunityCommunityinfo) activity.communityList
                .get(paramInt);
        ImageView localImageView1 = (ImageView) paramView.findViewById(R.id.choicecmyitem_headpic_iv);
        TextView localTextView1 = (TextView) paramView.findViewById(R.id.choicecmyitem_name_tv);
        TextView localTextView2 = (TextView) paramView.findViewById(R.id.choicecmyitem_count_tv);
        TextView localTextView3 = (TextView) paramView.findViewById(R.id.choicecmyitem_say_tv);
        TextView localTextView4 = (TextView) paramView.findViewById(R.id.choicecmyitem_maxcount_tv);
        ImageView localImageView2 = (ImageView) paramView.findViewById(R.id.choicecmyitem_isvip_iv);
        CheckBox localCheckBox = (CheckBox) paramView.findViewById(R.id.choicecmyitem_chk);
        // The old listener is detached first so that resetting the box here does not change the
        // selection of whichever community the view showed before.
        localCheckBox.setOnCheckedChangeListener(null);
        localCheckBox.setChecked(false);
        Integer localInteger1 = localCommunityCommunityinfo.getId();
        // The box is checked only if the id is in selectedIds. Ids are compared by int value
        // because Integer identity fails outside the cached range of -128 to 127.
        for (int i = 0; i < activity.selectedIds.size(); i++) {
            Integer localInteger2 = (Integer) activity.selectedIds.get(i);
            if (localInteger1.intValue() == localInteger2.intValue()) {
                localCheckBox.setChecked(true);
                break;
            }
        }
        String str1 = localCommunityCommunityinfo.getCmyName();
        // A null field leaves the view's current text unchanged.
        if (str1 != null)
            localTextView1.setText(str1);
        String str2 = localCommunityCommunityinfo.getCmyComment();
        if (str2 != null)
            localTextView3.setText(str2);
        String str3 = localCommunityCommunityinfo.getCmyPicUrl();
        if (str3 != null) {
            // The picture URL is stored relative and is prefixed with ServerConfig.baseUrl.
            String str4 = ServerConfig.baseUrl + str3;
            activity.helper.displayImage(str4, localImageView1, 5);
        }
        Integer localInteger3 = localCommunityCommunityinfo.getIsVip();
        if (localInteger3 != null) {
            // 0 is View.VISIBLE and 8 is View.GONE. A null isVip leaves the badge as it was.
            if (localInteger3.intValue() == 1)
                localImageView2.setVisibility(0);
            else
                localImageView2.setVisibility(8);
        }
        Integer localInteger4 = localCommunityCommunityinfo.getMemberCount();
        if (localInteger4 != null)
            localTextView2.setText(localInteger4.toString());
        Integer localInteger5 = localCommunityCommunityinfo.getMemberMax();
        if (localInteger5 != null)
            localTextView4.setText(localInteger5.toString());
        // Lets ChoiceItemClickListener find this row by community id and uncheck it.
        this.activity.viewMap.put(localInteger1, paramView);

        paramView.setOnClickListener(new RowClickToggleListener(this, localCheckBox));
        // The listener is attached only after the check state is set, so the setup above fires
        // nothing.
        localCheckBox.setOnCheckedChangeListener(
                new CommunitySelectionListener(this, activity, localCommunityCommunityinfo, localInteger1));
        return paramView;
    }

    CommunityItemViewProvider(ChoiceMoreCommunityActivity activity) {
        this.activity = activity;
    }
}
