/*
 * Shows the logged-in user's own help requests in a pull-to-refresh MyListView. Records cached as
 * JSON in a ForHelpDao are parsed with Gson on start and resume. loadPage sends request 10000 for
 * the current pageIndex, and onDataReceived replaces the list on page 1 or appends later pages,
 * writing each record to the cache by id. A pull refresh, or a return from SeeForHelpInfoActivity
 * with isCloseAndGetScore set, resets to page 1. The return also sets pendingScore, which the next
 * loadPage finally block or onTaskError clears, adding pendingScoreAmount to the customer's score
 * when it is non-zero. hasMore, refreshing and pageIndex are shared by the request, response and
 * scroll paths.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.adapter.MyForHelpAdapter;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.ForHelpDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助信息
 *
 */
public class RecordMyForHelpActivity extends BaseUiAuth implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,ActionCallback { 

	/*帮助信息List对象*/
	private List<ReqhelpReqhelpinfo> reqhelpInfos = new ArrayList<ReqhelpReqhelpinfo>();
	//帮助信息
	private MyListView listView;
	/**
	 * Target view for the animated score amount.
	 */
	private TextView floatTextView;
	//帮助信息适配器
	private MyForHelpAdapter adapter;
	/**
	 * Cleared by a short first page or an empty response. While false, loadPage sends no request.
	 */
	private boolean hasMore = true;
	/**
	 * Set by resetAndLoad. Cleared, with onRefreshComplete, on a response, a task error, or a
	 * loadPage call with nothing more to load.
	 */
	private boolean refreshing;
	/**
	 * A score award waiting to be applied at the end of the next loadPage or onTaskError.
	 */
	private boolean pendingScore=false;
	private int pendingScoreAmount=0;
	// 分页页数
	private int pageIndex = 1;	
	//登录者ID
	private String popId = null;
	//根据popId获取本地帮助信息集合缓存
	private ForHelpDao reqhelpCache;
	/***帮助信息分页加载相关方法***/
	/**
	 * 刷新动态列表（仅刷新本地数据）
	 * 1.对reqhelpInfos进行赋值
	 * 2.为adapter指定数据源
	 */
	final void refreshList(){
		// 加载缓存动态实体集合
		reqhelpInfos = loadCachedReqhelps();
		//如果从缓存中检索到数据
		if(reqhelpInfos != null && reqhelpInfos.size() > 0 ){
			// An empty or missing cache leaves the adapter showing what it had.
			adapter.updateData(reqhelpInfos);
		}
	}
	
	private ArrayList<ReqhelpReqhelpinfo> loadCachedReqhelps() {
		
        // Each cached row holds one record serialized as a JSON object.
        ArrayList<String> fromDb = reqhelpCache.listRecords();
        ArrayList<ReqhelpReqhelpinfo> myreqhelps = new ArrayList<ReqhelpReqhelpinfo>();

        if (fromDb != null && fromDb.size() > 0) {
            // ArrayList.toString joins the elements as "[a, b]", so JSON objects become a JSON
            // array: ["{\"id\":1}", "{\"id\":2}"] gives [{"id":1}, {"id":2}]. The type token's
            // Type tells Gson to build a list of records.
            myreqhelps = gson.fromJson(fromDb.toString(), new ReqhelpListTypeToken(this).getType());
        }

        return myreqhelps;
    }
	
	/**
     * 记载下一页动态数据
     */
    private void loadPage() {
    	// Exceptions from building or sending the request are swallowed, and the finally block
    	// still runs.
    	try{
    		if(hasMore){
				//新的查询参数
				Map<String, Object> requestParams = new HashMap<String, Object>();
				//返回数据载体
				SelvotoData selvotoData = new SelvotoData();
				requestParams.put("selvotoData", selvotoData);
				selvotoData.put("popId", popId);
				selvotoData.put("pageIndex", String.valueOf(pageIndex));
				// Request id 10000 is matched in onDataReceived and onTaskError.
				requestWithParams(10000, MyHelpUrls.myReqHelpListUrl, requestParams);
    		}else{
    			// With no request sent, nothing else will end the pull refresh, so it is ended
    			// here.
    			if(refreshing){
					refreshing = false;
					listView.onRefreshComplete();
				}
    		}
    	} catch (Exception e){
    	} finally{
    		// Runs whether or not a request was sent, so a pending score is applied before any
    		// response arrives.
    		if(pendingScore){
    			pendingScore = false;
	    		if(pendingScoreAmount!=0){
	    			Customer customer=BaseApp.getCurrentCustomer();
	    			customer.addScore(pendingScoreAmount);
    				try {
						BaseApp.getInstance().getServiceManager().getSettingTable().updateAccount(customer);
					} catch (Exception e) {
					}
		    		// The amount is shown as plain digits, e.g. 5 becomes "5".
		    		showAnimatedText(floatTextView, pendingScoreAmount+"");
		    		pendingScoreAmount=0;
	    		}
    		}
    	}
    }

