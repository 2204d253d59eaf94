/*
 * Lists help categories as buttons and highlights the one whose index is stored under the
 * "category" key. That key lives in SharedPreferences named after the customer's popId. Each
 * getView reads the index again, so a change to the preference shows on the next redraw. When a
 * CategorySelectListener is set, each button's click forwards its position through
 * HelpCategoryClickListener.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseListAdapter;
import com.selvoto.android.error.ForceExitException;

import java.util.List;

public final class HelpCategoryAdapter extends BaseListAdapter {
	private List<String> categories;
	private LayoutInflater inflater;
	CategorySelectListener listener = null;
	private  SharedPreferences prefs;
	 
	public HelpCategoryAdapter(Context context,List<String> categories) {
		this.categories = categories;
		String phone=null;
		// If requireCustomer throws ForceExitException, phone stays null and prefs is never
		// created, so getView treats index 0 as selected.
		try {
			phone = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}
		if (phone!=null) {
			prefs=context.getSharedPreferences(phone,Context.MODE_PRIVATE);
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setListener(CategorySelectListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the category string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ButtonHolder holder;
		if (convertView == null) {
			holder = new ButtonHolder(HelpCategoryAdapter.this);
			convertView = inflater.inflate(R.layout.forhelp_category_gallery_item, null);
			holder.button = (Button) convertView.findViewById(R.id.forhelp_category_gallery_item);
			convertView.setTag(holder);
		} else {
			holder = (ButtonHolder) convertView.getTag();
		}
		try {
			String category = categories.get(position);
			if (category!=null ) {
				holder.button.setText(category);
			}
			int index=0;
			// Without prefs, or with no stored value, the first category (position 0) is
			// highlighted.
			if (prefs!=null) {
				index=prefs.getInt("category", 0);
			}
			if (index==position) {
				holder.button.setTextColor(Color.WHITE);
				holder.button.setBackgroundResource(R.drawable.help_entrance_item_checked);
			}else{
				holder.button.setTextColor(Color.parseColor("#1f3742"));
				holder.button.setBackgroundResource(R.drawable.help_entrance_item_unchecked);
			}
			// The listener must be set before rows are drawn. A recycled button keeps any handler
			// attached on an earlier draw.
			if (listener!=null) {
				holder.button.setOnClickListener(new HelpCategoryClickListener(HelpCategoryAdapter.this, position));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
