/*
 * Shows the signed-in user's friend list, sorted by the first letter of each name's spelling, with
 * a search box and a letter sidebar. On resume it fills the list from rows cached in the local
 * relation table. Unless the "ryq_friends_list" component is set to another mode, it then asks the
 * server for the full list under action 10000. The reply in onDataReceived replaces the in-memory
 * list and the adapter and rewrites the cache. Pull-to-refresh, the "poprelation.refresh"
 * broadcast and a "relative.delete" UI message each send that request again.
 */
package com.selvoto.android.activity.poprelation;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.adapter.PopRelationAdapter;
import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.activity.common.ActionCallback;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.FriendUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.base.ServerMode;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的人缘圈好友列表界面
 * @ClassName: PoprelationActivity
 */
public class PoprelationActivity extends BaseUiAuth implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionCallback {

    /**
     * Right-hand image button returned by TitleBarHelper; clicking it opens the add-friend screen.
     */
    private ImageButton rightButton;
    /**
     * Package-visible so SideBarLetterListener can scroll it with setSelection.
     */
    MyListView listView;
    private EditText searchEditText;
    /**
     * Replaced each time a new full list arrives, while filterFriends only pushes data into it.
     * Package-visible so the sidebar listener can look up letter positions.
     */
    PopRelationAdapter adapter;
    /**
     * Local store that caches friend rows in the t_poprelation_my_people_relation table; onResume
     * reads it and each server reply rewrites it.
     */
    private ConsumerAccountStore database;
    private ProgressBar progressBar;
    private ImageView clearButton;
    /**
     * Stays null when requireCustomer throws in onCreate, and requestFriendList then sends the
     * user to login instead of querying.
     */
    private String myPopId; // 我的 POP ID 号
    /**
     * Shared parser for the cached rows in onResume and for writing each friend back to the cache
     * as JSON.
     */
    Gson gson = new Gson();
    /**
     * Full friend list, sorted by sortByLetters before it is shown; it is null until the cache or
     * the server supplies one.
     */
    private List<ConsumerUseraccount> friends;
    /**
     * Current search result. It starts empty and is reassigned by filterFriends, which points it
     * at friends itself when the query is empty.
     */
    private List<ConsumerUseraccount> filteredFriends;
    private SideBar sideBar;
    private TextView dialogText;
    private CharacterParser characterParser;
    private SortLettersComparator sortComparator;
    private KeyboardHelper searchHelper;

