/*
 * Builds a full-width popup for SendForHelpActivity that holds a category ListView over a
 * translucent background. The caller supplies both the adapter and the categories list, and they
 * must line up row for row, because CategoryItemClickListener reads categories by the clicked
 * position. A row tap is handled by CategoryItemClickListener. A touch on the content view goes to
 * CategoryTouchListener, which dismisses the popup when the finger lifts above the list's top.
 */
package com.selvoto.android.activity.forhelpwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.selvoto.android.R;

import java.util.List;
import java.util.Map;

/**
 * 选择帮助分类弹窗
 */
public final class CategoryPopupWindow extends PopupWindow {

    View contentView;
    final SendForHelpActivity activity;
    List<Map<String, String>> categories;
    OnItemClickListener itemClickListener;

    /**
     * Create a new instance of CategoryPopupWindow
     */
    public CategoryPopupWindow(SendForHelpActivity activity, Activity context, SimpleAdapter adapter, List categories) {
	super(context);
	// The listener is created before any field is assigned, which works because it only keeps a
	// reference to this window and reads its fields when a click arrives.
	itemClickListener = new CategoryItemClickListener(this);
	this.activity = activity;
	try {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    contentView = inflater.inflate(R.layout.help_classify_dialog, null);
	    this.categories = categories;
	    ListView listView = (ListView) contentView.findViewById(R.id.category_listview);
	    listView.setAdapter(adapter);

	    setContentView(contentView);
	    setWidth(LayoutParams.FILL_PARENT);
	    activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();
	    setHeight(LayoutParams.WRAP_CONTENT);
	    setBackgroundDrawable(new ColorDrawable(0xb0000000));// 设置窗口背景色
	    setFocusable(true);
	    listView.setOnItemClickListener(itemClickListener);

	    contentView.setOnTouchListener(new CategoryTouchListener(this));

	} catch (Exception e) {

	}
    }
}
