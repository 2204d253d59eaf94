/*
 * Lets the user search communities page by page and collect several into a selection shown in a
 * gallery, with a button labelled with how many are picked. onCreate seeds the selection with a
 * placeholder entry of id 0 and asks the server for the allowed maximum as task 1.
 * searchCommunities sends task 2 for the current description and page, and a task 3 reply closes
 * the screen. selectedIds and selectedInfos are parallel lists that keep the placeholder last; the
 * button text and the stored attend count subtract one for it.
 */
package com.selvoto.android.activity.community;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.adapter.GalleryAdapter;
import com.selvoto.android.adapter.GenericListAdapter;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceMoreCommunityActivity extends BaseUiAuth {
    /**
     * Search text sent as the description parameter of each task 2 request.
     */
    String description;
    /**
     * Accumulated task 2 results shown by listAdapter; replaced by a new list when page 1 arrives
     * with results, and appended to for later pages.
     */
    List<CommunityCommunityinfo> communityList;
    private String baseTitle;
    private GenericListAdapter listAdapter;
    GalleryAdapter<CommunityCommunityinfo> galleryAdapter;
    /**
     * Recreated empty whenever page 1 brings results.
     */
    Map<Integer, View> viewMap;
    private EditText searchInput;
    private Button confirmButton;
    EditText searchEdit;
    Customer customer;
    ListView listView;
    /**
     * Page sent with task 2; a value of 1 makes a non-empty reply replace the list instead of
     * appending to it.
     */
    int pageIndex;
    int disabledBgRes = R.drawable.widget_bottom_btn_disable;
    private int enabledBgRes = R.drawable.widget_bottom_btn;
    /**
     * Parallel to selectedIds: same order and same size, with the placeholder last.
     */
    List<CommunityCommunityinfo> selectedInfos;
    List<Integer> selectedIds;
    /**
     * Limit from the task 1 reply, compared against selectedInfos' size with the placeholder
     * counted.
     */
    int maxCount;
    boolean hasMore = false;
    Button imageButton;
    private Button sureButton;
    private Button leftButton;
    private Gallery gallery;
    private TextView titleView;
    ImageLoader helper;

    /**
     * Shows baseTitle with the pick count in parentheses, subtracting one for the placeholder, so
     * a selection of ids [5, 7, 0] reads as baseTitle(2).
     */
    private void updateButtonText() {
        String text = String.format("%s(%s)", baseTitle, selectedIds.size() - 1);
        imageButton.setText(text);
    }

    /**
     * hasMore becomes true once selectedInfos, placeholder included, reaches maxCount: with
     * maxCount 3, two picks plus the placeholder give size 3 and true, while one pick gives false.
     */
    private void updateHasMore() {
        if (maxCount > selectedInfos.size()) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    // Requests one page of communities matching the current description
    static void searchCommunities(ChoiceMoreCommunityActivity activity) throws ForceExitException {
        // The task 2 reply is handled by onDataReceived; a ForceExitException raised while
        // building or sending the request is passed on to the caller.
        SelvotoData serverData = new SelvotoData();
        serverData.putContent("popId", activity.loadCustomer().getPopId());
        serverData.putContent("pageIndex", String.valueOf(activity.pageIndex));
        serverData.putContent("description", activity.description);
        Map<String, Object> ajaxParamMap = new HashMap<String, Object>();
        ajaxParamMap.put("selvotoData", serverData);
        activity.requestWithParams(2, HelpUrls.cmyListUrl, ajaxParamMap);
    }

    /**
     * Recomputes hasMore and the button text from the current selection lists; both must be
     * refreshed together after those lists change.
     */
    public final void refresh() {
        updateHasMore();
        updateButtonText();
    }

    @Override
    public final void onDataReceived(int requestCode, SelvotoData serverData) {
        try {
            // Code 3 closes the screen. An accepted join stores the picks, placeholder left out, as
            // the attend count; a refused one shows the server's message.
            if (requestCode == 3) {
                if (serverData.isSuccess()) {
                    customer.setAttendCmyCount(selectedIds.size() - 1);
                } else {
                    showShortToast(serverData.getErrorMsg());
                }
                finish();
            } else if (requestCode == 1) {
                // The limit only arrives with the task 1 reply, so hasMore stays false until then.
                maxCount = serverData.getContentInteger("maxCount");
                updateHasMore();
                // The placeholder gives at least one entry after onCreate, so the gallery is built
                // here; selecting getCount() - 1 moves it to the last item, the placeholder.
                if (selectedInfos != null && selectedInfos.size() > 0) {
                    galleryAdapter = new GalleryAdapter<CommunityCommunityinfo>(this, selectedInfos);
                    galleryAdapter.setItemFactory(new ChoiceMoreCommunityItemViewFactory(this));
                    gallery.setAdapter(galleryAdapter);
                    gallery.setSelection(gallery.getCount() - 1);
                    gallery.measure(0, 0);
                }
            } else if (requestCode == 2) {
                try {
                    List<CommunityCommunityinfo> cmyInfoList = (List<CommunityCommunityinfo>) serverData.getObjectFromJsonValue(
                            "cmy_list", new CommunityInfoListTypeToken(this).getType());
                    // On the first page, a null or empty result clears the adapter's items, if an
                    // adapter exists. A toast is shown either way. communityList itself is left untouched.
                    if (cmyInfoList == null || cmyInfoList.size() == 0) {
                        if (pageIndex == 1 && listAdapter != null) {
                            listAdapter.setItems((List<CommunityCommunityinfo>) null);
                            listAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(this, "\u65e0\u5339\u914d\u793e\u533a", Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-empty page 1 drops the old adapter and lists so rows of an earlier
                        // search are not mixed in; the adapter is then rebuilt below over the new
                        // communityList.
                        if (pageIndex == 1) {
                            listAdapter = null;
                            listView.setAdapter(null);
                            communityList = new ArrayList<CommunityCommunityinfo>();
                            viewMap = new HashMap<Integer, View>();
                        }
                        for (int i = 0; i < cmyInfoList.size(); ++i) {
                            CommunityCommunityinfo cmy = cmyInfoList.get(i);
                            communityList.add(cmy);
                        }
                        // For later pages the existing adapter already wraps communityList, so
                        // appending and notifying is enough.
                        if (listAdapter == null) {
                            listAdapter = new GenericListAdapter<CommunityCommunityinfo>(this, communityList,
                                    R.layout.searchch_community_listview_item);
                            CommunityItemViewProvider provider = new CommunityItemViewProvider(
                                    this);
                            listAdapter.setViewProvider(provider);
                            listView.setAdapter(listAdapter);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e2) {
                    // Parse or view errors from task 2 end here; their message, if it is not
                    // empty, goes to showToastIfEnabled.
                    e2.printStackTrace();
                    if (e2.getMessage() != null && e2.getMessage().length() > 0) {
                        showToastIfEnabled(e2.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Errors while handling tasks 1 and 3 are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Inserts cmy just before the last entry of both lists, keeping the placeholder at the end:
     * ids [5, 0] plus id 7 become [5, 7, 0]. Both lists must be non-empty and equal in size, or
     * remove(-1) throws; duplicate picks are not checked.
     */
    public final void addCommunityBeforeLast(CommunityCommunityinfo cmy) {
        int pos = selectedIds.size() - 1;
        Integer lastId = selectedIds.remove(pos);
        CommunityCommunityinfo lastInfo = selectedInfos.remove(pos);
        selectedIds.add(Integer.valueOf(cmy.getId()));
        selectedInfos.add(cmy);
        selectedIds.add(lastId);
        selectedInfos.add(lastInfo);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.search_more_community_listview);
            customer = loadCustomer();
            helper = new ImageLoader(this);
            getIntent();
            // The selection is set to null, so both lists start empty before the placeholder is
            // appended.
            selectedInfos = (List<CommunityCommunityinfo>) null;
            if (selectedInfos == null) {
                selectedInfos = new ArrayList<CommunityCommunityinfo>();
                selectedIds = new ArrayList<Integer>();
            } else {
                selectedIds = new ArrayList<Integer>();
                for (int i = 0; i < selectedInfos.size(); ++i) {
                    Integer id = selectedInfos.get(i).getId();
                    selectedIds.add(id);
                }
            }
            // Placeholder entry with id 0 kept at the end of the selection
            CommunityCommunityinfo knowledge = new CommunityCommunityinfo();
            knowledge.setId(0);
            selectedIds.add(Integer.valueOf(0));
            selectedInfos.add(knowledge);

            DialogConfig config = new DialogConfig(1,
                    "\u53d6\u6d88", "",
                    "\u6279\u91cf\u9009\u62e9\u793e\u533a");
            TitleBarViews titleBarViews = TitleBarHelper.createTitleBarFromConfig(this, config);
            leftButton = titleBarViews.leftBtn;
            titleView = titleBarViews.centerText;
            listView = (ListView) findViewById(R.id.searchcmy_listview);
            // confirmButton and sureButton refer to the same view, as do searchInput and
            // searchEdit; only sureButton gets a listener here.
            confirmButton = (Button) findViewById(R.id.searchcmy_sure_ib);
            searchInput = (EditText) findViewById(R.id.searchcmy_et);
            gallery = (Gallery) findViewById(R.id.searchcmy_gallery);
            sureButton = (Button) findViewById(R.id.searchcmy_sure_ib);
            searchEdit = (EditText) findViewById(R.id.searchcmy_et);
            imageButton = (Button) findViewById(R.id.searchcmy_img_btn);
            // baseTitle is read from the layout text before updateButtonText first appends a
            // count, so later updates do not stack counts onto each other.
            baseTitle = imageButton.getText().toString();
            updateButtonText();
            listView.setOnScrollListener(new ChoiceMoreCommunityScrollListener(this));
            leftButton.setOnClickListener(new ChoiceMoreCommunityBackClickListener(this));
            sureButton.setOnClickListener(new ChoiceMoreCommunitySearchClickListener(this));
            gallery.setOnItemClickListener(new ChoiceItemClickListener(this));
            imageButton.setOnClickListener(new CommunityCreateSubmitListener(this));
            // Task 1 fetches maxCount; the gallery is filled only once that reply arrives.
            Long popId = customer.getPopId();
            SelvotoData serverData = new SelvotoData();
            serverData.putContent("popId", popId);
            Map<String, Object> ajaxParamMap = new HashMap<String, Object>();
            ajaxParamMap.put("selvotoData", serverData);
            int taskId = 1;
            String url = ConsumerUrls.consumerAttCmyMaxUrl;
            requestWithParams(taskId, url, ajaxParamMap);
        } catch (Exception e) {
            // Any failure during setup closes the screen.
            e.printStackTrace();
            finish();
        }
    }
}