    /**
     * Registered in onResume and unregistered in onPause, so a broadcast triggers a refresh only
     * while the screen is resumed.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    private int[] publicTalkIcons = new int[]{R.drawable.public_talk};
    private String[] titles = new String[]{"我的社区"};

    View.OnClickListener addFriendClickListener = new AddFriendClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_poprelation);
        database = BaseApp.getInstance().getServiceManager().getNoticeTable();
        characterParser = CharacterParser.getInstance();
        sortComparator = new SortLettersComparator();
        rightButton = TitleBarHelper.createTitleBar(6, this, null, null, "我的人缘圈").rightImgBtn;
        // If the customer cannot be obtained, the crash handler runs and myPopId stays null, which
        // requestFriendList checks.
        try {
            myPopId = BaseApp.requireCustomer().getPopId().toString();
        } catch (ForceExitException e) {
            CrashUtil.handleException(this, e);
        }
        this.listView = findViewById(R.id.poprelation_listview);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        // Pull-to-refresh calls back into onAction.
        this.listView.setRefreshListener(this);
        sideBar = findViewById(R.id.sidrbar);
        dialogText = findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        // Touching a sidebar letter jumps the list to the first friend grouped under that letter.
        sideBar.setOnLetterChangedListener(new SideBarLetterListener(this));
        clearButton = findViewById(R.id.wet_clear);
        searchEditText = findViewById(R.id.search_popfriend);
        ViewUtil.bindClearButton(searchEditText, clearButton);
        // Each text change runs filterFriends again with the whole text.
        searchEditText.addTextChangedListener(new SearchInputWatcher(this));
        filteredFriends = new ArrayList<ConsumerUseraccount>();
        searchHelper = new KeyboardHelper(this);
        searchHelper.bindTouchToHide(this, searchEditText);
        rightButton.setOnClickListener(addFriendClickListener);
        progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Header row holding the community entry; as a list header it shifts list positions away
        // from adapter indices.
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.main_poprelation_cmy, null);
        headerView.findViewById(R.id.layout_public_talk_cmy).setOnClickListener(new AttentionClickListener(this));
        listView.addHeaderView(headerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // headView
        if (0 == position) {
        } else {
            // Two is subtracted to turn a list position into an index into the shown list,
            // matching the +2 that the sidebar listener adds. Position 0, the top header, is
            // ignored above.
            position--;
            position--;
            Intent intent = new Intent(this, PeopleDetailInfoActivity.class);
            String query = searchEditText.getText().toString();
            ConsumerUseraccount consumer;
            // A non-empty search means the adapter shows filteredFriends, so the index is read
            // from it; otherwise it is read from friends.
            if (query != null && query.length() > 0) {
                consumer = filteredFriends.get(position);
            } else {
                consumer = friends.get(position);
            }
            // Any failure while building the intent, such as a null popId, is logged and the
            // detail screen is not opened.
            try {
                intent.putExtra("relation", consumer.getRel_type());
                intent.putExtra("oppPopId", consumer.getPopId()
                        .longValue());
                // myPopId is left out of the intent when it was never obtained.
                if (null != myPopId) {
                    intent.putExtra("popId", Long.parseLong(myPopId));
                }
                intent.putExtra("consumer", consumer);
                startActivity(intent);
            } catch (Exception e) {
                Log.e("PoprelationActivity", "Unable to open friend detail", e);
            }
        }
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume.
        unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Registered on every resume, before the list is loaded, so refresh broadcasts are handled
        // while the screen is visible.
        IntentFilter refreshFilter =
                new IntentFilter("poprelation.refresh");
        registerAppReceiver(refreshReceiver, refreshFilter);
        super.onResume();
        // Reads the current user's cached friends, one JSON object per row, ordered by nickname.
        String sql = "SELECT * FROM t_poprelation_my_people_relation WHERE myPopId = ? ORDER BY nickName";
        ArrayList<String> data = database.queryContentsWithArgs(sql, new String[] { myPopId });
        if (null != data && data.size() > 0) {
            Type resultType =
                    new RelationListTypeToken(this).getType();
            // ArrayList.toString joins the rows as "[row1, row2]", which Gson parses as a JSON
            // array, so two cached objects become a two-element list.
            this.friends = gson.fromJson(data.toString(), resultType);
            String query = searchEditText.getText().toString();
            // Collections.sort is stable, so the nickname order from the query is kept inside each
            // letter group.
            sortByLetters();
            // When search text is present, for example text restored after recreation, the list is
            // filtered instead of being shown in full.
            if (query != null && query.length() > 0) {
                // filterFriends updates the existing adapter, or creates one when there is none.
                filterFriends(query);
            } else {
                // A new adapter is made on each resume from the freshly parsed list.
                this.adapter = new PopRelationAdapter(this, this.friends);
                this.listView.setListAdapter(adapter);
            }
        }
        // The server is asked only when no mode is set for this component or the mode is REMOTE;
        // onDataReceived disables the component after handling a reply.
        ServerMode mode = this.globalContext.getComponent("ryq_friends_list");
        if (null == mode || (mode == ServerMode.REMOTE)) {
            requestFriendList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Called by the list's pull-to-refresh, which is set up in onCreate.
     */
    @Override
    public final void onAction() {
        // 刷新好友列表
        requestFriendList();
    }

    @Override
    public final void onTaskError(int actionId) {
        // Ends both the pull-to-refresh state and the progress bar, so the screen does not stay
        // busy after a failed request.
        super.onTaskError(actionId);
        this.showShortToast("网络不可用");
        this.listView.onRefreshComplete();
        this.hideProgress();
    }

