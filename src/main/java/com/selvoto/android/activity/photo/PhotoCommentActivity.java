/*
 * Shows one cached photo with its author, upload time and description, plus its comment list, and
 * lets the logged-in user add a comment. onStart reads the photo id from the intent, loads the
 * photo from DraftTable to fill the header and requests the comments (request 1). onDataReceived
 * swaps the comments into the adapter's list, and refreshComments binds or refreshes the adapter.
 * sendComment posts a new comment (request 2) and at once puts a local copy at the top; the reply
 * to it only recomputes the list height and raises the cached comment count.
 */
package com.selvoto.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.adapter.GenericListAdapter;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.DraftTable;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.DisplayHelper;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoCommentActivity extends BaseUiAuth {

    private Button backButton;

    private ImageView headPicView;

    private TextView nicknameView;

    private ImageView sexView;

    private TextView timeView;

    private TextView descriptionView;

    private ImageView photoView;

    private Button sendButton;

    private ListView commentList;

    private LinearLayout loadingView;

    KeyboardHelper headerBar;

    EditText commentInput;

    Customer currentUser;

    private GenericListAdapter<PhotoPhotocomment> commentAdapter;

    ImageLoader imageLoader;

    /**
     * Id from the "photoId" extra, used for the cache lookup and for both requests.
     */
    int photoId;

    PhotoUserphoto photo;

    /**
     * Author of the photo shown in the header; an empty Customer is used when the cached photo has
     * no author.
     */
    private ConsumerUseraccount commenter;

    private DraftTable photoManager;

    /**
     * The adapter's backing list, newest first once sendComment adds to it; once the adapter
     * exists, onDataReceived keeps this same list object so the adapter keeps seeing changes.
     */
    List<PhotoPhotocomment> comments;

    /**
     * Does nothing while comments is null or empty. The first call with comments builds the
     * adapter on this list; later calls only notify it. Either way the list height is recomputed
     * from its rows.
     */
    final void refreshComments() {

        if (comments == null || comments.size() == 0) {
            return;
        }

        if (commentAdapter == null) {
            this.commentAdapter = new GenericListAdapter<PhotoPhotocomment>(
                    this, comments,
                    R.layout.personal_photo_comment_listview_item);
            this.commentAdapter
                    .setViewProvider(new PhotoCommentViewProvider(this));
            commentList.setAdapter(commentAdapter);

            ViewUtil.setListViewHeightByChildren(commentList);
            return;
        }

        commentAdapter.notifyDataSetChanged();

        ViewUtil.setListViewHeightByChildren(commentList);
    }

    /**
     * photoId is unboxed into the bundle, so a null id throws inside the try and no activity
     * starts.
     */
    public static void startWithPhotoId(Activity activity, Integer photoId) {

        try {

            Intent intent = new Intent(activity, PhotoCommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("photoId", photoId);
            intent.putExtras(bundle);
            activity.startActivity(intent);

        } catch (Exception ex) {

        }
    }

    /**
     * Blank or whitespace-only input sends nothing. Otherwise the request goes out first; then a
     * local comment with the current time and the user's profile goes to index 0 and the input is
     * cleared, so it shows before the server answers. comments must already be a list, which the
     * reply to request 1 ensures.
     */
    static void sendComment(PhotoCommentActivity activity) {
        try {
            String message = activity.commentInput.getText().toString().trim();
            if (message.length() != 0) {
                SelvotoData requestData = new SelvotoData();
                requestData.put("popId", activity.currentUser.getPopId().toString());
                requestData.put("photoId", String.valueOf(activity.photoId));
                requestData.put("message", message);

                Map<String, Object> params = new HashMap<>();
                params.put("selvotoData", requestData);
                activity.requestWithParams(2, PhotoUrls.sendPhotoCommentUrl, params);

                // 先在本地列表中显示新评论
                PhotoPhotocomment comment = new PhotoPhotocomment();
                comment.setFpicId(activity.photoId);
                comment.setCommentContent(message);
                comment.setFcommentPopId(Long.valueOf(activity.currentUser.getPopId().longValue()));
                comment.setCommentTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

                ConsumerUseraccount author = new ConsumerUseraccount();
                author.setPopId(activity.currentUser.getPopId());
                author.setFheadPicUrl(activity.currentUser.getFheadPicUrl());
                author.setNickName(activity.currentUser.getNickName());
                author.setSex(activity.currentUser.getSex());
                comment.setConsumer(author);

                activity.comments.add(0, comment);
                activity.commentInput.setText("");
                activity.refreshComments();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.personal_photo_comment);

            currentUser = BaseApp.getCurrentCustomer();

            // Back button labelled "返回" in a title bar titled "评论".
            backButton = TitleBarHelper.createTitleBar(
                    1, this, "返回", null, "评论").leftBtn;

            backButton.setOnClickListener(new CloseActivityClickListener(this));

            photoManager = BaseApp.getInstance()
                    .getServiceManager().getDraftTable();

            this.headerBar = new KeyboardHelper(this);
            this.imageLoader = new ImageLoader(this);

            headPicView = (ImageView) this
                    .findViewById(R.id.photocomment_iv_headpic);

            nicknameView = (TextView) this
                    .findViewById(R.id.photocomment_tv_nickname);

            sexView = ((ImageView) this.findViewById(R.id.photocomment_iv_sex));

            timeView = ((TextView) this.findViewById(R.id.photocomment_tv_time));

            descriptionView = (TextView) this
                    .findViewById(R.id.photocomment_tv_descrition);

            photoView = ((ImageView) this.findViewById(R.id.photocomment_iv_photo));

            sendButton = ((Button) this.findViewById(R.id.photocomment_btn_talksend));

            commentInput = ((EditText) this
                    .findViewById(R.id.photocomment_et_talkmessage));

            commentList = ((ListView) this
                    .findViewById(R.id.photocomment_lv_comment));

            // Footer under the comment list, shown while comments load and hidden after any reply.
            loadingView = ViewUtil.addLoadingFooter(this, commentList);

            sendButton.setOnClickListener(new PhotoCommentRefreshListener(this));

            headPicView.setOnClickListener(new AuthorProfileClickListener(this));

        } catch (ForceExitException ex) {
            CrashUtil.handleException(this, ex);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {

            // Runs on every start, so the header is refilled and the comments requested again each
            // time the page becomes visible.
            Bundle bundle = this.getIntent().getExtras();
            if (bundle == null) {
                finish();
            } else {

                // getInt gives 0 when the key is missing.
                photoId = bundle.getInt("photoId");

                photo = photoManager
                        .getPhoto(photoId);

                if (photo == null) {
                    finish();
                }

                commenter = photo.getConsumer();
                if (commenter == null) {
                    commenter = new Customer();
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }

                SelvotoData requestData = new SelvotoData();
                requestData.put("popId", currentUser.getPopId().toString());
                requestData.put("photoId", String.valueOf(photo.getId()));

                Map<String, Object> params = new HashMap<>();
                params.put("selvotoData", requestData);
                // Request 1; the reply fills comments in onDataReceived.
                this.requestWithParams(1, PhotoUrls.photoCommentListUrl, params);
            }

            String nickName = commenter.getNickName();
            if (nickName != null) {
                nicknameView.setText(nickName);
            }

            String headPicUrl = commenter.getFheadPicUrl();
            if (headPicUrl != null) {
                String headPicPath = ServerConfig.baseUrl + headPicUrl; // 头像图片Url

                this.imageLoader.displayImage(headPicPath, headPicView, 5);
            }

            Integer sex = commenter.getSex();
            DisplayHelper helper = new DisplayHelper();
            // A missing sex is passed to sexIcon as 0.
            int sexId = helper.sexIcon(sex == null ? 0 : sex);
            sexView.setImageResource(sexId);

            String photoUrl = photo.getPhotoUrl();
            if (photoUrl != null) {
                String photoPath = ServerConfig.baseUrl + photoUrl; // 相片图片Url

                this.imageLoader.displayImage(photoPath, photoView, 5);
            }

            String picDescription = photo.getPicDescription();
            if (picDescription != null) {
                descriptionView.setText(picDescription);
            } else {
                // With no description the text view is hidden rather than left blank.
                descriptionView.setVisibility(View.GONE);
            }

            String uploadTime = photo.getUploadTime();
            if (uploadTime != null) {
                String distanceTimeStr = DateUtils
                        .formatRelativeDate(uploadTime);
                timeView.setText(distanceTimeStr);
            }

            // Shows any comments already held, such as from an earlier start, before the new list
            // arrives.
            this.refreshComments();

        } catch (Exception ex) {

        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onDataReceived(int viewId, SelvotoData responseData) {
        super.onDataReceived(viewId, responseData);

        try {

            if (viewId == 1) {
                List<PhotoPhotocomment> commentListData = (List<PhotoPhotocomment>) responseData
                        .getObjectFromJsonValue("comment_list",
                                new PhotoCommentListType(this).getType());

                // A non-empty reply replaces the comments; an empty reply leaves an empty list so
                // sendComment has something to add to.
                if (commentListData != null && commentListData.size() > 0) {

                    // Before the adapter exists, the reply list itself becomes comments;
                    // afterwards its contents are copied into the existing list so the bound
                    // object stays the same.
                    if (commentAdapter == null) {
                        comments = commentListData;
                    } else {
                        comments.clear();
                        comments.addAll(commentListData);
                    }

                    this.refreshComments();
                } else if (commentAdapter == null) {
                    comments = new ArrayList<>();
                } else {
                    comments.clear();
                    // refreshComments returns early on an empty list, so the adapter is notified
                    // here directly.
                    commentAdapter.notifyDataSetChanged();
                }

            } else if (viewId == 2) {
                // Reply to sendComment: the comment is already shown, so only the height is
                // recomputed and the cached photo's count is raised by one.
                ViewUtil.setListViewHeightByChildren(commentList);

                photo.setCommentCount(photo.getCommentCount() + 1); // 更新缓存中的评论数
                photoManager
                        .updatePhoto(photoId,
                                photo);
            }
        } catch (Exception ex) {

        } finally {

            // Hidden after every reply, including a sent-comment reply or a parse failure.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
