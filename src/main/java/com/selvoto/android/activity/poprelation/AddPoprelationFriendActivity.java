/*
 * Searches other users by keyword and opens a chosen result's detail page. A search sends the
 * trimmed keyword and a page number as task 10000. onDataReceived then either replaces the list
 * and adapter for page 1 or appends to them, and it sets hasMore false when page 1 is short or any
 * page comes back empty. Scrolling while idle to the last row asks for the next page, and the
 * clear button empties both the input and the list. pageIndex, hasMore, keyword and strangers are
 * the shared state that all these steps read and update.
 */
package com.selvoto.android.activity.poprelation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.adapter.NearPeopleAdapter;
import com.selvoto.android.api.FriendUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPoprelationFriendActivity extends BaseUiAuth implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	private ListView listView;
	private Button backButton;
	private TextView titleView;
	private EditText searchInput;
	TextView explainView;
	Button searchButton;
	ImageView clearButton;
	private SharedPreferences preferences;

	View.OnClickListener backClickListener = new FinishClickListener(this);

	NearPeopleAdapter adapter;
	List<ConsumerUseraccount> strangers;

	/** 第几页? */
	private int pageIndex = 1;
	/** 每页多少行? */
	private int pageSize = 10;
	/** 是否有更多数据? */
	private boolean hasMore = true;
	private String myPopId;
	/** 搜索关键字 */
	private String keyword = null;
	/** 系统popId */
	private final String systemPopId = "2";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poprelation_add);

		TitleBarViews views = TitleBarHelper.createTitleBar(1, this, "返回", null, "直接邀请为缘友");
		backButton = views.leftBtn;
		titleView = views.centerText;

		// These preferences are used only by passing them to each NearPeopleAdapter built in
		// onDataReceived.
		preferences = getSharedPreferences("aliasName", 0);

		backButton.setOnClickListener(backClickListener);

		clearButton = (ImageView) findViewById(R.id.wet_clear);
		clearButton.setOnClickListener(this);

		explainView = (TextView) findViewById(R.id.explain_tv);

		searchButton = (Button) findViewById(R.id.search_ibtn);
		searchButton.setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.editText);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		strangers = new ArrayList<ConsumerUseraccount>();

		listView = (ListView) findViewById(R.id.search_add_poprelation_listview);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		try
		{
			// myPopId stays null if requireCustomer forces an exit; onItemClick then fails in
			// Long.parseLong and only logs the error.
			myPopId = BaseApp.requireCustomer().getPopId().toString();
		}
		catch (final ForceExitException e)
		{
			CrashUtil.handleException(this, e);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.search_ibtn:
			// toString never yields null, so only the length check matters; an empty or
			// whitespace-only input starts no search.
			keyword = searchInput.getText().toString().trim();
			if (keyword != null && keyword.length() > 0)
			{
				// A new search restarts at page 1 and re-enables loading, because loadStrangers
				// sends nothing while hasMore is false.
				pageIndex = 1;
				if (!hasMore)
					hasMore = true;
				loadStrangers(keyword, pageIndex);
			}
			break;
		case R.id.wet_clear:
			// Clears the input and the list the adapter was built with, then notifies the adapter
			// if it still reports rows.
			searchInput.setText("");
			if (strangers != null && strangers.size() > 0)
				strangers.clear();
			if (adapter != null && adapter.getCount() > 0)
				adapter.notifyDataSetChanged();
			explainView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void loadStrangers(final String input, final int page)
	{
		// While hasMore is false, no request goes out and a toast says loading is done.
		if (hasMore)
		{
			Map<String, Object> params = new HashMap<String, Object>();
			SelvotoData data = new SelvotoData();
			params.put("selvotoData", data);
			data.put("input", input);
			data.put("pageIndex", String.valueOf(page));
			// Task id 10000 is the id onDataReceived matches to handle the reply.
			this.requestWithParams(10000, FriendUrls.fuzzyFindConsumersUrl, params);
		}
		else
		{
			showShortToast("数据加载完毕");
		}
	}

	@Override
	public final void onTaskError(int taskId)
	{
		super.onTaskError(taskId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDataReceived(int taskId, SelvotoData data)
	{
		super.onDataReceived(taskId, data);
		switch (taskId)
		{
		case 10000:
			// On a server error the hint shows only when nothing is listed, and the message is
			// toasted either way.
			if (data.getErrorMsg() != null && data.getErrorMsg().length() != 0)
			{
				if (strangers == null || strangers.size() == 0)
					explainView.setVisibility(View.VISIBLE);
				showShortToast(data.getErrorMsg());
			}
			else
			{
				List<ConsumerUseraccount> tempList = (List<ConsumerUseraccount>) data.getObjectFromJsonValue("stranger_list", new ConsumerListTypeToken(this).getType());
				if (tempList != null && tempList.size() > 0)
				{
					explainView.setVisibility(View.GONE);
					// Later pages append to the existing list and refresh the adapter.
					if (pageIndex != 1)
					{
						for (ConsumerUseraccount c : tempList)
							strangers.add(c);
						adapter.notifyDataSetChanged();
					}
					else
					{
						// Page 1 replaces the list and adapter; fewer than pageSize rows, for
						// example 7 of 10, means there are no further pages.
						strangers = tempList;
						if (strangers.size() < pageSize)
							hasMore = false;
						adapter = new NearPeopleAdapter(this, strangers, preferences);
						listView.setAdapter(adapter);
					}
				}
				else
				{
					// An empty page 1 clears the old results, and any empty reply stops further
					// loading.
					if (pageIndex == 1 && strangers != null && strangers.size() > 0)
					{
						strangers.clear();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					if (strangers == null || strangers.size() == 0)
						explainView.setVisibility(View.VISIBLE);
					hasMore = false;
				}
				// Advances the page once at least a full page is listed: 10 rows on page 1 moves
				// pageIndex to 2, and 20 rows after page 2 move it to 3.
				if (strangers.size() >= pageSize)
					pageIndex++;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			Bundle data = new Bundle();
			long obtionPop = strangers.get(position).getPopId();
			// Rows whose popId matches the system id "2" open nothing.
			if (String.valueOf(obtionPop).equals(systemPopId))
				;
			else
			{
				data.putLong("oppPopId", obtionPop);
				// A null or non-numeric myPopId throws here, and the error is only logged.
				data.putLong("popId", Long.parseLong(myPopId));
				openActivityWithBundle(PeopleDetailInfoActivity.class, data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("System.out", " onItemClick error:", e);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// Loads the next page only when scrolling has stopped, at least a full page is listed
			// and the last row is visible.
			if (strangers.size() >= pageSize && listView.getLastVisiblePosition() == listView.getCount() - 1)
			{
				if (keyword != null && keyword.length() > 0)
					loadStrangers(keyword, pageIndex);
			}
		}
	}
}