    /**
     * 处理返回数据，根据actionId不同进行分类处理
     *
     * @param actionId
     * @param data
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(int actionId, SelvotoData data) {
        super.onDataReceived(actionId, data);
        // Only action 10000, the one requestFriendList sends, is handled here.
        switch (actionId) {
            case 10000: // 强制刷新好友列表
                // Stops pull-to-refresh before parsing, so it ends even when parsing fails.
                listView.onRefreshComplete();
                try {
                    // A non-empty error message from the server is shown, and the current list and
                    // cache are left as they are.
                    if (null != data.getErrorMsg() && !"".equals(data.getErrorMsg())) {
                        this.showToastIfEnabled("错误提示:" + data.getErrorMsg());
                    } else {
                        // 提取数据集合
                        Type resultType = new FriendListTypeToken(this).getType();
                        // The reply's friend_list value is decoded into the full list, replacing
                        // whatever the cache supplied.
                        this.friends = (List<ConsumerUseraccount>) data.getObjectFromJsonValue(
                                "friend_list", resultType);
                        if (null != this.friends && this.friends.size() > 0) {
                            sortByLetters();
                            // A fresh adapter shows the whole list, and any current search text is
                            // then applied to it again.
                            adapter = new PopRelationAdapter(this, friends);
                            listView.setListAdapter(adapter);
                            String query = searchEditText.getText().toString();
                            if (query.length() > 0) {
                                filterFriends(query);
                            }
                            ConsumerAccountStore.deleteRelations(Long.valueOf(myPopId));
                            // Each friend is written back as its JSON content, with the current
                            // time, nickname and account, keyed by the pair of the friend's popId
                            // and the user's popId.
                            for (int i = 0, count = this.friends.size(); i < count; i++) {
                                String relPopId = friends.get(i).getPopId()
                                        .toString();
                                String sql = "SELECT * FROM t_poprelation_my_people_relation WHERE yourPopId = ? and myPopId = ? ";
                                String[] params = {relPopId, myPopId};
                                String content = gson.toJson(friends.get(i));
                                String time = DateUtils.formatNow();
                                String nickName = friends.get(i).getNickName();
                                String popAccount = friends.get(i).getPopAccount();
                                // An existing row for the pair is updated in place; otherwise a
                                // new row is inserted, so the loop adds no second row for a pair
                                // already present.
                                if (database.hasRows(sql, params)) {
                                    String updateSql = "UPDATE t_poprelation_my_people_relation set content = ?,date = ?,nickName = ?,popAccount = ? where yourPopId = ? and myPopId=?";
                                    String[] updateParams = {content, time, nickName, popAccount, relPopId, myPopId};
                                    database.execSqlWithArgs(updateSql, updateParams);
                                } else {
                                    String insertSql = "INSERT INTO t_poprelation_my_people_relation (yourPopId,myPopId,nickName,popAccount,content,date) values(?,?,?,?,?,?)";
                                    String[] insertParams = {relPopId, myPopId, nickName, popAccount, content, time};
                                    database.execSqlWithArgs(insertSql, insertParams);
                                }
                            }
                        } else {
                            // An empty or missing friend_list clears the cache and shows an empty
                            // list. With a null myPopId this parse throws NumberFormatException,
                            // and the catch below logs it.
                            long popId = Long.parseLong(myPopId);
                            ConsumerAccountStore.deleteRelations(popId); // 清除本地人缘数据
                            friends = new ArrayList<ConsumerUseraccount>();// 清空内存中人缘数据
                            adapter = new PopRelationAdapter(this, friends);
                            listView.setListAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PoprelationActivity", "Unable to handle friend list reply", e);
                } finally {
                    // Hides the progress bar shown by requestFriendList on every path through this
                    // case.
                    this.hideProgress();
                }
                // Runs after each reply to this action, whether the reply carried data, carried an
                // error or failed to parse.
                BaseApp.getInstance().disableComponent("ryq_friends_list");
                break;
        }
    }

    @Override
    public final void onUiMessage(final String msg) {
        super.onUiMessage(msg);
        try {
            // Messages that fail to parse are ignored; only the "relative.delete" scene triggers a
            // reload from the server.
            OFMsgBody body = JsonUtil.fromJson3(msg, OFMsgBody.class);
            if ("relative.delete".equals(body.getScene())) {
                requestFriendList();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按名字搜索好友
     */
    void filterFriends(String query) {
        // Matches the nickname, or popAccount when the nickname is null, if it contains the query
        // or its spelling starts with it; e.g. "li" matches spelling "liming".
        // Before any list is loaded (the search text restored on recreation) there is nothing to
        // filter.
        if (friends == null) {
            return;
        }
        // Creates the adapter if a search runs before one exists, so updateData below has a
        // target.
        if (adapter == null) {
            adapter = new PopRelationAdapter(this, friends);
            listView.setListAdapter(adapter);
        }
        List<ConsumerUseraccount> matchedFriends = new ArrayList<ConsumerUseraccount>();
        // An empty query selects the full list itself, not a copy, so the sort below also reorders
        // friends.
        if (TextUtils.isEmpty(query)) {
            matchedFriends = friends;
        } else {
            matchedFriends.clear();
            for (ConsumerUseraccount friend : friends) {
                String name = friend.getNickName();
                // Friends without a nickname are matched by their account instead.
                if (name == null) {
                    name = friend.getPopAccount();
                }
                // The substring test uses the query as typed and is case-sensitive. The spelling
                // test checks only a prefix, so "ming" matches spelling "liming" only if the name
                // text itself contains "ming".
                if (name.indexOf(query.toString()) != -1
                        || characterParser.getSpelling(name).startsWith(query.toString())) {
                    matchedFriends.add(friend);
                }
            }
        }
        // The result becomes the list that onItemClick reads while search text is present.
        filteredFriends = matchedFriends;
        // 根据a-z进行排序
        Collections.sort(filteredFriends, sortComparator);
        // The adapter is given the filtered data and is not replaced.
        adapter.updateData(filteredFriends);
    }

