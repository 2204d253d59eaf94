/*
 * Binds CommonRadioActivity's radioList to rows made of a radio button and a label, keeping a
 * single checkedIndex. When the first row is bound it scans the list for the preset choice. Each
 * row then shows its button checked only if its position equals checkedIndex, and tapping a row
 * toggles its button.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.model.RadioData;

import java.util.HashSet;
import java.util.Set;

/**
 * 通用的Radio编辑页面需要的适配器。
 */
public final class RadioAdapter extends BaseAdapter{
	final CommonRadioActivity activity;
	private CommonRadioActivity context;
    public int checkedIndex;
    Set<RadioButton> checkedButtons=new HashSet<RadioButton>();
    private boolean checkedIndexLoaded;
    /**
     * 构造函数。
     * @param cx 上下文
     */
	public RadioAdapter(CommonRadioActivity activity,CommonRadioActivity cx) {
		this.activity=activity;
		context = cx;
		// The inflater is stored on the activity, and getView reads it from there.
		activity.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return context.radioList.size();
		
	}

	public final Object getItem(int position) {
		return context.radioList.get(position);
		
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			try {
				view = activity.inflater.inflate(R.layout.common_radio_item, null);
			} catch (Exception e) {
				// If inflation throws, convertView is returned, and it is null in this branch.
				return convertView;
			}
		}
		try {
			RadioData data = context.radioList.get(position);
			// 获取Text
			RadioButton rb = (RadioButton) view.findViewById(R.id.commonradio_item_rb);
			TextView text = (TextView) view.findViewById(R.id.commonradio_item_tv);

			// Removing the old listener first stops setChecked on a recycled button from firing
			// the previous position's listener.
			rb.setOnCheckedChangeListener(null);
            view.setOnClickListener(new RadioItemClickListener(this));
			text.setText(data.text);
			// The last flagged item wins: flags on items 1 and 3 give checkedIndex 3, and with no
			// item flagged it stays 0, the first row.
			if(!checkedIndexLoaded){
				checkedIndexLoaded=true;
				for(int i=0;i<context.radioList.size();i++){
					if(context.radioList.get(i).isChecked){
						checkedIndex=i;
					}
				}
			}
			rb.setChecked(position==checkedIndex);
			// A set, so a recycled button is stored once however often it is rebound.
			checkedButtons.add(rb);
			rb.setOnCheckedChangeListener(new RadioCheckListener(this,position));
			rb.getParent();
		} catch (Exception e) {
		}
		return view;
	}
	
}
