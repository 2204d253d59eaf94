/*
 * Shows a user's photo album: a header with avatar, nickname and personality text, a cover image,
 * and a list of photos grouped by date. onCreate reads the viewed user's id from the intent. When
 * that id is the logged-in customer's, the profile fields come from that customer; otherwise they
 * come from the extras. onCreate also picks server or local loading from network availability.
 * onStart, on its first run only, fills the header, requests the cover and calls loadPage. Each
 * page, from onDataReceived (request 3) or DraftTable, goes to appendPhotos, which adds it to
 * photoList and posts loadRunnable; refreshDateList groups photoList into dateList and
 * photosByDate for the date adapter. onActivityResult handles picked or captured images, for the
 * cover or for publishing, and patches the lists after a photo is added or deleted.
 */
package com.selvoto.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.CommonScrollView;
import com.selvoto.android.activity.common.MyListView;
import com.selvoto.android.activity.photo.popup.PhotoSourcePopup;
import com.selvoto.android.adapter.GenericListAdapter;
import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.PhotoPaths;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.DraftTable;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.HeadPhotoTask;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.StringUtils;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalPhotoActivity extends BaseUiAuth {

    private Button backButton;

    private ImageView avatarView;

    private TextView nicknameView;

    private TextView personalityView;

    private MyListView dateListView;

    private CommonScrollView scrollView;

    ImageView coverImage;

    ImageLoader imageLoader;

    private Customer viewedCustomer;

    private Customer loginCustomer;

    Bitmap avatarBitmap;

    byte[] imageBytes;

    /**
     * Every photo loaded so far, in page order; refreshDateList groups it from loadedCount onward,
     * and loadPage swaps in a new list on page 1.
     */
    private ArrayList<PhotoUserphoto> photoList;

    GenericListAdapter<String> dateAdapter;

    /**
     * Date keys in display order; on the owner's album it starts with "今天" so that group comes
     * first.
     */
    List<String> dateList;

    /**
     * Photos per date key, built alongside dateList by refreshDateList; it is null after a page-1
     * reset until the next grouping.
     */
    Map<String, List<PhotoUserphoto>> photosByDate;

    /**
     * Id of the album's owner, from the "oppPopId" extra; compared with the logged-in customer's
     * id to set isSelf.
     */
    private long oppPopId;

    private String nickName;

    String headUrl;

    private String personality;

    private Integer sex;

    private boolean isSelf;

    /**
     * True until the first onStart, so the header fill and first page load run once while
     * listeners are rebound on every start.
     */
    private boolean initialized = true;

    private Handler handler = new Handler();

    private Runnable loadRunnable = new PersonalPhotoRunnable(this);

    /**
     * 1-based page sent with each request; page 1 resets the lists in loadPage and clears this
     * user's cached photos when a server page arrives.
     */
    int pageIndex = 1;

    LinearLayout loadingView;

    /**
     * Number of photoList entries already handled by refreshDateList, grouped or skipped for
     * having no showTime; onActivityResult keeps it in step when photos are added or removed.
     */
    private int loadedCount = 0;

    /**
     * Set when a page comes back empty or null; loadPage then ignores any page after the first.
     */
    boolean noMorePages = false;

    private DraftTable draftTable;

    /**
     * Fixed in onCreate: true fetches pages from the server, false reads them from DraftTable.
     */
    private boolean useRemoteList;

    PhotoSourcePopup coverPopup;

    PopupWindow actionPopup;

    /**
     * For another user's album the profile extras are absent, so nickName, headUrl and personality
     * read as null and sex reads as 0, getInt's default.
     */
    public static void startWithId(Activity activity, long oppPopId) {
        Intent intent = new Intent(activity, PersonalPhotoActivity.class);
        intent.putExtra("oppPopId", oppPopId);
        activity.startActivity(intent);
    }

    /**
     * Carries the header's profile fields, which onCreate uses only when the id is not the
     * logged-in user's.
     */
    public static void startWithProfile(Activity activity, long oppPopId,
            String nickName, String personality, String headUrl, int sex) {
        Intent intent = new Intent(activity, PersonalPhotoActivity.class);
        intent.putExtra("oppPopId", oppPopId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("personality", personality);
        intent.putExtra("sex", sex);
        activity.startActivity(intent);
    }

    /**
     * Leaves isCoverUpdate as it is, so an image chosen from this popup goes to the publishing
     * screen unless a cover change is pending.
     */
    static void showPhotoSourcePopup(PersonalPhotoActivity activity) {
        activity.actionPopup = new PhotoSourcePopup(activity, null);
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        // 81 = bottom, horizontally centered
        activity.actionPopup.showAtLocation(rootView, 81, 0, 0);
    }

    /**
     * Setting isCoverUpdate makes the next result with request code 0 or 1 replace and upload the
     * cover instead of opening SendPhotoActivity.
     */
    static void showCoverSourcePopup(PersonalPhotoActivity activity) {
        activity.coverPopup = new PhotoSourcePopup(activity, "更换相册封面");
        activity.isCoverUpdate = true;
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        activity.coverPopup.showAtLocation(rootView, 81, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.personal_photo);

            draftTable = BaseApp.getInstance().getServiceManager().getDraftTable();

            imageLoader = new ImageLoader(this);

            loginCustomer = BaseApp.getCurrentCustomer();

            photoList = new ArrayList<PhotoUserphoto>();

            Bundle extras = this.getIntent().getExtras();

            oppPopId = extras.getLong("oppPopId");

            viewedCustomer = new Customer();

            // When the viewed id is the logged-in user's, the page acts as the owner's album: the
            // extras are ignored and the current customer's profile is used.
            if (oppPopId == loginCustomer.getPopId().intValue()) {
                nickName = loginCustomer.getNickName();
                headUrl = loginCustomer.getFheadPicUrl();
                personality = loginCustomer.getPersonality();
                sex = loginCustomer.getSex();
                isSelf = true;
            } else {
                nickName = extras.getString("nickName");
                headUrl = extras.getString("headUrl");
                personality = extras.getString("personality");
                sex = extras.getInt("sex");
                isSelf = false;
            }

            // viewedCustomer is later passed to DraftTable.savePhotos with each server page.
            viewedCustomer.setNickName(nickName);
            viewedCustomer.setFheadPicUrl(headUrl);
            viewedCustomer.setPersonality(personality);
            viewedCustomer.setSex(sex);

            // Decided once; every later page uses the same source even if connectivity changes.
            useRemoteList = isNetworkAvailable();

            // The title reads differently for the owner's own album.
            backButton = TitleBarHelper.createTitleBar(
                    1, this, "返回", null,
                    isSelf ? "我的相册" : "个人相册").leftBtn;

            avatarView = (ImageView) super
                    .findViewById(R.id.personalphoto_avatar);

            nicknameView = (TextView) super
                    .findViewById(R.id.personalphoto_nickname);

            personalityView = (TextView) super
                    .findViewById(R.id.personalphoto_personality);

            dateListView = (MyListView) super
                    .findViewById(R.id.personalphoto_date);

            dateListView.setVerticalScrollBarEnabled(false);

            scrollView = (CommonScrollView) super
                    .findViewById(R.id.personalphoto_scroll);

            coverImage = (ImageView) this
                    .findViewById(R.id.personalphoto_photo_bg);

            // Footer under the date list: loadPage shows it, and it is hidden when a page arrives,
            // comes back empty or fails.
            loadingView = ViewUtil.addLoadingFooter(this, dateListView);

        } catch (ForceExitException ex) {
            // Other exceptions are swallowed, leaving any later setup steps undone.
            CrashUtil.handleException(this, ex);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Later starts skip this block and only rebind listeners and refresh an existing
            // adapter.
            if (initialized) {
                initialized = false;

                nicknameView.setText(nickName);

                if (!StringUtil.isEmpty(headUrl)) {
                    // headUrl is a relative path; the server base URL is put in front of it.
                    String headPicUrl = ServerConfig.baseUrl + headUrl;

                    try {
                        // The default avatar shows until HeadPhotoTask has loaded the photo off
                        // the UI thread, where network access is not allowed.
                        if (avatarBitmap == null) {
                            avatarBitmap = BitmapFactory
                                    .decodeResource(getResources(),
                                            R.drawable.avatar_default);
                        }
                        avatarView.setImageBitmap(avatarBitmap);
                        new HeadPhotoTask(avatarView, headPicUrl) {
                            @Override
                            protected void keep(Bitmap bitmap) {
                                avatarBitmap = bitmap;
                            }
                        }.execute();
                    } catch (Exception ex) {
                    }

                } else {
                    // With no avatar URL only the default bitmap is decoded into avatarBitmap.
                    avatarBitmap = BitmapFactory.decodeResource(
                            this.getResources(), R.drawable.avatar_default);
                }

                personalityView.setText(personality);

                // Posted once now, before any page has loaded; appendPhotos posts it again after
                // each non-empty page.
                handler.post(loadRunnable);

                // Only the owner may long-press the cover; the long-press listener below is also
                // attached only for the owner.
                if (!isSelf) {
                    coverImage.setLongClickable(false);
                }

                // First load, with pageIndex still 1.
                loadPage();

                // Request 7 asks for the viewed user's cover URL; the reply is handled in
                // onDataReceived.
                SelvotoData requestData = new SelvotoData();
                requestData.put("popId", String.valueOf(oppPopId));

                Map<String, Object> params = new HashMap<>();
                params.put("selvotoData", requestData);
                this.requestWithParams(7, ConsumerRelationUrls.findPhotoBgUrl, params);
            }

            // Listeners are set on every start, not only the first.
            avatarView.setOnClickListener(new PersonalPhotoHeadPicListener(
                    this));

            scrollView.setScrollListener(new PersonalPhotoLoadMoreListener(this));

            if (isSelf) {
                coverImage.setOnLongClickListener(new PersonalPhotoLongClickListener(this));
            }

            backButton.setOnClickListener(new PersonalPhotoBackListener(this));

            // On later starts the adapter already exists, so it is refreshed and the list height
            // recomputed.
            if (dateAdapter != null) {
                dateAdapter.notifyDataSetChanged();
                ViewUtil.setListViewHeightByChildren(dateListView);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches page pageIndex from the server or from DraftTable. pageIndex is not changed here, so
     * the caller sets it before calling. Server replies return through onDataReceived with viewId
     * 3, while local pages go straight to appendPhotos.
     */
    final void loadPage() {
        try {
            // Page 1 always runs even with noMorePages set, so a reload from the start works after
            // the end was reached.
            if (pageIndex > 1 && noMorePages) {
                return;
            }

            loadingView.setVisibility(View.VISIBLE);

            // Page 1 resets photoList, photosByDate, dateList and loadedCount so grouping starts
            // from nothing.
            if (pageIndex == 1) {
                photoList = new ArrayList<PhotoUserphoto>();
                photosByDate = null;
                dateList = null;
                loadedCount = 0;
            }

            if (useRemoteList) {
                SelvotoData requestData = new SelvotoData();
                // popId is the viewer and oppPopId the album's owner.
                requestData.put("popId", loginCustomer.getPopId().toString());
                requestData.put("oppPopId", String.valueOf(oppPopId));
                requestData.put("pageIndex", String.valueOf(pageIndex));

                Map<String, Object> params = new HashMap<>();
                params.put("selvotoData", requestData);
                this.requestWithParams(3, PhotoUrls.photoListUrl, params);
            } else {
                // Local fallback: cached photos for this user and page.
                ArrayList<PhotoUserphoto> localList = (ArrayList<PhotoUserphoto>) this.draftTable
                        .getPhotos(oppPopId, pageIndex);
                appendPhotos(localList);
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * A null or empty page marks the end and hides the footer without posting loadRunnable; a
     * non-empty page clears noMorePages and is added to photoList.
     */
    private void appendPhotos(List<PhotoUserphoto> items) {
        try {
            if (photoList == null) {
                photoList = new ArrayList<PhotoUserphoto>();
            }

            if (items == null || items.size() == 0) {
                noMorePages = true;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                if (items != null && items.size() > 0) {
                    noMorePages = false;
                    photoList.addAll(items);
                }

                this.handler.post(this.loadRunnable); // 提交更新显示
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Dispatches on the request id given to requestWithParams: 7 is the cover URL lookup, 6 the
     * cover upload reply, 3 a page of photos.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onDataReceived(int viewId, SelvotoData responseData) {

        super.onDataReceived(viewId, responseData);

        try {
            if (viewId == 7) {
                String errorMessage = responseData.getErrorMsg();

                // A reply carrying an error message is ignored and the cover stays as it is.
                if (errorMessage != null && !errorMessage.equals("")) {

                } else {
                    String backgroundUrl = responseData.getContentString("url");
                    // No cover set for this user, so nothing is loaded.
                    if (StringUtil.isEmpty(backgroundUrl)) {
                        return;
                    }

                    backgroundUrl = ServerConfig.baseUrl + backgroundUrl; // 封面图片Url

                    // 使用原图代替小图
                    if (backgroundUrl.contains("small")) {
                        backgroundUrl = StringUtils.replaceAll(backgroundUrl,
                                "small", "original");
                    }

                    PersonalPhotoBackgroundTask backgroundTask = new PersonalPhotoBackgroundTask(
                            this, backgroundUrl);
                    backgroundTask.execute("");
                }

            } else if (viewId == 6) {
                if (responseData.isSuccess()) {
                    // The uploaded cover's path is stored on the logged-in customer before its
                    // full URL goes to PersonalPhotoAvatarTask.
                    String backgroundUrl = responseData.getContentString("photo");

                    loginCustomer.setPhoto_bg(backgroundUrl);
                    backgroundUrl = ServerConfig.baseUrl + backgroundUrl; // 封面图片Url

                    PersonalPhotoAvatarTask avatarTask = new PersonalPhotoAvatarTask(
                            this, backgroundUrl);
                    avatarTask.execute("");
                } else {
                    showShortToast(responseData.getErrorMsg());
                }

            } else if (viewId == 3) {
                try {

                    List<PhotoUserphoto> photoListData = (List<PhotoUserphoto>) responseData
                            .getObjectFromJsonValue("photo_list",
                                    new PersonalPhotoUserphotoListTypeToken(
                                            this).getType());

                    // On page 1 the cache is cleared for this user before saving, so DraftTable
                    // mirrors the server from the first page onward.
                    if (pageIndex == 1) {
                        DraftTable.deletePhotosByPopId(oppPopId);
                    }

                    // Only non-empty pages are cached, each tagged with viewedCustomer.
                    if (photoListData != null && photoListData.size() > 0) {
                        draftTable.savePhotos(photoListData, this.viewedCustomer);

                    }

                    // Passed even when empty or null, so appendPhotos can set noMorePages.
                    this.appendPhotos(photoListData);

                } catch (Exception ex) {
                } finally {
                    // The footer is hidden whether the page was parsed or threw.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * Groups photoList from loadedCount onward by showTime. photosByDate holds each date's photos,
     * and dateList keeps dates in first-seen order. Because loadedCount counts the photos already
     * grouped, repeated calls after each page never group a photo twice. Example: showTimes A, A, B on another user's
     * album give dateList [A, B] and photosByDate {A: [p1, p2], B: [p3]}.
     */
    public final void refreshDateList() {

        try {

            // On the first call after a reset, the owner's album seeds "今天" with a blank
            // PhotoUserphoto at index 0; onActivityResult inserts newly published photos after it.
            if (photosByDate == null) {
                photosByDate = new HashMap<>();
                List<PhotoUserphoto> todayPhotos = new ArrayList<>();

                if (isSelf) {
                    PhotoUserphoto placeholderPhoto = new PhotoUserphoto();
                    todayPhotos.add(placeholderPhoto);
                    photosByDate.put("今天", todayPhotos);
                }
            }
            if (dateList == null) {
                dateList = new ArrayList<>();
                // The owner's list starts with "今天" even before any photo has that date.
                if (isSelf) {
                    dateList.add("今天");
                }
            }

            if (photoList == null) {
                return;
            }

            while (loadedCount < photoList.size()) {
                PhotoUserphoto photo = photoList.get(loadedCount);

                // Photos with no showTime are counted as handled but join no group.
                if (photo.getShowTime() == null
                        || photo.getShowTime().equals("")) {
                    loadedCount++;
                    continue;
                }

                String dateKey = photo.getShowTime();
                List<PhotoUserphoto> photos = new ArrayList<>();
                if (photosByDate.get(dateKey) != null) {
                    photos = photosByDate.get(dateKey);
                } else {
                    // On the owner's album "今天" is already first in dateList, so it is not added
                    // again; on another user's album it is added where first seen.
                    if (!(dateKey.equals("今天") && isSelf)) {
                        dateList.add(dateKey);
                    }

                }

                photos.add(photo);

                photosByDate.put(dateKey, photos);

                loadedCount++;
            }

            // The adapter is built once some date has photos; on the owner's album the seeded "今天"
            // passes both checks, so it is built on the first call even with no photos.
            if (dateAdapter == null) {

                if (dateList == null || dateList.size() == 0) {
                    return;
                }

                if (photosByDate == null || photosByDate.size() == 0) {
                    return;
                }

                dateAdapter = new GenericListAdapter<String>(this, dateList,
                        R.layout.personal_photo_date_listview_item);
                dateAdapter
                        .setViewProvider(new PersonalPhotoDateViewProvider(this));

                dateListView.setListAdapter(dateAdapter);

                ViewUtil.setListViewHeightByChildren(dateListView);

            } else {
                // dateList may be a new object after a page-1 reset, so it is handed to the
                // adapter again before the refresh.
                dateAdapter.setItems(dateList);
                dateAdapter.notifyDataSetChanged();

                ViewUtil.setListViewHeightByChildren(dateListView);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * A null file sends nothing; the server's reply comes back to onDataReceived with viewId 6.
     */
    private void uploadPhotoFile(File imageFile) {
        if (imageFile != null) {

            SelvotoData requestData = new SelvotoData();
            requestData.put("popId", String.valueOf(loginCustomer.getPopId()));

            Map<String, Object> params = new HashMap<>();
            params.put("selvotoData", requestData);

            List<File> imageFiles = new ArrayList<>();
            imageFiles.add(imageFile);
            params.put("photoFileUrls", imageFiles);
            this.requestWithParams(6, ConsumerRelationUrls.updatePhotoBgUrl, params);
        }
    }

    /**
     * Only the page request (3) needs cleanup here: its loading footer is hidden.
     */
    @Override
    public final void onTaskError(final int viewId) {
        super.onTaskError(viewId);

        try {
            if (viewId == 3) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Path of the image to use. Request code 0 assigns it here; for request code 1 it must already
     * hold the capture path, since this method does not assign it in that case.
     */
    public String localPhotoPath;

    /**
     * True from showCoverSourcePopup until the next onActivityResult, which clears it on every
     * path.
     */
    boolean isCoverUpdate;

    protected String titleText;

    /**
     * Request code 4 brings ids of newly published photos in "p_list" and 5 a deleted photo's id
     * in "photoId"; every path, including a cancelled result, clears isCoverUpdate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 0) {// 选择使用照片
                    localPhotoPath = BitmapUtils.getDisplayName(this, data.getData());

                    //是否是封面更新 ，是的话替换封面图片，并提交服务器
                    // 否则跳到相片发布页面
                    if (isCoverUpdate) {

                        try {
                            // The compressed bitmap is shown at once, written to the fixed
                            // background path, and that file is uploaded; the reply (viewId 6)
                            // then loads the stored cover.
                            Bitmap backBitmap = BitmapUtils
                                    .loadCompressedBitmap(localPhotoPath);
                            coverImage.setImageBitmap(backBitmap);

                            FileUtil.saveBitmap(PhotoPaths.backgroundImagePath,
                                    backBitmap);

                            File imageFile = new File(
                                    PhotoPaths.backgroundImagePath);
                            uploadPhotoFile(imageFile);
                        } catch (Exception ex) {
                        }

                    } else {
                        SendPhotoActivity.start(this, localPhotoPath);
                    }

                } else if (requestCode == 1) {// 使用刚照的照片
                    //是否是封面更新 ，是的话替换封面图片，并提交服务器
                    // 否则跳到相片发布页面
                    if (isCoverUpdate) {
                        try {
                            Bitmap backBitmap = BitmapUtils
                                    .loadCompressedBitmap(localPhotoPath);
                            coverImage.setImageBitmap(backBitmap);

                            FileUtil.saveBitmap(PhotoPaths.backgroundImagePath,
                                    backBitmap);

                            File imageFile = new File(
                                    PhotoPaths.backgroundImagePath);
                            uploadPhotoFile(imageFile);
                        } catch (Exception ex) {
                        }

                    } else {
                        SendPhotoActivity.start(this, localPhotoPath);
                    }
                } else if (requestCode == 4) {

                    Bundle extras = data.getExtras();
                    ArrayList<String> newPhotos = extras
                            .getStringArrayList("p_list");
                    if (newPhotos != null && newPhotos.size() > 0) {
                        // Only the first id is used; it is parsed as an int and the photo is read
                        // back from DraftTable.
                        int newPhotoId = Integer.valueOf(newPhotos.get(0));
                        PhotoUserphoto photo = this.draftTable
                                .getPhoto(newPhotoId);
                        if (photoList != null) {
                            photoList.add(photo);
                            // Grouped into "今天" by hand below, so refreshDateList must not group
                            // it again when the next page arrives.
                            loadedCount++;
                        }
                        if (photosByDate != null) {
                            List<PhotoUserphoto> todayPhotos = photosByDate
                                    .get("今天");
                            if (todayPhotos == null) {
                                todayPhotos = new ArrayList<>();
                            }
                            // Index 1 puts the new photo right after the placeholder that
                            // refreshDateList puts first in the owner's "今天" list.
                            todayPhotos.add(1, photo);
                            photosByDate.put("今天", todayPhotos);
                        }
                    }

                } else if (requestCode == 5) {
                    Bundle deletePhotoBundle = data.getExtras();
                    if (deletePhotoBundle != null
                            && deletePhotoBundle.containsKey("photoId")) {
                        int photoId = deletePhotoBundle.getInt("photoId");

                        for (int i = 0; i < photoList.size(); i++) {
                            PhotoUserphoto p = photoList.get(i);
                            if (photoId == p.getId()) {
                                photoList.remove(i);
                                // Removing an already-grouped entry shifts later ones down one
                                // place, so loadedCount drops too: with loadedCount 10 and index 3
                                // removed it becomes 9, still the first ungrouped photo.
                                if (i < loadedCount) {
                                    loadedCount--;
                                }

                                if (photosByDate != null) {
                                    // The photo is also removed by id from its date group; the
                                    // date stays in dateList even if its group becomes empty.
                                    String photoDate = p.getShowTime();
                                    List<PhotoUserphoto> thatDatePhotos = photosByDate
                                            .get(photoDate);
                                    if (thatDatePhotos == null) {
                                        thatDatePhotos = new ArrayList<>();
                                    }

                                    for (int j = 0; j < thatDatePhotos.size(); j++) {
                                        PhotoUserphoto tp = thatDatePhotos
                                                .get(j);
                                        if (photoId == tp.getId()) {
                                            thatDatePhotos.remove(j);
                                            break;
                                        }
                                    }

                                    photosByDate.put(photoDate, thatDatePhotos);
                                }

                                // Only the first photo with a matching id is removed.
                                break;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
            } finally {
                isCoverUpdate = false;
            }
        } else {
            isCoverUpdate = false;
        }
    }
}
