/*
 * Screen that lists place entries passed in by another activity and returns the position of the
 * tapped row. startActivity2 packs the title and three string lists into the intent and starts it
 * for a result. onCreate unpacks them into fields and closes at once when the data is missing or
 * empty; otherwise it builds a title bar with a cancel button and attaches a PoiListAdapter.
 * onItemClick sends the position back with RESULT_OK.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarHelper;

import java.util.ArrayList;

/**
 * POI列表操作
 */
public class PoiListActivity extends BaseUiAuth implements AdapterView.OnItemClickListener {

	private String title;
	private Button cancelButton;
	private ListView listView;
	private PoiListAdapter adapter;
	LayoutInflater inflater;
	ArrayList<String> titles;
	ArrayList<String> distances;
	ArrayList<String> comments;

	
	/**
	 * 在目前窗口打开poi列表选择
	 * 
	 * @param act
	 * @param title
	 *            标题
	 * @param list
	 *            数据列表
	 * @param comment_list
	 *            评论列表
	 * @param poi_distance_list
	 *            距离列表
	 */
	public static void startActivity2(Activity act, String title, ArrayList<String> list,ArrayList<String> comment_list ,ArrayList<String> poi_distance_list ) {
		try {
			Intent intent = new Intent(act, PoiListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putStringArrayList("comment_list", comment_list);
			bundle.putStringArrayList("list", list);
			bundle.putStringArrayList("poi_distance_list", poi_distance_list);
			intent.putExtras(bundle);
			// The caller receives request code 12 in onActivityResult; exceptions while building
			// or starting the intent are dropped, so the call can end without opening anything.
			act.startActivityForResult(intent, 12);
		} catch (Exception e) {

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvoto.android.base.BaseUiAuth#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.common_list);

			// 上个页面传递的信息
			Bundle bundle = this.getIntent().getExtras();

			// With no extras, or a null or empty title list, the screen closes without setting a
			// result, so the caller gets RESULT_CANCELED.
			if (bundle == null) {
				this.finish();
			} else {
				this.title = bundle.getString("title");
				this.titles = bundle.getStringArrayList("list");
				this.distances = bundle.getStringArrayList("poi_distance_list");
				this.comments = bundle.getStringArrayList("comment_list");

				if (this.titles == null || this.titles.size() == 0) {
					PoiListActivity.this.finish();
				} else {
					// The left button of the created title bar becomes the cancel button.
					this.cancelButton = TitleBarHelper.createTitleBar(2, this, "取消", null, title).leftBtn;
					this.cancelButton.setOnClickListener(new CloseClickListener(this));
					this.listView = (ListView) this.findViewById(R.id.commonlist_lv);
					this.adapter = new PoiListAdapter(this, this);
					this.listView.setAdapter(this.adapter);
					this.listView.setOnItemClickListener(this);
				}

			}
		} catch (Exception e) {

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		Intent intent = new Intent();
		// position is the index the ListView reports for the tapped row.
		intent.putExtra("position", position);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}
