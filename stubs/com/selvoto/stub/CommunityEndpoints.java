/*
 * Part of the stand-in backend (see StubServer): communities. They are kept in
 * StubStore.communities, who joined which in StubStore.cmyAttentions (the creator joins the one he
 * creates, and can't leave it); a community's memberCount and an account's attendCmyCount and
 * createCmyCount follow those rows. The list of one user's communities (ConsumerUrls.myAttCmyUrl)
 * is answered by HelpEndpoints from the same rows. Also the place search the create screen asks of
 * Baidu's place API (BaseUi.buildPlaceSearchUrl at ServerConfig.placeUrl), answered in that API's
 * own form from the places in StubStore.places.
 */
package com.selvoto.stub;

import static com.selvoto.stub.HelpEndpoints.copy;
import static com.selvoto.stub.HelpEndpoints.distance;
import static com.selvoto.stub.HelpEndpoints.id;
import static com.selvoto.stub.HelpEndpoints.number;
import static com.selvoto.stub.HelpEndpoints.page;
import static com.selvoto.stub.HelpEndpoints.pageIndex;
import static com.selvoto.stub.HelpEndpoints.publicView;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.model.CurrentLocationResult;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.GradeLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CommunityEndpoints {
	/** Members a community may hold (the app shows 2000 too). */
	static final int MEMBER_MAX = 2000;
	/** Score needed to create a community (SettingMyAttentionCreateClickListener). */
	static final int CREATE_SCORE = 50;

	static void register(final StubServer server) {
		final StubStore store = server.store;
		// community!xFindNearCmyListAction.do {popId, pageIndex, description, latitude, longitude,
		// [isVip], [creatorId]} -> cmy_list, nearest first, each with its distance
		server.on(StubServer.path(HelpUrls.nearCmyListUrl), (request, reply) -> {
			final double lat = number(request.get("latitude"));
			final double lng = number(request.get("longitude"));
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				reply.error("位置无效");
				return;
			}
			List<CommunityCommunityinfo> found = new ArrayList<CommunityCommunityinfo>();
			for (CommunityCommunityinfo community : matching(store, request)) {
				CommunityCommunityinfo item = copy(community, CommunityCommunityinfo.class);
				item.setDistance(meters(lat, lng, community.getLatitude(), community.getLongitude()));
				item.setShow_dis(distance(item.getDistance()));
				found.add(item);
			}
			Collections.sort(found, Comparator.comparingDouble(CommunityCommunityinfo::getDistance));
			reply.putJson("cmy_list", page(found, pageIndex(request)));
		});
		// community!xFindCmyListAction.do {popId, pageIndex, [description], [isVip], [creatorId]}
		// -> cmy_list, newest first
		server.on(StubServer.path(HelpUrls.cmyListUrl), (request, reply) -> {
			List<CommunityCommunityinfo> found = matching(store, request);
			Collections.sort(found, (a, b) -> Integer.compare(b.getId(), a.getId()));
			reply.putJson("cmy_list", page(found, pageIndex(request)));
		});
		// community!findCmyInfoAction.do {cmyId, popId} -> cmy
		server.on(StubServer.path(ConsumerUrls.findCmyInfoUrl), (request, reply) -> {
			CommunityCommunityinfo community = store.communities.get(id(request.get("cmyId")));
			if (community == null) {
				reply.error("社区不存在");
			} else {
				reply.putJson("cmy", community);
			}
		});
		// community!createCmyAction.do {popId, cmy {cmyName, cmyComment, create_addr, latitude,
		// longitude}} + the picture as files -> cmy
		server.on(StubServer.path(ConsumerUrls.createCmyUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			CommunityCommunityinfo posted = StubServer.GSON.fromJson(request.get("cmy"), CommunityCommunityinfo.class);
			if (account == null) {
				reply.error("用户不存在");
				return;
			}
			String refused = refusal(posted == null ? null : posted.getCmyName(), posted == null ? null : posted.getCmyComment(), true);
			int maxCount = new GradeLevel(account.getPopScore()).getType();
			if (refused != null) {
				reply.error(refused);
			} else if (account.getPopScore() < CREATE_SCORE) {
				reply.error("您的积分尚未达到" + CREATE_SCORE + "分，无法创建社区");
			} else if (created(store, account.getPopId()) >= maxCount) {
				reply.error("你最多能创建" + maxCount + "个社区");
			} else {
				CommunityCommunityinfo community = new CommunityCommunityinfo();
				community.setId((int) store.nextId());
				community.setCmyName(posted.getCmyName());
				community.setCmyComment(posted.getCmyComment());
				community.setCreate_addr(posted.getCreate_addr());
				community.setLatitude(posted.getLatitude());
				community.setLongitude(posted.getLongitude());
				community.setFcmyCreatorPopId(account.getPopId());
				community.setCmyCreateTime(DateUtils.formatNow());
				community.setShowTime(community.getCmyCreateTime());
				community.setCmyLv(1);
				community.setIsVip(0);
				community.setMemberMax(MEMBER_MAX);
				if (!request.files.isEmpty()) {
					community.setCmyPicUrl(server.saveFile(request.files.get(0)));
				}
				store.communities.put((long) community.getId(), community);
				join(store, community, account);
				account.setCreateCmyCount(created(store, account.getPopId()));
				reply.putJson("cmy", community);
			}
		});
		// community!updateCmyAction.do {popId, cmy {id, [cmyName], [cmyComment], [create_addr]}} +
		// a new picture as files -> cmy
		server.on(StubServer.path(ConsumerUrls.updateCmyUrl), (request, reply) -> {
			CommunityCommunityinfo posted = StubServer.GSON.fromJson(request.get("cmy"), CommunityCommunityinfo.class);
			CommunityCommunityinfo community = posted == null ? null : store.communities.get((long) posted.getId());
			String refused = posted == null ? null : refusal(posted.getCmyName(), posted.getCmyComment(), false);
			if (community == null) {
				reply.error("社区不存在");
			} else if (!community.getFcmyCreatorPopId().equals(id(request.get("popId")))) {
				reply.error("你不是创建人");
			} else if (refused != null) {
				reply.error(refused);
			} else {
				if (posted.getCmyName() != null) {
					community.setCmyName(posted.getCmyName());
				}
				if (posted.getCmyComment() != null) {
					community.setCmyComment(posted.getCmyComment());
				}
				if (posted.getCreate_addr() != null) {
					community.setCreate_addr(posted.getCreate_addr());
				}
				if (!request.files.isEmpty()) {
					community.setCmyPicUrl(server.saveFile(request.files.get(0)));
				}
				reply.putJson("cmy", community);
			}
		});
		// community!addSingleAttAction.do {popId, cmyId}: join one
		server.on(StubServer.path(ConsumerUrls.addSingleAttUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			CommunityCommunityinfo community = store.communities.get(id(request.get("cmyId")));
			int limit = account == null ? 0 : new GradeLevel(account.getPopScore()).getIcon();
			if (account == null || community == null) {
				reply.error(account == null ? "用户不存在" : "社区不存在");
			} else if (isMember(store, community, account.getPopId())) {
				reply.error("你已经加入该社区");
			} else if (members(store, community).size() >= (community.getMemberMax() == null ? MEMBER_MAX : community.getMemberMax())) {
				reply.error("社区成员已满");
			} else if (joined(store, account.getPopId()) >= limit) {
				reply.error("您现在的人缘积分,暂时只能添加" + limit + "个社区");
			} else {
				join(store, community, account);
			}
		});
		// community!cancelSingleAttAction.do {popId, cmyId}: leave one
		server.on(StubServer.path(ConsumerUrls.cancelSingleAttUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			CommunityCommunityinfo community = store.communities.get(id(request.get("cmyId")));
			if (account == null || community == null) {
				reply.error(account == null ? "用户不存在" : "社区不存在");
			} else if (community.getFcmyCreatorPopId().equals(account.getPopId())) {
				reply.error("身为创建人的你,一定要加入社区");
			} else if (!isMember(store, community, account.getPopId())) {
				reply.error("你还没有加入该社区");
			} else {
				leave(store, community, account.getPopId());
			}
		});
		// consumer!findConsumerAttCmyMaxAction.do {popId} -> maxCount: how many communities the
		// user's score lets him join
		server.on(StubServer.path(ConsumerUrls.consumerAttCmyMaxUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
			} else {
				reply.put("maxCount", String.valueOf(new GradeLevel(account.getPopScore()).getIcon()));
			}
		});
		// community!addAttendCmyAction.do {popId, cmyIds [id, ...]}: join several at once
		server.on(StubServer.path(ConsumerUrls.addAttendCmyUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			List<Long> ids = request.get("cmyIds") == null ? null
					: StubServer.GSON.<List<Long>>fromJson(request.get("cmyIds"), new TypeToken<List<Long>>() {}.getType());
			if (account == null) {
				reply.error("用户不存在");
				return;
			}
			if (ids == null || ids.isEmpty()) {
				reply.error("请选择社区");
				return;
			}
			List<CommunityCommunityinfo> toJoin = new ArrayList<CommunityCommunityinfo>();
			for (Long cmyId : ids) {
				CommunityCommunityinfo community = store.communities.get(cmyId);
				if (community == null) {
					reply.error("社区不存在");
					return;
				}
				if (!isMember(store, community, account.getPopId()) && !toJoin.contains(community)) {
					toJoin.add(community);
				}
			}
			int limit = new GradeLevel(account.getPopScore()).getIcon();
			if (joined(store, account.getPopId()) + toJoin.size() > limit) {
				reply.error("你最多能加入" + limit + "个社区");
				return;
			}
			for (CommunityCommunityinfo community : toJoin) {
				join(store, community, account);
			}
		});
		// community!deleteCmyAction.do {popId, cmyId}: the creator removes his community
		server.on(StubServer.path(ConsumerUrls.deleteCmyUrl), (request, reply) -> {
			CommunityCommunityinfo community = store.communities.get(id(request.get("cmyId")));
			if (community == null) {
				reply.error("社区不存在");
			} else if (!community.getFcmyCreatorPopId().equals(id(request.get("popId")))) {
				reply.error("你不是创建人");
			} else {
				for (Long member : members(store, community)) {
					leave(store, community, member);
				}
				store.communities.remove((long) community.getId());
				ConsumerUseraccount creator = store.accounts.get(community.getFcmyCreatorPopId());
				if (creator != null) {
					creator.setCreateCmyCount(created(store, creator.getPopId()));
				}
			}
		});
		// community!xFindCmyMemberAction.do {popId, cmyId, pageIndex, [sex] (2: all)} ->
		// consumer_list, in the order they joined
		server.on(StubServer.path(StrangerUrls.cmyMemberUrl), (request, reply) -> {
			CommunityCommunityinfo community = store.communities.get(id(request.get("cmyId")));
			if (community == null) {
				reply.error("社区不存在");
				return;
			}
			String sex = request.get("sex");
			List<ConsumerUseraccount> found = new ArrayList<ConsumerUseraccount>();
			for (Long member : members(store, community)) {
				ConsumerUseraccount account = store.accounts.get(member);
				if (account != null && (sex == null || "2".equals(sex) || sex.equals(String.valueOf(account.getSex())))) {
					found.add(publicView(account));
				}
			}
			reply.putJson("consumer_list", page(found, pageIndex(request)));
		});
		// consumer!findConsumerBaseInfoAction.do {popId} -> consumer (what others may see of him)
		server.on(StubServer.path(StrangerUrls.consumerBaseInfoUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
			} else {
				reply.putJson("consumer", publicView(account));
			}
		});
		// Baidu place API, GET place/search?query=&location=lat,lng&radius=&output=json -> {"status",
		// "results": [{name, location {lat, lng}, address, uid, tag}]}: the kept places of that
		// category (tag or name) within the radius
		server.on("place/search", (request, reply) -> {
			String query = request.fields.get("query");
			String[] at = String.valueOf(request.fields.get("location")).split(",");
			double lat = number(at[0]);
			double lng = at.length > 1 ? number(at[1]) : 0;
			String radius = request.fields.get("radius");
			List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
			for (CurrentLocationResult place : store.places) {
				boolean kind = query == null || query.isEmpty() || contains(place.getTag(), query) || contains(place.getName(), query);
				double m = meters(lat, lng, place.getLatitude(), place.getLongitude());
				if (kind && (radius == null || m <= number(radius))) {
					Map<String, Object> location = new HashMap<String, Object>();
					location.put("lat", place.getLatitude());
					location.put("lng", place.getLongitude());
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("name", place.getName());
					result.put("location", location);
					result.put("address", place.getAddress());
					result.put("uid", place.getUid());
					result.put("tag", place.getTag());
					results.add(result);
				}
			}
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("status", "OK");
			json.put("results", results);
			reply.raw(StubServer.GSON.toJson(json));
		});
	}

	/** The communities that fit a list request's keyword (name or intro), isVip and creatorId. */
	static List<CommunityCommunityinfo> matching(StubStore store, StubServer.Request request) {
		String keyword = request.get("description");
		String isVip = request.get("isVip");
		String creatorId = request.get("creatorId");
		List<CommunityCommunityinfo> found = new ArrayList<CommunityCommunityinfo>();
		for (CommunityCommunityinfo community : store.communities.values()) {
			if ((keyword == null || keyword.isEmpty() || contains(community.getCmyName(), keyword)
					|| contains(community.getCmyComment(), keyword))
					&& (isVip == null || isVip.equals(String.valueOf(community.getIsVip())))
					&& (creatorId == null || creatorId.equals(String.valueOf(community.getFcmyCreatorPopId())))) {
				found.add(community);
			}
		}
		return found;
	}

	/** Why a name and intro can't be taken (create: both needed), or null. */
	static String refusal(String name, String comment, boolean create) {
		if (create && (name == null || name.trim().isEmpty()) || name != null && name.trim().isEmpty()) {
			return "社区名不能为空";
		} else if (name != null && name.length() > 10) {
			return "社区名不能超过10个字";
		} else if (create && (comment == null || comment.trim().isEmpty()) || comment != null && comment.trim().isEmpty()) {
			return "社区简介不能为空";
		} else if (comment != null && comment.length() > 30) {
			return "社区简介不能超过30个字";
		}
		return null;
	}

	/** The popIds of a community's members, in the order they joined. */
	static List<Long> members(StubStore store, CommunityCommunityinfo community) {
		List<Long> members = new ArrayList<Long>();
		for (CommunityAttentioncommunity row : store.cmyAttentions) {
			if (row.getFcmyId() == community.getId()) {
				members.add(row.getFpopId());
			}
		}
		return members;
	}

	static boolean isMember(StubStore store, CommunityCommunityinfo community, Long popId) {
		return members(store, community).contains(popId);
	}

	/** How many communities a user has joined (his own included). */
	static int joined(StubStore store, Long popId) {
		int count = 0;
		for (CommunityAttentioncommunity row : store.cmyAttentions) {
			if (popId.equals(row.getFpopId()) && store.communities.containsKey(row.getFcmyId())) {
				count++;
			}
		}
		return count;
	}

	static int created(StubStore store, Long popId) {
		int count = 0;
		for (CommunityCommunityinfo community : store.communities.values()) {
			if (popId.equals(community.getFcmyCreatorPopId())) {
				count++;
			}
		}
		return count;
	}

	static void join(StubStore store, CommunityCommunityinfo community, ConsumerUseraccount account) {
		CommunityAttentioncommunity row = new CommunityAttentioncommunity();
		row.setId(store.nextId());
		row.setFcmyId((long) community.getId());
		row.setFpopId(account.getPopId());
		row.setAttentTime(DateUtils.formatNow());
		store.cmyAttentions.add(row);
		community.setMemberCount(members(store, community).size());
		account.setAttendCmyCount(joined(store, account.getPopId()));
	}

	static void leave(StubStore store, CommunityCommunityinfo community, Long popId) {
		for (CommunityAttentioncommunity row : store.cmyAttentions) {
			if (row.getFcmyId() == community.getId() && popId.equals(row.getFpopId())) {
				store.cmyAttentions.remove(row);
			}
		}
		community.setMemberCount(members(store, community).size());
		ConsumerUseraccount account = store.accounts.get(popId);
		if (account != null) {
			account.setAttendCmyCount(joined(store, popId));
		}
	}

	static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	/** Great-circle distance in metres between two positions. */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1);
		double b = Math.toRadians(lat2);
		double dLng = Math.toRadians(lng1 - lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((a - b) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2)));
		return s * 6378137;
	}
}
