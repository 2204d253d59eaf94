/*
 * Lists communities near the user's position, filtered by a search keyword, and lets the user
 * open, pick or create one. The search button, pull-to-refresh (onAction) and scrolling to the
 * last row all send task 2 through requestList with pageIndex. onDataReceived replaces
 * communityList for page 1 and appends later pages, while onTaskError undoes a page increment. The
 * loading flag keeps these entry points from overlapping. A row either returns the chosen
 * community to the calling screen or opens it for editing with request 1, and onActivityResult
 * applies the edit or removal at clickedPosition, or reruns the search after request 3.
 */
package com.selvoto.android.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.adapter.CommunityListAdapter;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近社区
 */
public class NearCommunityActivity extends BaseUiAuth implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionCallback {
    /** 附近圈子(俗称社区)列表 */
    private List<CommunityCommunityinfo> communityList;
    /**
     * Both at 0 means no position yet: requestList then falls back to values saved in the
     * userLoginInfo preferences, and a request 3 result copies BaseApp's coordinates in.
     */
    protected double latitude;
    protected double longitude;
    public int pageCount;
    /** 当前选中的cmy列表位置 */
    private int clickedPosition;
    private SharedPreferences userInfoPref;
    private ProgressBar headProgress;
    private KeyboardHelper inputWatcher;
    /**
     * Optional filters, sent as isVip and creatorId only when non-null.
     */
    private Integer vipFilter;
    private Long creatorFilter;
    private Button leftButton;
    private MyListView listView;
    private LinearLayout emptyLayout;
    private EditText searchEdit;
    Button searchButton;
    private Button createButton;
    private ImageButton addButton;
    /**
     * Text of searchEdit captured when a search or refresh starts; later scroll pages reuse it, so
     * paging stays within the same search.
     */
    private String keyword;
    private CommunityListAdapter communityListAdapter;
    private Customer curr;
    private boolean loading;
    /**
     * Starts at 1; scroll paging raises it, search and refresh reset it to 1, and a failed request
     * lowers it by one when it is above 1.
     */
    private Integer pageIndex = 1;
    private ImageView clearBtn;
    NearCommunityHandler locationHelper;

    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, NearCommunityActivity.class);
        activity.startActivity(intent);
    }

    // 加载远程数据
    private void requestList() throws ForceExitException {
        // Set before the request and cleared when a task 2 reply or error arrives. Search, refresh and
        // scroll paging all skip while it is true.
        loading = true;

        final SelvotoData serverData = new SelvotoData();
        serverData.put("popId", loadCustomer().getPopId().toString());
        serverData.put("pageIndex", pageIndex.toString());
        serverData.put("description", this.keyword);
        // A 0,0 pair counts as unknown; with nothing saved both preferences yield "0", and the
        // request still sends 0.0 for each coordinate.
        if (latitude == 0 && longitude == 0) {
            String latitudeStr = userInfoPref.getString("latitude", "0");
            String longitudeStr = userInfoPref.getString("longitude", "0");
            if (StringUtil.isNotEmpty(latitudeStr)) {
                latitude = Double.valueOf(latitudeStr);
            }
            if (StringUtil.isNotEmpty(longitudeStr)) {
                longitude = Double.valueOf(longitudeStr);
            }
        }
        serverData.put("latitude", String.valueOf(latitude));
        serverData.put("longitude", String.valueOf(longitude));
        if (this.vipFilter != null) {
            serverData.put("isVip", this.vipFilter.toString());
        }
        if (this.creatorFilter != null) {
            serverData.put("creatorId", this.creatorFilter.toString());
        }

        Map<String, Object> ajaxParamMap = new HashMap<String, Object>();
        ajaxParamMap.put("selvotoData", serverData);
        int taskId = 2;
        String url = HelpUrls.nearCmyListUrl;
        requestWithParams(taskId, url, ajaxParamMap);
    }

    private void showLoading() {
        headProgress.setVisibility(ProgressBar.VISIBLE);
    }

    private void hideLoading() {
        headProgress.setVisibility(ProgressBar.GONE);
    }

    @Override
    public final void onAction() {
        try {
            // Ignored while a request is pending; otherwise restarts at page 1 with the current
            // text as keyword, the same as the search button.
            if (!loading) {
                showLoading();
                pageIndex = 1;

                String text = this.searchEdit.getText().toString();
                this.keyword = text;

                this.requestList();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onTaskError(int taskId) {
        super.onTaskError(taskId);
        switch (taskId) {
            case 2: {
                hideLoading();
                loading = false;
                listView.onRefreshComplete();
                // Undoes the increment made by scroll paging so the same page is asked for next
                // time: a failed page 3 request leaves pageIndex at 2, while page 1 stays 1.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                break;
            }
        }
    }

    @Override
    public final void onDataReceived(int taskId, SelvotoData serverData) {
        super.onDataReceived(taskId, serverData);
        switch (taskId) {
            case 2: {
                try {
                    hideLoading();
                    // The flag and refresh indicator are cleared before parsing, so a parse
                    // failure still unblocks further requests.
                    loading = false;
                    listView.onRefreshComplete();
                    List<CommunityCommunityinfo> cmyList = (List<CommunityCommunityinfo>) serverData
                            .getObjectFromJsonValue("cmy_list",
                                    new NearCommunityListTypeToken(this).getType());
                    // Page 1 drops the adapter and empties communityList so a new search or
                    // refresh replaces the old rows; later pages keep both and append.
                    if (pageIndex == 1) {
                        communityListAdapter = null;
                        listView.setListAdapter((BaseAdapter) null);
                        communityList.clear();
                    }
                    if (cmyList != null) {
                        communityList.addAll(cmyList);
                    }

                    // Visibility 8 is View.GONE and 0 is View.VISIBLE: an empty result hides the
                    // list and shows the layout holding the create button.
                    if (communityList == null || communityList.size() == 0) {
                        listView.setVisibility(8);
                        this.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(0);
                        this.emptyLayout.setVisibility(8);
                        // The adapter wraps communityList itself, so it is created once after page
                        // 1, and later pages only need notifyDataSetChanged.
                        if (communityListAdapter == null) {
                            communityListAdapter = new CommunityListAdapter(this, communityList);
                            listView.setListAdapter(communityListAdapter);
                        }
                        communityListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result code -4 from the request 1 editor removes the row the user opened, whose
            // position onItemClick stored in clickedPosition.
            if (resultCode == -4 && requestCode == 1) {
                if (communityList != null && communityList.size() != 0) {
                    communityList.remove(clickedPosition);
                    if (communityListAdapter != null) {
                        communityListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (resultCode == RESULT_OK) {
                // After request 3 the position is taken from BaseApp and the search runs again
                // through the search button's click handler, starting at page 1 if nothing is
                // loading.
                if (3 == requestCode) {
                    this.latitude = BaseApp.latitude;
                    this.longitude = BaseApp.longitude;
                    this.searchButton.performClick();
                } else if (requestCode == 1) {
                    // The edited community arrives as the cmy extra and replaces the row at
                    // clickedPosition only if that index is still inside the list.
                    Bundle bundle = data.getExtras();
                    if (communityList != null && communityList.size() != 0 && bundle != null
                            && communityList != null && communityList.size() != 0) {
                        CommunityCommunityinfo changedCommunity = (CommunityCommunityinfo) bundle
                                .get("cmy");
                        if (communityList.size() - 1 >= clickedPosition) {
                            communityList.set(clickedPosition, changedCommunity);
                        }
                        if (communityListAdapter != null) {
                            communityListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception exc) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The keyboard is hidden for every click routed here, before the button is identified.
            inputWatcher.hideKeyboard(searchEdit);
            int id = v.getId();
            
            if (id == searchButton.getId()) {
                if (!loading) {
                    showLoading();
                    pageIndex = Integer.valueOf(1);
                    String keyword = searchEdit.getText().toString();
                    NearCommunityActivity.this.keyword = keyword;
                    requestList();
                }
            } else if (id == leftButton.getId()) {
                finish();
            } else if (id == addButton.getId()) {
                
                // 积分低于50不能创建圈子
                if (BaseApp.getCurrentCustomer().getPopScore() < 50) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle("警告：")
                                .setMessage("您的积分尚未达到50分，无法创建社区，您可通过帮助别人或分享求助赚取积分")
                                .setPositiveButton("知道了", new NearCommunityDismissListener(this))
                                .create();
                        alertDialog.show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    // The dialog path returns, so none of the create checks below run.
                    return;
                }
                
                // When canCreateCmy returns false the create screen opens: launchForEdit with
                // request 3 if no communities are listed, otherwise launch. When it returns true,
                // a toast appears only if the created count has reached the GradeLevel type for
                // the current score.
                if (!CmyCreateActivity.canCreateCmy()) {
                    if (communityList == null || communityList.size() == 0) {
                        CmyCreateActivity.launchForEdit(this, null, 3);
                    } else {
                        CmyCreateActivity.launch(this);
                    }
                } else {
                    int score = curr.getPopScore();
                    GradeLevel gradeLevel = new GradeLevel(score);
                    Integer maxCount = gradeLevel.getType();
                    if (curr.getCreateCmyCount() >= maxCount) {
                        showShortToast("\u4f60\u6700\u591a\u80fd\u521b\u5efa" + maxCount + "\u4e2a\u793e\u533a");
                    }
                }
            } else if (id == createButton.getId()) {
                // The same test as the add button but without the score gate; request 3 brings the
                // result back to onActivityResult.
                if (!CmyCreateActivity.canCreateCmy()) {
                    CmyCreateActivity.launchForEdit(this, null, 3);
                } else {
                    showShortToast("\u60a8\u7684\u7b49\u7ea7\u4e0d\u80fd\u518d\u521b\u5efa\u793e\u533a");
                }
            }
            
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.near_community_listview);
            curr = loadCustomer();
            communityList = new ArrayList<CommunityCommunityinfo>();
            // onCreate itself sends no list request; it only asks for a location fix, starts the
            // location thread and shows the progress bar at the end.
            locationHelper = new NearCommunityHandler(this);
            BaseApp.locationClient.requestLocation();
            // Holds the saved latitude and longitude that requestList falls back on.
            userInfoPref = this.getSharedPreferences("userLoginInfo", MODE_PRIVATE);
            inputWatcher = new KeyboardHelper(this);
            new Thread(new NearLocationRunnable(this)).start();

            DialogConfig dConfig = new DialogConfig(4,
                    "返回", "", "附近社区");
            TitleBarViews titleBarViews = TitleBarHelper.createTitleBarFromConfig(this, dConfig);
            this.leftButton = titleBarViews.leftBtn;
            this.addButton = titleBarViews.rightImgBtn;
            this.addButton.setImageResource(R.drawable.title_btn_icon_addcmy);

            this.listView = (MyListView) this.findViewById(R.id.nearcmy_listview);
            this.searchButton = (Button) this.findViewById(R.id.nearcmy_sure_ib);
            this.searchEdit = (EditText) this.findViewById(R.id.nearcmy_et);
            this.emptyLayout = (LinearLayout) this.findViewById(R.id.nearcmy_layout_create);
            this.createButton = (Button) this.findViewById(R.id.nearcmy_btn_create);
            this.headProgress = (ProgressBar) this.findViewById(R.id.head_title_progress);
            this.clearBtn = (ImageView) this.findViewById(R.id.wet_clear);

            searchButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
            addButton.setOnClickListener(this);
            createButton.setOnClickListener(this);
            
            inputWatcher.bindTouchToHide(this, this.searchEdit);
            listView.setRefreshListener(this);
            ViewUtil.bindClearButton(this.searchEdit, this.clearBtn);
            showLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int index, long id) {
        if (communityList == null || communityList.size() == 0) {
            return;
        }
        // The row index is one ahead of communityList, so index 1 reads the first community.
        int position = index - 1;
        CommunityCommunityinfo info = communityList.get(position);
        final Intent intent2 = getIntent();
        // The searchMoreCmyFromForHelpWall extra picks the mode: the value searchMoreCmy returns
        // the id and name as the result and closes, while any other value or none opens the editor
        // with request 1 and keeps the position for onActivityResult.
        String action = intent2.getStringExtra("searchMoreCmyFromForHelpWall");
        // 发求助界面选择社区
        if (action != null && action.equals("searchMoreCmy")) {
            Intent i = new Intent();
            i.putExtra("cmyId", info.getId());
            i.putExtra("cmyName", info.getCmyName());
            this.setResult(RESULT_OK, i);
            this.finish();
        } else {
            clickedPosition = position;
            CmyCreateActivity.launchForEdit(this, info, 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstRow, int rowCount, int totalRows) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            if (isNetworkAvailable()) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        int lastPos = listView.getLastVisiblePosition();
                        int count = listView.getCount() - 1;
                        // Reaching the last row while idle and online asks for the next page.
                        // pageIndex is raised first and lowered again if the request fails.
                        if (lastPos == count) {
                            if (!loading) {
                                pageIndex = pageIndex + 1;
                                requestList();
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception exc) {
        }
    }
}