    /**
     * 根据中文本地化进行排序
     */
    private void sortByLetters() {
        // Requires a non-null friends list, which both callers check first. Each friend gets a
        // one-letter group key before the list is sorted.
        for (int i = 0; i < friends.size(); i++) {
            String name = friends.get(i).getNickName();
            if (name == null) {
                name = friends.get(i).getPopAccount();
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getSpelling(name);
            // The key is the first letter of the spelling in upper case, so spelling "zhangsan"
            // gives "Z"; an empty spelling gives "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // 判断提取拼音的第一位是否是“A-Z”的一位，如果不是就用“#”代替
            if (sortString.matches("[A-Z]")) {
                // 遍历，保存拼音到各个item
                friends.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                // Spellings that start with a digit or symbol, such as "9lives", are grouped under
                // "#", which the comparator places last.
                friends.get(i).setSortLetters("#");
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(friends, sortComparator);
    }

    /**
     * Sends the friend-list request under action 10000 and shows the progress bar; the reply
     * arrives in onDataReceived or onTaskError, and both hide the bar. Without a popId it opens
     * login and sends nothing.
     */
    public final void requestFriendList() {
        // 如果用户未登录，重新登录
        if (null == myPopId) {
            LoginActivity.start(this);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        SelvotoData requestData = new SelvotoData();
        // The request data object is put into the parameter map under "selvotoData" and is then
        // filled with the user's popId.
        params.put("selvotoData", requestData);
        requestData.put("popId", myPopId);
        this.requestWithParams(10000, FriendUrls.allFriendListUrl,
                params);
        if (null == progressBar) {
            progressBar = (ProgressBar) findViewById(R.id.head_title_progress);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts a null progress bar, so the reply and error paths can call it at any time.
     */
    private void hideProgress() {
        if (null != progressBar) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
