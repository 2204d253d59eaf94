/*
 * Lets the user pick communities for a help broadcast from a paged list that can be searched by
 * keyword. onResume builds the screen, restores an earlier selection from BaseApp and requests a
 * page. onDataReceived fills or extends the adapter for request code 10000, and
 * onScrollStateChanged asks for the next page when the list is scrolled to its end. pageIndex and
 * hasMore are shared by these paths to track paging. Confirming writes the selection to
 * globalContext and finishes with result code 2.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.adapter.GalleryAdapter2;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceBroadcastCommunityPeopleActivity extends BaseUiAuth implements View.OnClickListener, AbsListView.OnScrollListener
{
	private TextView titleView;
	private EditText searchInput;
	private Button searchButton;
	private String keyword;
	private Button cancelButton;
	private Button confirmButton;
	
	List<CommunityCommunityinfo> communityList;
	private ListView listView;

	CommunityPeopleAdapter adapter;
	private int selectionLimit;
	/**
	 * Restored in onResume and shown by the gallery; nulled on confirm and rebuilt on the next
	 * onResume.
	 */
	List<CommunityCommunityinfo> selectedCommunities = null;
	/**
	 * Copied from BaseApp.cache in onResume; it must be non-empty for confirm to succeed.
	 */
	Map<Integer,Object> selectedCommunityMap;

	/*加载分页*/
	private int pageIndex = 1;
	private int pageSize = 10;
	private String popId;
	/**
	 * Cleared once a reply brings fewer than 10 communities; loadCommunities then stops sending,
	 * and a new search sets it back to true.
	 */
	private boolean hasMore = true;
	
	private Gallery headPhotoGallery;
	GalleryAdapter2 galleryAdapter;
	public Map<Integer, String> idNameMap;
	
	/**
	 * 加载社区列表
	 */
	
	private void loadCommunities(int index){
		// Paging requests stop here once hasMore is false; request code 10000 is the one
		// onDataReceived matches to parse the reply.
		if(this.hasMore)
		{
			String pageIndex = String.valueOf(index);
			Map<String, Object> submitData = new HashMap<String, Object>();
			SelvotoData requestData = new SelvotoData();
			requestData.put("popId", this.popId);
			requestData.put("pageIndex", pageIndex);
			submitData.put("selvotoData", requestData);
			this.requestWithParams(10000, HelpUrls.cmyListUrl, submitData);
		}
	}
	
	/**
	 * 查找社区
	 */
	private void searchCommunities(int index){
		// Unlike loadCommunities, sends regardless of hasMore, and adds the keyword as description
		// so the same list URL filters the results.
		String pageIndex = String.valueOf(index);
		Map<String, Object> submitData = new HashMap<String, Object>();
		
		SelvotoData requestData = new SelvotoData();
		requestData.put("popId", this.popId);
		requestData.put("pageIndex", pageIndex);
		requestData.put("description", this.keyword);
		
		submitData.put("selvotoData", requestData);
		//Search by keyword of description
		this.requestWithParams(10000, HelpUrls.cmyListUrl, submitData);
	}
	
	@Override
	public final void onTaskError(int protocol) 
	{
		super.onTaskError(protocol);
		this.showToastIfEnabled("网络不可用");
	}

	@Override
	public final void onDataReceived(int protocol, SelvotoData data) 
	{
		super.onDataReceived(protocol, data);
		
		switch(protocol){
			case 10000:
				// A non-empty error message is only shown as a toast; the list and paging state
				// stay untouched.
				if((data.getErrorMsg() != null) && !(data.getErrorMsg().equals("")))
				{
					if (data.getErrorMsg() != null && data.getErrorMsg().length() > 0)
					{
						showToastIfEnabled("错误提示:" + data.getErrorMsg());
						data.getErrorMsg();
					}
				}
				else
				{
					try
					{
						CommunityListTypeToken token = new CommunityListTypeToken(this);
						List<CommunityCommunityinfo> pageCommunities = (List<CommunityCommunityinfo>) data.getObjectFromJsonValue("cmy_list", token.getType());
						// Fewer than 10 rows means the last page: a page of 4 clears hasMore,
						// while a full page of 10 leaves it set.
						if(pageCommunities == null || pageCommunities.size() < 10){
							this.hasMore = false;
						}
						if( pageCommunities!=null && pageCommunities.size()>0 )
						{
							// Page 1 replaces the list and builds a new adapter, which is how a
							// fresh search discards old rows; later pages append to the adapter.
							if(this.pageIndex == 1){
								this.communityList = pageCommunities;
								this.adapter = new CommunityPeopleAdapter(this, this, this.communityList);
								this.listView.setAdapter(this.adapter);
							}else{
								this.adapter.addCommunities(pageCommunities);
							}
							this.adapter.notifyDataSetChanged();
						}
						else
						{
							this.hasMore = false;
						}
						
						// pageIndex advances only once the list holds at least 10 rows. For
						// example, after a first reply of 10 it becomes 2, so the next scroll asks
						// for page 2.
						if(this.communityList.size() >= 10){
							this.pageIndex++;
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						if( e.getMessage() != null && e.getMessage().length()>0 )
						{
							this.showToastIfEnabled(e.getMessage());
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch((v.getId())){
			
			case R.id.btn_make_sure:
				if(selectedCommunityMap.size() > 0)
				{
					Intent resultIntent=new Intent();
					// Hands the selection over through globalContext; onResume seeds its state
					// from the cache and nearbyCommunities fields of BaseApp.
					globalContext.cache = selectedCommunityMap;
					globalContext.nearbyCommunities = this.selectedCommunities;
					selectedCommunities = null;
					selectedCommunityMap = null;
					// Result code 2 with an empty Intent: the caller gets the selection from the
					// shared fields, not from extras.
					this.setResult(2, resultIntent);
					finish();
				}else{
					this.showShortToast("请选择社区!");
				}
				break;
				
			case R.id.search_community://search
				try
				{
					if(this.searchInput == null || "".equals(this.searchInput.getText().toString().trim()))
					{
						Toast.makeText(this, "请输入社区名或简介的关键词!", Toast.LENGTH_SHORT).show();
		       			return;
					}else
					{
						// Clears rows in place and resets pageIndex to 1 so the reply replaces the
						// adapter instead of appending; hasMore is restored so search results can
						// page.
						if(this.communityList != null && this.communityList.size() > 0){
							this.communityList.clear();
						}
						this.pageIndex = 1;
						this.keyword = this.searchInput.getText().toString();
						if(!this.hasMore){
							this.hasMore = true;
						}
						this.searchCommunities(this.pageIndex);
					}
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
	    }
	}
	
	View.OnClickListener cancelListener = new ChoiceBroadcastFinishListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		try
		{
			//直接加载布局
			super.setContentView(R.layout.send_broadcast_for_help_community_choice_listview);  
			
	        try
			{
				this.popId = BaseApp.requireCustomer().getPopId().toString();
			}
			catch (ForceExitException fee)
			{
				// A missing customer is passed to CrashUtil here, and setup continues with popId
				// unchanged.
				CrashUtil.handleException(this, fee);
			}
			
			BaseApp appContext = (BaseApp)this.getApplicationContext();
 			this.selectionLimit = appContext.retryCount;
			this.selectedCommunityMap = new HashMap<Integer,Object>();
			// Copies the shared selection into a fresh map so earlier choices survive the activity
			// being reopened.
			if(appContext.cache != null && appContext.cache.size() > 0)
			{
				for(Map.Entry<Integer, Object> entry : appContext.cache.entrySet())
				{
					this.selectedCommunityMap.put(entry.getKey(), entry.getValue());
				}
			}
			
			this.selectedCommunities = new ArrayList<CommunityCommunityinfo>();
			
			if( appContext.nearbyCommunities != null && appContext.nearbyCommunities.size() > 0 )
			{
				for(int i=0;i<appContext.nearbyCommunities.size();i++)
				{
					CommunityCommunityinfo communityinfo = appContext.nearbyCommunities.get(i);
					this.selectedCommunities.add(communityinfo);
				}
			}

			TitleBarViews titleBar = TitleBarHelper.createTitleBar(2,
					this, "取消", null, "选择广播社区");
			this.cancelButton = titleBar.leftBtn;
			this.titleView = titleBar.centerText;
			
			this.listView = (ListView) this.findViewById(R.id.send_broadcast_for_help_listview);
			this.listView.setOnScrollListener(this);
			// Reuses an adapter from an earlier load so rows already fetched stay visible across a
			// resume.
			if(this.adapter != null){
				this.listView.setAdapter(this.adapter);
			}
			this.searchButton = (Button) this.findViewById(R.id.search_community);
			this.searchInput = (EditText) this.findViewById(R.id.edit);
			this.confirmButton = (Button) this.findViewById(R.id.btn_make_sure);
			this.headPhotoGallery = (Gallery) this.findViewById(R.id.head_photo_gallery_view);
			
			/**
			 * 监听器绑定
			 */
			this.cancelButton.setOnClickListener(this.cancelListener);
			this.searchButton.setOnClickListener(this);
			this.confirmButton.setOnClickListener(this);
			this.headPhotoGallery.setOnItemClickListener(new ChoiceBroadcastCommunityPeopleItemClickListener(this));
			
			this.galleryAdapter = new GalleryAdapter2(this, this.selectedCommunities);
			this.headPhotoGallery.setAdapter(this.galleryAdapter);
			if(this.selectedCommunities != null && this.selectedCommunities.size() > 0){
				this.headPhotoGallery.setSelection(this.headPhotoGallery.getCount() - 1);
				this.headPhotoGallery.measure(0, 0);
			}
			
			// Requests the current page; after paging, a resume asks for the next page, not page
			// 1.
			this.loadCommunities(this.pageIndex);
			
		}
		catch (ForceExitException fee)
		{
			LoginActivity.start(this);
		}
		catch (Exception e)
		{
			//Nothing
		}
		//给让社区handler派上用场
		this.setHandler(new ChoiceCommunityHandler(this, this));
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) 
	{
		// Loads more only when scrolling stops with the last row visible and at least pageSize
		// rows loaded; a non-empty search box keeps paging within search results.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
					&& this.communityList.size() >= this.pageSize
				&& this.listView.getLastVisiblePosition() == (this.listView.getCount()-1)) 
		{
			try
			{
				if( this.searchInput ==null || "".equals(this.searchInput.getText().toString().trim()) )
				{
					this.loadCommunities(pageIndex);
				}
				else
				{
					this.searchCommunities(pageIndex);
				}
			}
			catch(Exception e)
			{
				//nothing to do
			}
		}
	}

}
