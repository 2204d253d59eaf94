/*
 * Shows communities as a grouped list whose rows get top, middle, bottom or single-item
 * backgrounds. For each row, getView fills in the name, member count, description and picture. In
 * the same pass it builds a CommunityData2 snapshot, with defaults for some missing values. That
 * snapshot goes to a CommunityClickListener on the row root, so tapping a row opens
 * CmyCreateActivity with these values. context is package-visible so the listener can start the
 * activity.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;

import java.util.List;

public final class MyCommunityAdapter extends BaseListAdapter {
    LayoutInflater inflater;
    Context context;
    private List<CommunityCommunityinfo> communities;
    private ImageLoader imageLoader;

    public MyCommunityAdapter(Context context, List<CommunityCommunityinfo> communities) {
        this.context = context;
        this.communities = communities;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return communities.size();
    }

    @Override
    public Object getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused without a holder, so each call repeats the findViewById
        // lookups.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.setting_myattention_cmy_listview_item, null);

        }

        try {

            CommunityCommunityinfo community = (CommunityCommunityinfo) getItem(position);
            View root = view.findViewById(R.id.cmylist_root);
            // The background is chosen by position. With 3 rows, row 0 gets top, row 2 gets bottom
            // and row 1 gets middle; a lone row gets the single-item shape.
            if (getCount() == 1) {
                root.setBackgroundResource(R.drawable.mm_item);
            } else {
                if (position == 0) {
                    root.setBackgroundResource(R.drawable.mm_item_top);
                } else if (position == getCount() - 1) {
                    root.setBackgroundResource(R.drawable.mm_item_bottom);
                } else {
                    root.setBackgroundResource(R.drawable.mm_item_middle);
                }
            }
            TextView name = (TextView) view.findViewById(R.id.cmylist_cmyname_tv);
            TextView member = (TextView) view.findViewById(R.id.cmylist_memberCount_tv);
            TextView comment = (TextView) view.findViewById(R.id.cmylist_cmycomment_tv);
            ImageView photo = (ImageView) view.findViewById(R.id.cmylist_head_iv);
            CommunityData2 data = new CommunityData2(MyCommunityAdapter.this);
            String pic = community.getCmyPicUrl();
            // Only a non-empty picture path is stored in headPic; otherwise the extra carries
            // null. For loading, the path is prefixed with ServerConfig.baseUrl.
            if (pic != null && !pic.equals("")) {
                photo.setImageResource(R.drawable.avatar_community_default_loading);
                imageLoader.displayImage(ServerConfig.baseUrl + pic, photo, 0);
                data.headPic = pic;
            } else {
                photo.setImageResource(R.drawable.avatar_community_default);
            }

            String cmyname = community.getCmyName();
            if (cmyname != null && !cmyname.equals("")) {
                name.setText(cmyname);
                data.cmyName = cmyname;
            } else {
                name.setText("");
                data.cmyName = null;
            }

            Integer members = community.getMemberCount();
            if (members != null) {
                member.setText(members.toString());
                data.memberCount = members;
            } else {
                // A missing member count displays "0" while the snapshot gets 1.
                member.setText("0");
                data.memberCount = 1;
            }
            String comtest = community.getCmyComment();
            if (comtest != null && !comtest.equals("")) {
                comment.setText(comtest);
                data.cmyComment = comtest;
            } else {
                // cmyComment stays null in the snapshot when the description is missing or empty.
                comment.setText("");
            }
            data.cmyId = community.getId();
            // Without a supplied limit, the snapshot uses a maximum of 200 members.
            Integer maxmember = community.getMemberMax();
            if (maxmember != null) {
                data.maxMemberCount = maxmember;
            } else {
                data.maxMemberCount = 200;
            }

            String showtime = community.getShowTime();

            if (showtime != null && !showtime.equals("")) {
                data.showTime = showtime;
            }
            Long creatorPopId = community.getFcmyCreatorPopId();
            // A missing creator id falls back by position: 1 for the first row, 1031 for any other
            // row.
            if (creatorPopId!=null) {
                data.creatorPopId = creatorPopId;
            }else if (position==0) {
                data.creatorPopId=1L;
            } else {
                 data.creatorPopId=1031L;
            }

            String create_addr=community.getCreate_addr();
            // createAddr is set only when StringUtil.isNotEmpty accepts it; otherwise it stays
            // null.
            if (StringUtil.isNotEmpty(create_addr)) {
                data.createAddr=create_addr;
            }

            // A new listener is attached on each getView, replacing the one from the view's
            // previous position.
            root.setOnClickListener(new CommunityClickListener(MyCommunityAdapter.this, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

}