	/**
	 * 重置分页参数，执行动态加载（切换至首页）
	 * 
	 * 1.将pageIndex设置为1
	 * 2.设置hasMore(拉取数据直到hasMore为false)
	 * 3.执行loadPage();
	 */
	private void resetAndLoad(){
		pageIndex = 1;
		hasMore = true;
		
		// Marks a refresh in progress, so the response or error calls onRefreshComplete.
		refreshing = true;
		
		loadPage();
	}
	
	/**
	 * Page length: a shorter first page ends paging, and bottom loading needs at least this many
	 * rows.
	 */
	private int pageSize = 10;
	@Override
	public final void onAction() {
		// Called by MyListView as its refresh listener, set in onCreate.
		resetAndLoad();
	}
	
	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		showShortToast("");
		// Only the list request ends the pull refresh; the toast appears for any failed request.
		if (requestId == 10000 && refreshing) {
			refreshing = false;
			listView.onRefreshComplete();
		}
		if(pendingScore){
			pendingScore = false;
			if(pendingScoreAmount!=0){
				Customer customer=BaseApp.getCurrentCustomer();
				customer.addScore(pendingScoreAmount);
				try {
					BaseApp.getInstance().getServiceManager().getSettingTable().updateAccount(customer);
				} catch (Exception e) {
				}
	    		showAnimatedText(floatTextView, pendingScoreAmount+"");
	    		pendingScoreAmount=0;
			}
		}
	}
	
	Gson gson = new Gson();
	@Override
	public final void onDataReceived(int requestId, SelvotoData selvotoData) {
		super.onDataReceived(requestId, selvotoData);
		switch(requestId){
		case 10000:
			//帮助信息列表查询请求
			if(selvotoData.getErrorMsg()!=null && !selvotoData.getErrorMsg().equals("")){
				showToastIfEnabled(""+selvotoData.getErrorMsg());
			}else{
				try{
					// Reads the "reqhelp_list" value from the response as a list of records.
					@SuppressWarnings("unchecked")
					List<ReqhelpReqhelpinfo> reqhelps = (List<ReqhelpReqhelpinfo>) selvotoData.getObjectFromJsonValue("reqhelp_list", new ReqhelpListTypeToken2(this).getType());
					
					//再次成功登录的需要更新缓存数据
					if(reqhelps != null && reqhelps.size() > 0){
						// Page 1 replaces the whole list and binds a new adapter; later pages are
						// appended to the existing list.
						if(pageIndex == 1){
							// 判断如果为数据不为初始赋值的空集合则先清空再加载
							if(reqhelpInfos != null && reqhelpInfos.size()>0){
								reqhelpInfos.clear();
							}
							reqhelpInfos  = reqhelps;
							adapter = new MyForHelpAdapter(this,reqhelpInfos);
							listView.setListAdapter(adapter);
							
							// For example, 7 records on page 1 set hasMore to false, so later
							// scrolls send no request.
							if(reqhelpInfos.size() < pageSize){
								hasMore = false;
							}
							
							for (int i = 0; i < reqhelpInfos.size(); i++) {
								ReqhelpReqhelpinfo reqhelp = reqhelpInfos.get(i);
								//去除在数据库中更新无意义的字段，减小数据库开销
								reqhelp.setReqhelpCreateTime(null);
								String _json = gson.toJson(reqhelp);
								String _id = reqhelp.getId().toString();
								// An id already in the cache has its JSON updated; a new id is
								// inserted with its request time.
								Boolean isExit = reqhelpCache.exists(_id);
								if(isExit){
									reqhelpCache.updateContent(_id,_json);
								}else{
									reqhelpCache.insertRecord(_id,reqhelp.getReqHelpTime(),_json);
								}
							}
						}else{
							// Each appended record is cached the same way as on page 1, then the
							// adapter is notified once.
							for (ReqhelpReqhelpinfo reqhelpInfo : reqhelps) { 
								reqhelpInfos.add(reqhelpInfo);
								reqhelpInfo.setReqhelpCreateTime(null);
								String _json = gson.toJson(reqhelpInfo);
								String _id = reqhelpInfo.getId().toString();
								Boolean isExit = reqhelpCache.exists(_id);
								if(isExit){
									reqhelpCache.updateContent(_id,_json);
								}else{
									reqhelpCache.insertRecord(_id,reqhelpInfo.getReqHelpTime(),_json);
								}
							}
							adapter.notifyDataSetChanged();
						}
						//假设每页都是10调，表示还有下一页
						if(reqhelpInfos.size() >= 10){
							++pageIndex;
						}
					}else{
						//判断为空，则设置hasMore = false（告之页面不再刷新）
						hasMore = false;
					}
				}catch(Exception e){
				}
			}
			// Reached on error and success alike, so the pull refresh always ends when a list
			// response arrives.
			if(refreshing){
				refreshing = false;
				listView.onRefreshComplete();
			}
			break;
		}
	}
	
	@Override
	public final void onUiMessage(String message) {
		super.onUiMessage(message);
	}

	/**
	 * Request code passed to startActivityForResult for SeeForHelpInfoActivity.
	 */
	private final int seeInfoRequestCode = 2;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == seeInfoRequestCode){//已结束并加分
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					// A missing key reads as false, so nothing reloads.
					boolean isCloseAndGetScore = bundle.getBoolean("isCloseAndGetScore");
					if(isCloseAndGetScore){
		            	// pendingScore is set after resetAndLoad returns, so that call's finally
		            	// block does not see it. It is applied by the next loadPage or
		            	// onTaskError.
		            	resetAndLoad();
						pendingScore=true;
					}
				}
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_help_each_other_listview);

		try{
			final TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(3, this, "", null, "");
			titleBarViews.leftBtn.setOnClickListener(new FinishClickListener3(this));
			
			try {
				popId = BaseApp.requireCustomer().getPopId().toString();
			} catch (ForceExitException e) {
				e.printStackTrace();
			}

			floatTextView = ((TextView)findViewById(R.id.tv_float_text_anim));
			
			//帮助信息ListView
			listView = (MyListView) findViewById(R.id.help_each_other_listview);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
			// A pull refresh calls onAction, which reloads from page 1.
			listView.setRefreshListener(this);
			listView.setCacheColorHint(0);
			// 获得帮助信息表是否读的数据库操作者对象
			reqhelpCache = BaseApp.getInstance().getServiceManager().getUserTable();
			//初始化帮助信息
			reqhelpInfos = new ArrayList<ReqhelpReqhelpinfo>();
		}catch(Exception e){
		
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions are one ahead of indices into reqhelpInfos. Position 0 becomes -1, get
		// throws, and the exception is caught and printed.
		position-=1;
		try {
			
			//将帮助信息对应的数据检出
			ReqhelpReqhelpinfo reqhelpInfo = reqhelpInfos.get(position);
			String reqhelpId = reqhelpInfo.getId().toString();
			// The unread flag is kept per record in the cache. Clearing it hides the row's
			// indicator in place and sends a broadcast.
			boolean isUnread = reqhelpCache.hasNewMessage(reqhelpId);
			if(isUnread){
				//修改本地数据库帮助信息为已读
				reqhelpCache.clearNewMessage(reqhelpId);
				//更新ui
				ImageView newMsg = (ImageView)view.findViewById(R.id.message_count_iv);
				newMsg.setVisibility(View.GONE);
				//发送广播
				sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
			}
	        Intent intent = new Intent(this, SeeForHelpInfoActivity.class);   
	        intent.putExtra("reqhelpReqhelpinfo",reqhelpInfo );
	        intent.putExtra("helpType","my_forhelp_type");
	        // Launched for a result so onActivityResult can see isCloseAndGetScore.
	        startActivityForResult(intent, seeInfoRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收action为com.poperson的广播
	 */
	BroadcastReceiver refreshReceiver = new ReplyForMyHelpReceiver(this);
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume, keeping the two paired across pause and
		// resume.
		unregisterReceiver(refreshReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selvoto");
		registerAppReceiver(refreshReceiver, filter);
		try {
			// refreshList runs whatever the count; this check only clears BaseApp.debugMode when
			// it is set.
			if(reqhelpCache.countNewMessages()>0 || BaseApp.debugMode){
				if(BaseApp.debugMode) BaseApp.debugMode = false;
			}
			refreshList();
		} catch (Exception e) {
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//如果有网络并且列表滑到最后，且列表长度大于条目数便可触发分页加载
		boolean canBottomRefresh = isNetworkAvailable() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		if(canBottomRefresh){
			String s = "listView.getLastVisiblePosition():" + listView.getLastVisiblePosition()+
					"--listView.getCount():"+ listView.getCount()+
					"--reqhelpinfoList.size():"+reqhelpInfos.size()+
					"adapter.count"+adapter.getCount();
			// Loads only when the last row is visible and the list has at least pageSize rows. For
			// example, 10 rows with the last one visible call loadPage.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1 && listView.getCount() >= pageSize) {
				loadPage(); 
			}
		}
	}

    @Override
	public void onStart() {
		super.onStart();
		// The adapter is bound to the current list before the cache is read. The reassigned list
		// below reaches it through refreshList in onResume, which follows onStart.
		adapter = new MyForHelpAdapter(this, reqhelpInfos);
		listView.setListAdapter(adapter);
		try {
			reqhelpInfos = loadCachedReqhelps();
			// Requests the page at the current pageIndex; while hasMore is false no request is
			// sent.
			loadPage(); 
		} catch (Exception e){
		}
	
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
