/*
 * Runs a screen that either creates a new community or shows an existing one, where the creator
 * can edit or delete it and others can join or leave it. onCreate chooses the mode: any intent
 * extras mean view mode, with cmyInfo filled from the bundle and fresh creator and community data
 * requested. No extras means create mode, which starts a nearby-place search and fills the creator
 * row from the current customer. Every server call carries a numeric request ID, and the replies
 * come back through onDataReceived, onStringReceived or onTaskError, which branch on that ID and
 * update the shared fields cmyInfo, joined, photoPath and nearbyLocations. On finishing, the
 * caller gets RESULT_OK with a "cmy" extra, or -4 after a delete.
 */
package com.selvoto.android.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoto.android.R;
import com.selvoto.android.account.CommunityManager;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.activity.common.AlertPopupWindow;
import com.selvoto.android.activity.common.CommonUpdateActivity;
import com.selvoto.android.activity.common.UpdateInfo;
import com.selvoto.android.activity.community.delete.DeleteCommunityDialog;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.DialogConfig;
import com.selvoto.android.util.GradeLevel;
import com.selvoto.android.util.HttpUtil;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TaskRunner;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmyCreateActivity extends BaseUiAuth implements View.OnClickListener {
	/**
	 * Request IDs passed to requestWithParams and matched again in the reply callbacks. Other IDs
	 * are used as literals: 8 join, 9 leave, 10 delete, 11 gallery photo update, 10009 place
	 * search. REQ_NAME and REQ_COMMENT also serve as CommonUpdateActivity request codes handled in
	 * onActivityResult.
	 */
	private static final Integer REQ_CREATE = 1;
	private static final Integer REQ_UPDATE_INFO = 2;
	final static Integer REQ_NAME = 3;
	final static Integer REQ_COMMENT = 4;
	private static final Integer REQ_LOAD_CREATOR = 6;
	private static final Integer REQ_LOAD_CMY = 7;

	private TextView titleTv;
	private Button saveBtn;
	private Button cancelBtn;
	private TextView memberCountTv;
	private TextView maxCountTv;
	private TextView createTimeTv;

	private ImageView headPicIv; // 社区头像
	private ImageView creatorIv; // 创建者头像
	private TextView creatorTv; // 创建者名字

	private Button attBtn;
	private Button delBtn;
	private Button cancelAttBtn;

	private String attBtnText;
	private String cancelAttBtnText;
	private String delBtnText;

	/**
	 * Value written into maxCountTv when the REQ_LOAD_CMY reply arrives.
	 */
	private Integer maxMemberLimit = 2000;

	private Customer customer;

	AlertPopupWindow dialogHelper;

	LinearLayout addrLoading;

	CommunityCommunityinfo cmyInfo; // 当前社区对象
	TextView nameTv;
	TextView commentTv;
	/**
	 * Set in onCreate whenever the launching intent has extras. It decides whether save sends an
	 * update or a create, and whether edits are sent to the server at once.
	 */
	private Boolean viewMode = false; // 查看模式（查看已有社区）

	// 查看成员列表
	private ImageView memberNextIv;
	private View memberCountLayout;
	/**
	 * Filled from the local CommunityManager in initViews, only for viewers who are not the
	 * creator, to find out whether this community is already joined.
	 */
	private List<CommunityCommunityinfo> joinedCmys; // 我的社区

	// 获取我当前位置的地址
	TextView addrTv;
	ImageView addrNextIv; // 社区位置部分的>图标
	private View addrView; // 社区位置部分的view对象
	/**
	 * cmyNames, cmyAddresses and cmyDistances are parallel lists rebuilt together in
	 * onStringReceived, so index i in each refers to the same place in nearbyLocations.
	 */
	protected ArrayList<String> cmyNames;
	ArrayList<String> cmyAddresses;
	ArrayList<String> cmyDistances;

	/**
	 * Sorted by distance before the parallel lists are filled. The position returned by the place
	 * picker (request 12) is an index into this list, so its order must match those lists.
	 */
	private List<CurrentLocationResult> nearbyLocations; // 附近地点
	/**
	 * Set true when the place search is sent in onCreate, and cleared once its reply has been
	 * handled, whether or not parsing produced results.
	 */
	boolean locating; // location is processing

	AddressHandler helper;
	private ImageLoader imageLoader;
	private CommunityManager cmyDb;
	LoginManager cmyStore;

	/**
	 * Local file of the chosen head picture. When non-null it is attached as "photoFileUrls" on
	 * save and in the photo update requests.
	 */
	String photoPath;
	/**
	 * Membership flag that controls the member-list arrow. onClick sets it before the server
	 * replies, and onTaskError reverts it if the request fails.
	 */
	boolean joined;
	private DeleteCommunityDialog deleteHandler;
	/**
	 * Read by calDistance when ranking nearby places, and attached to a new community on save.
	 */
	double latitude;
	double longitude;

	/**
	 * Starts the screen without extras, so onCreate takes the create branch and the caller expects
	 * no result.
	 */
	public static void launch(Activity parent) {
		Intent intent = new Intent(parent, CmyCreateActivity.class);
		parent.startActivity(intent);
	}

	/**
	 * Puts the community's fields into extras, which onCreate hands to cmyInfo.loadBundle and
	 * treats as view mode. With a null cmy no extras are added, so the screen opens in create mode
	 * but still returns its result under requestCode.
	 */
	public static void launchForEdit(Activity parent, CommunityCommunityinfo cmy, int requestCode) {
		Intent intent = new Intent(parent, CmyCreateActivity.class);
		if (cmy != null) {
			intent.putExtra("cmyId", cmy.getId());
			intent.putExtra("cmyName", cmy.getCmyName());
			intent.putExtra("cmyComment", cmy.getCmyComment());
			intent.putExtra("maxMemberCount", cmy.getMemberMax());
			intent.putExtra("memberCount", cmy.getMemberCount());
			intent.putExtra("cmyHeadPic", cmy.getCmyPicUrl());
			intent.putExtra("cmyCreateTime", cmy.getCmyCreateTime());
			intent.putExtra("creatorPopId", cmy.getFcmyCreatorPopId());
			intent.putExtra("isVip", cmy.getIsVip());
			intent.putExtra("create_addr", cmy.getCreate_addr());
		}
		parent.startActivityForResult(intent, requestCode);
	}

	public static boolean canCreateCmy() {
		Customer customer = BaseApp.getCurrentCustomer();
		int popScore = customer.getPopScore();
		GradeLevel levelHelper = new GradeLevel(popScore);
		Integer level = levelHelper.getType();
		int count = customer.getCreateCmyCount();
		return count >= level;
	}

	/**
	 * Must run after onCreate has set customer, cmyInfo, cmyDb, viewMode and the title-bar views,
	 * because it reads titleTv, saveBtn and the creator id. Any exception here ends up in
	 * onCreate's catch, which leaves the remaining setup undone.
	 */
	private void initViews() {
		nameTv = (TextView) super.findViewById(R.id.createcmy_name_tv);
		commentTv = (TextView) super.findViewById(R.id.createcmy_comment_tv);
		headPicIv = (ImageView) super.findViewById(R.id.createcmy_headpic_iv);
		memberCountTv = (TextView) super.findViewById(R.id.createcmy_memberCount_tv);
		maxCountTv = (TextView) super.findViewById(R.id.createcmy_maxCount_tv);
		creatorIv = (ImageView) super.findViewById(R.id.createcmy_creator_iv);
		creatorTv = (TextView) super.findViewById(R.id.createcmy_creator_tv);
		createTimeTv = (TextView) super.findViewById(R.id.createcmy_ceatetime_tv);
		attBtn = (Button) super.findViewById(R.id.createcmy_att_btn);
		delBtn = (Button) super.findViewById(R.id.createcmy_del_btn);
		cancelAttBtn = (Button) super.findViewById(R.id.createcmy_cancelatt_btn);
		this.memberNextIv = (ImageView) this.findViewById(R.id.createcmy_iv_membercount_next);
		this.memberCountLayout = this.findViewById(R.id.createcmy_layout_count);

		this.addrTv = (TextView) findViewById(R.id.createcmy_ceateaddr_tv);
		this.addrNextIv = (ImageView) findViewById(R.id.createcmy_iv_createaddr_next);
		// Clickable parent row of the address text; onCreate attaches PoiClickListener to it.
		this.addrView = ViewUtil.getParentView(this.addrTv);
		this.addrLoading = (LinearLayout) findViewById(R.id.createcmy_createaddr_loading);

		if (viewMode) {// 查看已有社区

			// Creator and viewer are compared by their popId int values. A non-creator gets a
			// read-only screen with only the join or leave buttons.
			if (customer.getPopId().intValue() != cmyInfo.getFcmyCreatorPopId().intValue()) {// 不是创建者查看社区，隐藏社区编辑按钮
				super.findViewById(R.id.createcmy_name_next).setVisibility(View.GONE);
				super.findViewById(R.id.createcmy_headpic_next).setVisibility(View.GONE);
				this.addrLoading.setVisibility(View.GONE);
				this.addrView.setVisibility(View.VISIBLE);
				super.findViewById(R.id.createcmy_comment_next).setVisibility(View.GONE);
				this.titleTv.setText("社区信息");
				this.saveBtn.setVisibility(View.GONE);
				this.delBtn.setVisibility(View.GONE);
				this.cancelAttBtn.setVisibility(View.GONE);
				this.attBtn.setVisibility(View.VISIBLE);
				// Checks the viewer's locally stored communities for this id. A match swaps to the
				// leave button and marks the community as joined. A null list or an id of 0 skips
				// the search, which leaves the join button showing.
				this.joinedCmys = this.cmyDb.getCommunities(customer.getPopId().intValue());
				if (this.joinedCmys != null && cmyInfo.getId() != 0) {
					
					for (int i = 0; i < this.joinedCmys.size(); i++) {
						if ((this.joinedCmys.get(i)).getId() == cmyInfo.getId()) {// 查看的社区已加入
							cancelAttBtn.setVisibility(View.VISIBLE);
							attBtn.setVisibility(View.GONE);
							this.joined = true;
							break;
						}
					}
				}
			} else {
				// The creator sees only the delete button and counts as a member, so the
				// member-list arrow is shown.
				this.delBtn.setVisibility(View.VISIBLE);
				this.cancelAttBtn.setVisibility(View.GONE);
				this.attBtn.setVisibility(View.GONE);
				this.saveBtn.setVisibility(View.GONE);
				this.joined = true;
			}

			if (this.joined) {
				this.memberNextIv.setVisibility(View.VISIBLE);
			} else {
				this.memberNextIv.setVisibility(View.GONE);
			}
		} else {
			// Create mode hides the whole creation-time row and tightens the padding of the
			// creator row.
			View layout = (View) this.createTimeTv.getParent();
			layout.setVisibility(View.GONE);
			View creatorLayout = (View) creatorTv.getParent();
			creatorLayout.setPadding(15, 0, 15, 0);
		}
		// Labels are read after visibility is set. resetAttBtn and resetCancelAttBtn use them to
		// restore the text that onClick replaces with "操作中..." while a request is running.
		attBtnText = attBtn.getText().toString();
		cancelAttBtnText = cancelAttBtn.getText().toString();
		delBtnText = delBtn.getText().toString();
	}

	/**
	 * Makes the join button clickable again with its original label after the join reply or a
	 * failure.
	 */
	private void resetAttBtn() {
		attBtn.setClickable(true);
		attBtn.setText(attBtnText);
	}

	private void resetCancelAttBtn() {
		cancelAttBtn.setClickable(true);
		cancelAttBtn.setText(cancelAttBtnText);
	}

	/**
	 * Checks on the client that the viewer is the creator before sending request 10. The reply
	 * branch in onDataReceived removes the local record and finishes with result -4.
	 */
	public final void deleteCmy() {
		if (this.customer.getPopId().intValue() != this.cmyInfo.getFcmyCreatorPopId().intValue())
			showShortToast("你不是创建人");
		else {
			SelvotoData popData = new SelvotoData();
			popData.put("popId", this.customer.getPopId() + "");
			popData.put("cmyId", this.cmyInfo.getId() + "");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("selvotoData", popData);
			requestWithParams(10, ConsumerUrls.deleteCmyUrl, params);
			showLoading("请稍候...");
		}
	}

	/**
	 * Network failure for any request. It re-enables the title buttons and undoes the state that
	 * onClick set in advance: a failed join (8) restores the join button and marks the community
	 * not joined, and a failed leave (9) does the opposite. A failed create closes the loading
	 * indicator.
	 */
	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		showShortToast("网络不可用");

		try {
			this.cancelBtn.setClickable(true);
			this.saveBtn.setClickable(true);
			if (8 == requestId) {// 加关注
				resetAttBtn();
				this.memberNextIv.setVisibility(View.GONE);
				this.joined = false;
			} else if (9 == requestId) {
				resetCancelAttBtn();
				this.memberNextIv.setVisibility(View.VISIBLE);
				this.joined = true;
			} else if (REQ_CREATE.intValue() == requestId) {
				dismissLoading();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles every server reply by request ID. Branches 1, 2, 6, 7, 8, 9 and 11 fall through to
	 * the block at the end, which returns cmyInfo as the "cmy" extra. Delete and unrecognised IDs
	 * return early after finishing. Any exception is caught and ignored, so a bad payload leaves
	 * the screen as it was.
	 */
	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		try {
			this.cancelBtn.setClickable(true);
			this.saveBtn.setClickable(true);
			// Creator avatar and nickname. Its own catch means a malformed "consumer" object
			// leaves that row untouched without affecting the result block.
			if (requestId == REQ_LOAD_CREATOR.intValue())
				try {
					ConsumerUseraccount consumer = data.getObjectFromJsonValue("consumer", ConsumerUseraccount.class);

					String headerPicUrl = ServerConfig.baseUrl + consumer.getFheadPicUrl();
					String nickName = consumer.getNickName();
					imageLoader.displayImage(headerPicUrl, this.creatorIv, 5);
					this.creatorTv.setText(nickName);
				} catch (Exception e) {
				}
			else if (requestId == REQ_UPDATE_INFO.intValue()) {
				// An update succeeded, so the name and comment currently shown are copied into
				// cmyInfo and returned to the caller. Camera photo updates also arrive here under
				// REQ_UPDATE_INFO, and this branch does not copy the picture URL.
				cmyInfo.setCmyName(this.nameTv.getText().toString());
				cmyInfo.setCmyComment(this.commentTv.getText().toString());
			} else if (requestId == 11) {
				CommunityCommunityinfo newCmy = (CommunityCommunityinfo) data.getObjectFromJsonValue(
						"cmy", CommunityCommunityinfo.getTypeToken());
				String picPath = newCmy.getCmyPicUrl();
				cmyInfo.setCmyPicUrl(picPath);
			} else if (requestId == REQ_LOAD_CMY.intValue()) {
				try {
					// Replaces the bundle-built cmyInfo with the server copy. Null fields leave
					// the text already shown, and the member count text is not refreshed here.
					cmyInfo = data.getObjectFromJsonValue("cmy",
							CommunityCommunityinfo.class);
					if (cmyInfo.getCmyName() != null) {
						nameTv.setText(cmyInfo.getCmyName());
					}
					if (cmyInfo.getCmyPicUrl() != null) {
						String headerPicUrl = ServerConfig.baseUrl + cmyInfo.getCmyPicUrl();
						imageLoader.displayImage(headerPicUrl, headPicIv, 5);
					}
					if (cmyInfo.getCmyComment() != null) {
						commentTv.setText(cmyInfo.getCmyComment());
					}
					if (StringUtil.isNotEmpty(cmyInfo.getCmyCreateTime())) {
						createTimeTv.setText(cmyInfo.getCmyCreateTime());
					}

					if (cmyInfo.getMemberMax() != null) {
						maxCountTv.setText(String.valueOf(maxMemberLimit));
					} else {
						maxCountTv.setText(String.valueOf(maxMemberLimit));
					}

				} catch (Exception e) {
				}
			} else if (requestId == REQ_CREATE.intValue()) {
				// Create reply: a null or blank error message counts as success, and any other
				// message is shown as a toast with the screen left open.
				dismissLoading();
				if (data != null) {
					String msg = data.getErrorMsg();
					if ((msg == null) || (msg.trim().equals(""))) {
						// Parsed with CommunityInfoTypeToken's generic type, then saved locally
						// under the current popId.
						CommunityCommunityinfo cmy = (CommunityCommunityinfo) data.getObjectFromJsonValue("cmy", new CommunityInfoTypeToken(this).getType());

						cmyDb.saveCommunity(cmy.getId(),cmy.getCmyCreateTime(), this.customer.getPopId().intValue(), cmy);

						showShortToast("社区创建成功");

						// The shared customer object's created-community count goes up by one, for
						// example 2 becomes 3.
						int createCount = this.customer.getCreateCmyCount() + 1;
						this.customer.setCreateCmyCount(createCount);
						// TaskRunner runs CommunityRefreshCallback.
						TaskRunner.executeTask(new CommunityRefreshCallback(this));
						// Set before finish(), which hands the result to the caller.
						setResult(RESULT_OK);
						Thread.sleep(1000L);
						finish();
					} else {
						showShortToast(msg);
					}

				} else {
					// A null reply finishes the screen without setting any result in this branch.
					Thread.sleep(1000L);
					finish();
				}

			} else if (requestId == 8) {// 添加关注(加入)
				// Join succeeded: the community is stored locally, the leave button replaces the
				// join button, and the member count and the customer's attend count each go up by
				// one, for example 5 members become 6. On failure the server message is shown.
				if (data.isSuccess()) {
					this.cmyDb.saveCommunity(this.cmyInfo.getId(), cmyInfo.getCmyCreateTime(),this.customer.getPopId().intValue(), cmyInfo);
					
					this.cancelAttBtn.setVisibility(View.VISIBLE);
					this.attBtn.setVisibility(View.GONE);
					int memberCount = this.cmyInfo.getMemberCount() + 1;
					this.cmyInfo.setMemberCount(memberCount);
					this.memberCountTv.setText(String.valueOf(memberCount));

					int count = this.customer.getAttendCmyCount() + 1;
					this.customer.setAttendCmyCount(count);
				} else {
					showShortToast(data.getErrorMsg());
				}
				// Runs whether or not the join succeeded, so the button always gets back its label
				// and clickability.
				this.attBtn.setClickable(true);
				resetAttBtn();
			} else if (requestId == 9) { // 删除关注(退出圈子)
				// Leave succeeded: the member count drops by one, for example 6 becomes 5, the
				// join button comes back, and the customer's attend count is decremented.
				if (data.isSuccess()) {
					this.cancelAttBtn.setVisibility(View.GONE);
					this.attBtn.setVisibility(View.VISIBLE);
					int memberCount = this.cmyInfo.getMemberCount() - 1;
					this.cmyInfo.setMemberCount(memberCount);
					this.memberCountTv.setText(String.valueOf(memberCount));
					Long popId = this.customer.getPopId();
					this.cmyDb.joinCommunity(popId, cmyInfo.getId());
					int count = this.customer.getAttendCmyCount() - 1;
					this.customer.setAttendCmyCount(count);
				} else {
					showShortToast(data.getErrorMsg());
				}

				resetCancelAttBtn();
			} else if (requestId == 10) { // 删除社区
				// Delete reply: no success check is made. The local record is removed for this
				// user and the caller receives result code -4.
				dismissLoading();
					
				this.cmyDb.removeCommunity(cmyInfo.getId(),this.customer.getPopId().intValue());
					
					Thread.sleep(1000L);
					this.setResult(-4);
					this.finish();
					return;						
			} else {
				Thread.sleep(1000L);
				this.finish();
				return;
			}
			// The "cmy" extra carries the field cmyInfo, not the community object parsed in the
			// create branch.
			if (this.cmyInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("cmy", cmyInfo);
				setResult(RESULT_OK, intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Place-search reply (10009). Each parsed place gets its distance from latitude and longitude,
	 * the list is sorted by DistanceComparator, and the three parallel lists are refilled in that
	 * order. If parsing returns null, the previous lists stay as they were.
	 */
	@Override
	public final void onStringReceived(int requestId, String s) {
		super.onStringReceived(requestId, s);
		if (10009 == requestId) {
			this.nearbyLocations = HttpUtil.parseLocationResults(s);
			if (this.nearbyLocations != null) {
				// Cleared before refilling so results from an earlier search never mix with new
				// ones.
				this.cmyNames.clear();
				this.cmyAddresses.clear();
				this.cmyDistances.clear();
				for (int i = 0; i < this.nearbyLocations.size(); i++) {
					CurrentLocationResult place = this.nearbyLocations
							.get(i);
					place.calDistance(this.latitude, this.longitude);

				}
				// Sorting before filling keeps each index in the parallel lists equal to the same
				// index in nearbyLocations, which the picker result uses.
				DistanceComparator comparator = new DistanceComparator(this);
				Collections.sort(this.nearbyLocations, comparator);
				for (int i = 0; i < this.nearbyLocations.size(); i++) {
					CurrentLocationResult place = this.nearbyLocations
							.get(i);
					String name = place.getName();
					this.cmyNames.add(name);
					this.cmyAddresses.add(place.getAddress());
					this.cmyDistances.add(place.getShow_dis());

				}

			}
			this.locating = false;
		}
	}

	/**
	 * Opens CommonUpdateActivity to edit one text field, with the cancel and save labels. The
	 * edited text comes back to onActivityResult under requestId as the "result" extra. Only the
	 * name editor gets the naming hint subtitle.
	 */
	public final void showEditDialog(String cancelText, String title,
			String content, int count, int requestId) {
		DialogConfig picture = new DialogConfig(
				2, "取消", "保存", cancelText);

		UpdateInfo info = new UpdateInfo();
		info.title = title;
		info.picture = picture;
		info.content = content;
		info.enabled = false;
		info.count = count;
		if (requestId == REQ_NAME.intValue()) {
			info.subtitle = "建议社区命名如：XX小区，XX族，XX中心等";
		}
		CommonUpdateActivity.start(this, info, requestId);
	}

	/**
	 * Only RESULT_OK returns are handled. In view mode each edit is sent to the server at once. In
	 * create mode the value is only shown on screen and goes to the server on save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// Place picker: the returned position indexes nearbyLocations, and positions
				// outside the list are ignored. For example, position 3 with three places leaves
				// the address unchanged.
				if (12 == requestCode) {
					Bundle places = data.getExtras();
					int position = places.getInt("position");
					if ((this.nearbyLocations != null)
							&& (this.nearbyLocations.size() > position)) {
						CurrentLocationResult place = this.nearbyLocations
								.get(position);
						String address = place.getAddress();
						this.addrTv.setText(address);
						this.addrTv.setSelected(true);
					}
				} else if (requestCode == REQ_NAME.intValue()) {
					Bundle name = data.getExtras();
					String result = name.getString("result");
					nameTv.setText(result);
					// The update sends a community holding only the id and the one changed field,
					// as JSON under "cmy", together with popId.
					if (viewMode) {
						String url = ConsumerUrls.updateCmyUrl;
						SelvotoData selvotoData = new SelvotoData();
						Map<String, Object> params = new HashMap<String, Object>();
						CommunityCommunityinfo communityInfo = new CommunityCommunityinfo();
						communityInfo.setId(cmyInfo.getId());
						communityInfo.setCmyName(result);
						selvotoData.putContent("popId",
								customer.getPopId());
						selvotoData.putContent("cmy",
								JsonUtil.toJson2(communityInfo));
						params.put("selvotoData", selvotoData);
						requestWithParams(REQ_UPDATE_INFO, url, params);
					}
				} else if (requestCode == REQ_COMMENT.intValue()) {
					Bundle comment = data.getExtras();
					String result = comment.getString("result");
					commentTv.setText(result);
					if (viewMode) {
						String url = ConsumerUrls.updateCmyUrl;
						SelvotoData selvotoData = new SelvotoData();
						Map<String, Object> params = new HashMap<String, Object>();
						CommunityCommunityinfo communityInfo = new CommunityCommunityinfo();
						communityInfo.setId(cmyInfo.getId());
						communityInfo.setCmyComment(result);
						selvotoData.putContent("popId",
								customer.getPopId());
						selvotoData.putContent("cmy",
								JsonUtil.toJson2(communityInfo));
						params.put("selvotoData", selvotoData);
						requestWithParams(REQ_UPDATE_INFO, url, params);
					}
				} else if (requestCode == 1) {
					Bitmap bmp = BitmapUtils.loadCompressedBitmap(photoPath);
					headPicIv.setImageBitmap(bmp);

					if (viewMode) {
						String url = ConsumerUrls.updateCmyUrl;
						SelvotoData selvotoData = new SelvotoData();
						Map<String, Object> params = new HashMap<String, Object>();
						if (photoPath != null) {
							List<File> file = new ArrayList<File>();
							file.add(new File(photoPath));
							params.put("photoFileUrls", file);
						}
						CommunityCommunityinfo communityInfo = new CommunityCommunityinfo();
						communityInfo.setId(cmyInfo.getId());
						selvotoData.putContent("popId", customer.getPopId());
						selvotoData.putContent("cmy",
								JsonUtil.toJson2(communityInfo));
						params.put("selvotoData", selvotoData);
						requestWithParams(REQ_UPDATE_INFO, url, params);
					}
				} else if (requestCode == 0) {
					// Code 0 resolves the local path from the returned URI. The upload uses ID 11,
					// so the reply copies the server's new picture URL into cmyInfo.
					photoPath = BitmapUtils.getDisplayName(this, data.getData());

					Bitmap bmp = BitmapUtils.loadCompressedBitmap(photoPath);
					headPicIv.setImageBitmap(bmp);

					if (viewMode) {
						String url = ConsumerUrls.updateCmyUrl;
						SelvotoData selvotoData = new SelvotoData();
						Map<String, Object> params = new HashMap<String, Object>();
						if (photoPath != null) {
							List<File> file = new ArrayList<File>();
							file.add(new File(photoPath));
							params.put("photoFileUrls", file);
						}
						CommunityCommunityinfo communityInfo = new CommunityCommunityinfo();
						communityInfo.setId(cmyInfo.getId());
						selvotoData.putContent("cmy",
								JsonUtil.toJson2(communityInfo));
						selvotoData.putContent("popId", customer.getPopId());
						params.put("selvotoData", selvotoData);
						requestWithParams(11, url, params);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Routes clicks from the views registered in onCreate by comparing their ids. The join, leave,
	 * delete and save branches each swallow their own exceptions.
	 */
	public void onClick(View v) {
		int id = v.getId();
		// The creator avatar opens a profile: the community creator when cmyInfo is set, otherwise
		// the current customer.
		if (this.creatorIv.getId() == id) {
			Long popId = this.cmyInfo != null ? this.cmyInfo
					.getFcmyCreatorPopId() : this.customer.getPopId();
			Long currPopId = this.customer.getPopId();
			PeopleDetailInfoActivity.startWithConsumer(this, popId, currPopId, null);
		} else if (this.attBtn.getId() == id) { // 关注，加入圈子
			try {
				Integer limit = this.customer.getAttCmyLimit();

				// Join limit check. For example, with a limit of 3 and 3 communities already
				// joined, only the toast is shown and no request is sent.
				if (limit <= this.customer.getAttendCmyCount()) {
					this.showShortToast("您现在的人缘积分,暂时只能添加" + limit + "个社区");
				} else if (this.isNetworkAvailable()) {
					SelvotoData popData = new SelvotoData();
					popData.put("popId", this.customer.getPopId() + "");
					popData.put("cmyId", this.cmyInfo.getId() + "");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("selvotoData", popData);
					requestWithParams(8, ConsumerUrls.addSingleAttUrl, params);
					// The UI is switched to joined before the reply arrives, and the button is
					// locked with a busy label. onDataReceived or onTaskError then restores the
					// button.
					this.memberNextIv.setVisibility(View.VISIBLE);
					this.joined = true;
					this.attBtn.setClickable(false);
					this.attBtn.setText("操作中...");
				} else {
					this.showShortToast("网络不可用");
				}
			} catch (Exception e) {
			}
		} else if (this.cancelAttBtn.getId() == id) { // 取消关注(退出)
			try {
				if (this.isNetworkAvailable()) {
					SelvotoData popData = new SelvotoData();
					popData.put("popId", this.customer.getPopId() + "");
					popData.put("cmyId", this.cmyInfo.getId() + "");
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("selvotoData", popData);
					requestWithParams(9, ConsumerUrls.cancelSingleAttUrl,
							params);
					// Leaving is also shown in advance; a failure in onTaskError restores the
					// joined state.
					this.memberNextIv.setVisibility(View.GONE);
					this.joined = false;
					this.cancelAttBtn.setClickable(false);
					this.cancelAttBtn.setText("操作中...");
				} else {
					this.showShortToast("网络不可以用");
				}
			} catch (Exception e) {
			}
		} else if (this.delBtn.getId() == id) // 删除社区
			try {
				// The delete dialog is created on first use and reused on later clicks.
				if (this.deleteHandler == null) {
					this.deleteHandler = new DeleteCommunityDialog(this);
				}
				this.deleteHandler.show();
			} catch (Exception e) {
			}
		else if (this.cancelBtn.getId() == id) // 取消
			try {
				this.finish();
			} catch (Exception e) {
			}
		else if (this.saveBtn.getId() == id) // 保存
			try {
				// Both title buttons are disabled so a save cannot be sent twice. Every validation
				// failure below re-enables them, and a reply or network failure does the same.
				this.cancelBtn.setClickable(false);
				this.saveBtn.setClickable(false);
				boolean continueFlag;
				String name = this.nameTv.getText().toString();
				String comment = this.commentTv.getText().toString();
				String address = this.addrTv.getText().toString();
				SelvotoData popData = new SelvotoData();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("selvotoData", popData);
				// Validation order: empty name, empty comment, empty address (view mode only),
				// name over 10 characters, comment over 30 characters. For example, an
				// 11-character name is rejected with a toast.
				if (name.equals("")) {
					this.showShortToast("社区名不能为空");
					this.cancelBtn.setClickable(true);
					this.saveBtn.setClickable(true);

					continueFlag = false;
				} else if ((comment == null) || (comment.equals(""))) {
					this.showShortToast("社区简介不能为空");
					this.cancelBtn.setClickable(true);
					this.saveBtn.setClickable(true);

					continueFlag = false;
				} else {
					
					if(this.viewMode && StringUtil.isEmpty(address)){
						this.showShortToast("创建位置不能为空");
						this.cancelBtn.setClickable(true);
						this.saveBtn.setClickable(true);

						continueFlag = false;
					}else if (name.length() > 10) {
						this.showShortToast(String.format("社区名不能超过%s个字", 10));
						this.cancelBtn.setClickable(true);
						this.saveBtn.setClickable(true);
						continueFlag = false;
					} else {

						if (comment.length() > 30) {
							this.showShortToast(String.format("社区简介不能超过%s个字", 30));
							this.cancelBtn.setClickable(true);
							this.saveBtn.setClickable(true);
							continueFlag = false;
						} else {
							continueFlag = true;
						}
					}
				}

				if (continueFlag) {

					// Only non-empty fields are put on the new community object, and the photo is
					// attached only if one was picked.
					popData.putContent("popId", this.customer.getPopId() + "");
					CommunityCommunityinfo cmyInfo = new CommunityCommunityinfo();
					if (StringUtil.isNotEmpty(name)) {
						cmyInfo.setCmyName(name);
					}
					if (StringUtil.isNotEmpty(comment)) {
						cmyInfo.setCmyComment(comment);
					}
					if (StringUtil.isNotEmpty(address)) {
						cmyInfo.setCreate_addr(address);
					}
					if (this.photoPath != null) {
						List<File> files = new ArrayList<File>();
						files.add(new File(this.photoPath));
						params.put("photoFileUrls", files);
					}
					String cmyUrl = ConsumerUrls.createCmyUrl;
					int requestId = REQ_CREATE;
					// View mode sends an update carrying the existing id, whose reply copies the
					// texts. Create mode shows a loading indicator, which is closed in the
					// REQ_CREATE reply branch or in onTaskError.
					if (this.viewMode) {
						cmyUrl = ConsumerUrls.updateCmyUrl;
						requestId = REQ_UPDATE_INFO;
						cmyInfo.setId(this.cmyInfo.getId());
					} else {
						this.showLoading("请稍后...");
						cmyUrl = ConsumerUrls.createCmyUrl;
						requestId = REQ_CREATE;
						cmyInfo.setLatitude(longitude);
						cmyInfo.setLongitude(latitude);
					}
					popData.put("cmy", JsonUtil.toJson2(cmyInfo));
					requestWithParams(requestId, cmyUrl, params);
				}

			} catch (Exception e) {
			}
	}

	/**
	 * Setup order matters: the layout, customer, managers and title-bar views must exist before
	 * initViews reads them, and listeners are attached only after initViews has found the views. A
	 * ForceExitException or any other exception stops setup silently.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			super.setContentView(R.layout.setting_create_cmy);
			this.customer = BaseApp.requireCustomer();
			this.cmyDb = new CommunityManager();
			imageLoader = new ImageLoader(this);
			this.cmyStore = new LoginManager(this);

			this.cmyNames = new ArrayList<String>();
			this.cmyAddresses = new ArrayList<String>();
			this.cmyDistances = new ArrayList<String>();
			this.helper = new AddressHandler(this);
			TitleBarViews titleBar = TitleBarHelper.createTitleBar(2, this, "取消", "保存", "创建社区");
			this.saveBtn = titleBar.rightBtn;
			this.cancelBtn = titleBar.leftBtn;
			this.titleTv = titleBar.centerText;

			// Any extras at all switch on view mode and are loaded into a fresh cmyInfo.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				this.cmyInfo = new CommunityCommunityinfo();
				this.viewMode = true;
				cmyInfo.loadBundle(bundle);
			} else {
				this.viewMode = false;

				// Searches for places near BaseApp's coordinates; the reply arrives in
				// onStringReceived as 10009.
				String url = buildPlaceSearchUrl(null, BaseApp.latitude,
						BaseApp.longitude);

				requestWithCallback(10009, url);
				this.locating = true; // 设置正在定位
				this.cmyInfo = new CommunityCommunityinfo();
			}

			initViews();
			memberCountLayout.setOnClickListener(new MemberListClickListener(
					this));
			creatorIv.setOnClickListener(this);
			addrView.setOnClickListener(new PoiClickListener(this));
			attBtn.setOnClickListener(this);
			cancelAttBtn.setOnClickListener(this);
			delBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
			// The save button and the name, photo and comment editors get listeners only in create
			// mode or for the creator, so other viewers cannot open them.
			if (!this.viewMode
					|| this.customer.getPopId().longValue() == this.cmyInfo
							.getFcmyCreatorPopId().longValue()) {
				saveBtn.setOnClickListener(this);
				View nameLayout = (View) this.nameTv.getParent();
				nameLayout.setOnClickListener(new CmyNameEditClickListener(
						this));
				View headLayout = (View) this.headPicIv.getParent();
				headLayout
						.setOnClickListener(new PhotoDialogClickListener(this));
				View commentLayout = (View) this.commentTv.getParent();
				commentLayout
						.setOnClickListener(new CmyIntroEditClickListener(this));
			}

			if (this.viewMode) {// 查看社区详情
				titleTv.setText("查看社区");

				if (StringUtil.isNotEmpty(cmyInfo.getCmyCreateTime())) {
					createTimeTv.setText(cmyInfo.getCmyCreateTime());
				}
				nameTv.setText(cmyInfo.getCmyName());
				commentTv.setText(cmyInfo.getCmyComment());
				maxCountTv.setText(String.valueOf(cmyInfo.getMemberMax()));
				// A stored member count of 0 is shown as 1. Any other count is shown as it is, for
				// example 4 stays 4.
				if (cmyInfo.getMemberCount().intValue() == 0)
					memberCountTv.setText("1");
				else {
					memberCountTv.setText(String.valueOf(cmyInfo
							.getMemberCount()));
				}
				if (StringUtil.isNotEmpty(cmyInfo.getCmyPicUrl())) {
					String cmyImg = ServerConfig.baseUrl + cmyInfo.getCmyPicUrl();
					imageLoader.displayImage(cmyImg, headPicIv, 5);
				}
				// A creator id of 0 skips the creator lookup, and the creator row keeps its layout
				// defaults.
				if (cmyInfo.getFcmyCreatorPopId().longValue() != 0L) {// 加载社区创建者信息
					SelvotoData popData = new SelvotoData();
					popData.put("popId", cmyInfo.getFcmyCreatorPopId()
							.toString());
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("selvotoData", popData);
					requestWithParams(REQ_LOAD_CREATOR,
							StrangerUrls.consumerBaseInfoUrl, params);
					
				}
				String address =  cmyInfo.getCreate_addr();
				if(StringUtil.isNotEmpty(address)){
					this.addrTv.setText(address);
				}

				this.addrLoading.setVisibility(View.GONE);
					
					// View mode always asks the server for the current community data, and the
					// REQ_LOAD_CMY branch replaces cmyInfo with it.
					SelvotoData popData = new SelvotoData();
					popData.put("cmyId", String.valueOf(cmyInfo.getId()));
					popData.put("popId", this.customer.getPopId().toString());
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("selvotoData", popData);
					requestWithParams(REQ_LOAD_CMY, ConsumerUrls.findCmyInfoUrl, params);

			} else { // 创建新的社区
			
				String headPicUrl = ServerConfig.baseUrl + customer.getFheadPicUrl();
				imageLoader.displayImage(headPicUrl, this.creatorIv, 5);
				String nickName = this.customer.getNickName();
				// If the customer's nickname is empty, the account name is shown instead.
				if (StringUtil.isEmpty(nickName, true))
					nickName = this.customer.getPopAccount();
				this.creatorTv.setText(nickName);
				Integer score = this.customer.getPopScore();
				// The member maximum shown is read from the blank community after calCmyLv has
				// been given the customer's score.
				this.cmyInfo.calCmyLv(score);
				this.cmyInfo.getMemberMax();
				this.maxCountTv.setText(String.valueOf(cmyInfo.getMemberMax()));
				this.memberCountTv.setText("0");
				// A location update is requested and LocationWaitRunnable starts on its own
				// thread. A cached address is shown at once with the picker arrow; otherwise
				// AddressWaitRunnable is started on another thread.
				BaseApp.locationClient.requestLocation();
				Thread waitThread = new Thread(new LocationWaitRunnable(this));
				waitThread.start();
				String locAddr = BaseApp.location.getAddr();
				if(!StringUtil.isEmpty(locAddr)){
					this.addrTv.setText(locAddr);
					this.addrLoading.setVisibility(View.GONE);
					this.addrNextIv.setVisibility(View.VISIBLE);
					this.addrTv.setSelected(true);
				}else{
				Thread addrThread = new Thread(new AddressWaitRunnable(this));
				addrThread.start();
				}
			}
		} catch (ForceExitException e) {
		} catch (Exception e) {
		}
	}

}
