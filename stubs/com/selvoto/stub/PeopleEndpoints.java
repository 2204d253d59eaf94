/*
 * Part of the stand-in backend (see StubServer): people nearby, a person's profile, relations
 * (invite and answer, remark name, delete, block), reporting a user, the relation list, finding a
 * user, the score rankings and the ranking share log.
 *
 * A user's place is the last one the app posted for them: the position of their own nearby
 * request (kept in StubStore.positions), else the one of their last login statistics, else where
 * they registered. Relations are kept in StubStore.relations, a row per direction (fpopId sees
 * ffriendPopId, with its type, remark name and block flag); an accepted invitation makes a type 3
 * relation both ways.
 */
package com.selvoto.stub;

import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.FriendUrls;
import com.selvoto.android.api.ShareUrls;
import com.selvoto.android.api.StrangerUrls;
import com.selvoto.android.model.pojo.consumer.ConsumerDataStat;
import com.selvoto.android.model.pojo.consumer.ConsumerInvite;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.model.pojo.share.LogShareRanking;
import com.selvoto.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

final class PeopleEndpoints {
	/** How far "nearby" reaches, in metres. */
	static final double NEARBY_RADIUS = 10000;
	/** How many users a ranking holds. */
	static final int TOP_N = 12;
	/** A relation made by an accepted invitation (both ways). */
	static final int INVITED_RELATION = 3;
	/** The score an invitation needs (the app checks it too), and what sharing the ranking earns once a day. */
	static final int INVITE_SCORE = 25;
	static final int SHARE_SCORE = 2;

	static void register(final StubServer server) {
		final StubStore store = server.store;
		// stranger!xFindAroundStrangerPopIdListAction.do {popId, longitude, latitude, sex 0 men / 1
		// women / 2 all} -> stranger_list: those within NEARBY_RADIUS, nearest first, with each one's distance
		server.on(StubServer.path(StrangerUrls.aroundStrangerIdListUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			if (me == null) {
				reply.error("用户不存在");
				return;
			}
			double lat = Double.parseDouble(request.get("latitude"));
			double lng = Double.parseDouble(request.get("longitude"));
			store.positions.put(me.getPopId(), new double[] { lat, lng });
			int sex = request.get("sex") == null ? 2 : Integer.parseInt(request.get("sex"));
			List<ConsumerUseraccount> near = new ArrayList<ConsumerUseraccount>();
			final java.util.Map<Long, Double> distances = new java.util.HashMap<Long, Double>();
			for (ConsumerUseraccount other : store.accounts.values()) {
				double[] place = place(store, other);
				if (other.getPopId().equals(me.getPopId()) || place == null || Integer.valueOf(1).equals(other.getIsBlock())
						|| (sex != 2 && other.getSex() != sex)) {
					continue;
				}
				double metres = CommunityEndpoints.meters(lat, lng, place[0], place[1]);
				if (metres > NEARBY_RADIUS) {
					continue;
				}
				ConsumerUseraccount row = seenBy(store, other, me.getPopId());
				row.setDistance(metres >= 1000 ? (int) (metres / 1000) + "km" : Math.round(metres) + "m");
				distances.put(row.getPopId(), metres);
				near.add(row);
			}
			near.sort(Comparator.comparing((ConsumerUseraccount u) -> distances.get(u.getPopId())));
			reply.putJson("stranger_list", near);
		});
		// consumer!xFindConsumerAllInfoByPopIdAction.do {popId (viewer), oppPopId} -> consumer: the
		// profile with the viewer's relation, the photos the viewer may see and the unfinished requests
		server.on(StubServer.path(StrangerUrls.consumerAllInfoUrl), (request, reply) -> {
			ConsumerUseraccount other = store.account(request.get("oppPopId"));
			if (other == null) {
				reply.error("用户不存在");
				return;
			}
			long viewer = Long.parseLong(request.get("popId"));
			ConsumerUseraccount profile = seenBy(store, other, viewer);
			List<PhotoUserphoto> photos = new ArrayList<PhotoUserphoto>();
			for (PhotoUserphoto photo : store.photos.values()) {
				if (photo.getFpopId() == other.getPopId() && PhotoEndpoints.visible(store, photo, viewer)) {
					photos.add(photo);
				}
			}
			photos.sort(Comparator.comparing(PhotoUserphoto::getUploadTime, Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed());
			profile.setPhotos(photos);
			ReqhelpReqhelpinfo last = null;
			long unfinished = 0;
			for (ReqhelpReqhelpinfo req : store.reqhelps.values()) {
				if (other.getPopId().equals(RecordEndpoints.ownerOf(req)) && !Integer.valueOf(2).equals(req.getReqHelpStatus())) {
					unfinished++;
					if (last == null || String.valueOf(req.getReqHelpTime()).compareTo(String.valueOf(last.getReqHelpTime())) > 0) {
						last = req;
					}
				}
			}
			profile.setUf_reqhelp_count(unfinished);
			if (last != null) {
				ReqhelpReqhelpinfo shown = HelpEndpoints.copy(last, ReqhelpReqhelpinfo.class);
				shown.setConsumer(null);
				profile.setLast_reqhelp(shown);
			}
			reply.putJson("consumer", profile);
		});
		// consumer!inviteFriendAction.do {popId, friendId} -> inviteId
		server.on(StubServer.path(FriendUrls.inviteFriendUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			ConsumerUseraccount friend = store.account(request.get("friendId"));
			if (me == null || friend == null || me == friend) {
				reply.error("帐号不存在");
			} else if (me.getPopScore() < INVITE_SCORE) {
				reply.error("积分不足" + INVITE_SCORE + "分");
			} else if (isRelation(relation(store, me.getPopId(), friend.getPopId()))) {
				reply.error("你们已经是缘友");
			} else {
				for (ConsumerInvite invite : store.invites.values()) {
					if (invite.getFromUser().equals(me.getPopId()) && invite.getToUser().equals(friend.getPopId())) {
						reply.put("inviteId", String.valueOf(invite.getId()));
						return;
					}
				}
				ConsumerInvite invite = new ConsumerInvite();
				invite.setId(store.nextId());
				invite.setFromUser(me.getPopId());
				invite.setToUser(friend.getPopId());
				invite.setStartTime(DateUtils.formatDateTime(new Date()));
				store.invites.put(invite.getId(), invite);
				// the invited user hears of it (a push notice over the chat server)
				server.notify(friend.getPopId(), StubServer.notice("opt.confirmFriends", me.getPopId(), "inviteId", invite.getId(),
						"consumer", StubServer.GSON.toJson(seenBy(store, me, friend.getPopId())), "fromUserName", me.getNickName()));
				reply.put("inviteId", String.valueOf(invite.getId()));
			}
		});
		// consumer!dealInviteAction.do {popId (the invited), inviteId, agree "true"/"false"}
		server.on(StubServer.path(FriendUrls.dealInviteUrl), (request, reply) -> {
			ConsumerInvite invite = store.invites.get(Long.valueOf(request.get("inviteId")));
			if (invite == null || !invite.getToUser().equals(Long.valueOf(request.get("popId")))) {
				reply.error("邀请不存在");
				return;
			}
			store.invites.remove(invite.getId());
			boolean agreed = "true".equals(request.get("agree"));
			if (agreed) {
				relate(store, invite.getFromUser(), invite.getToUser());
				relate(store, invite.getToUser(), invite.getFromUser());
			}
			// the inviter hears the answer (a push notice over the chat server)
			ConsumerUseraccount invited = store.accounts.get(invite.getToUser());
			server.notify(invite.getFromUser(), StubServer.notice(agreed ? "stranger.agreeInivte" : "stranger.rejectInivte",
					invited.getPopId(), "inviteId", invite.getId(), "consumer",
					StubServer.GSON.toJson(seenBy(store, invited, invite.getFromUser())), "fromUserName", invited.getNickName()));
		});
		// consumer!updateFriendAliasName.do {popId, oppPopId, aliasName}
		server.on(StubServer.path(ConsumerRelationUrls.updateFriendAliasUrl), (request, reply) -> {
			ConsumerPoprelative rel = ownRelation(store, request, reply);
			if (rel != null) {
				String alias = request.get("aliasName");
				rel.setFriendAliasName(alias == null || alias.trim().isEmpty() ? null : alias);
			}
		});
		// consumer!delRel.do {popId, oppPopId}: ends the relation both ways
		server.on(StubServer.path(ConsumerRelationUrls.delRelUrl), (request, reply) -> {
			ConsumerPoprelative rel = ownRelation(store, request, reply);
			if (rel != null) {
				store.relations.remove(rel);
				ConsumerPoprelative back = relation(store, rel.getFfriendPopId(), rel.getFpopId());
				if (back != null) {
					store.relations.remove(back);
				}
				// the other user's app drops the relation too (a push notice over the chat server)
				server.notify(rel.getFfriendPopId(), StubServer.notice("relative.delete", rel.getFpopId()));
			}
		});
		// consumer!pullBlackList.do {popId, oppPopId}: blocks or unblocks the relation's private messages
		server.on(StubServer.path(ConsumerRelationUrls.pullBlackListUrl), (request, reply) -> {
			ConsumerPoprelative rel = ownRelation(store, request, reply);
			if (rel != null) {
				rel.setIsBlackList(Integer.valueOf(1).equals(rel.getIsBlackList()) ? 0 : 1);
			}
		});
		// complain!complainUserAction.do {popId, oppPopId}: once per reporter and user
		server.on(StubServer.path(ComplainUrls.complainUserUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			ConsumerUseraccount other = store.account(request.get("oppPopId"));
			if (me == null || other == null) {
				reply.error("用户不存在");
			} else if (me == other) {
				reply.error("不能举报自己");
			} else if (!store.userComplaints.computeIfAbsent(other.getPopId(), id -> new HashSet<Long>()).add(me.getPopId())) {
				reply.error("你已举报过该用户");
			}
		});
		// consumer!xFindAllFriendListAction.do {popId} -> friend_list: the user's relations
		server.on(StubServer.path(FriendUrls.allFriendListUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			if (me == null) {
				reply.error("用户不存在");
				return;
			}
			List<ConsumerUseraccount> friends = new ArrayList<ConsumerUseraccount>();
			for (ConsumerPoprelative rel : store.relations) {
				ConsumerUseraccount friend = store.accounts.get(rel.getFfriendPopId());
				if (me.getPopId().equals(rel.getFpopId()) && isRelation(rel) && friend != null) {
					friends.add(seenBy(store, friend, me.getPopId()));
				}
			}
			reply.putJson("friend_list", friends);
		});
		// stranger!fuzzyFindConsumersAction.do {input, pageIndex} -> stranger_list: the users whose
		// account or nickname holds the input, exact accounts first; none at all is an error
		server.on(StubServer.path(FriendUrls.fuzzyFindConsumersUrl), (request, reply) -> {
			final String input = request.get("input") == null ? "" : request.get("input").trim();
			List<ConsumerUseraccount> found = new ArrayList<ConsumerUseraccount>();
			for (ConsumerUseraccount account : store.accounts.values()) {
				if (!input.isEmpty() && (contains(account.getPopAccount(), input) || contains(account.getNickName(), input))) {
					found.add(seenBy(store, account, 0));
				}
			}
			if (found.isEmpty()) {
				reply.error("用户不存在");
				return;
			}
			found.sort(Comparator.comparing((ConsumerUseraccount u) -> !input.equals(u.getPopAccount()))
					.thenComparing(ConsumerUseraccount::getPopId));
			reply.putJson("stranger_list", HelpEndpoints.page(found, HelpEndpoints.pageIndex(request)));
		});
		// top!scoreTopNDailyAction.do / top!scoreTopNWeeklyAction.do -> list: the highest scores
		server.on(StubServer.path(StrangerUrls.topNDailyUrl), (request, reply) -> reply.putJson("list", top(store)));
		server.on(StubServer.path(StrangerUrls.topNWeeklyUrl), (request, reply) -> reply.putJson("list", top(store)));
		// share!shareRankingLogAction.do {share (LogShareRanking), popId} -> isSuccess, and score for
		// the first share of the day
		server.on(StubServer.path(ShareUrls.shareRankingLogUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			LogShareRanking share = request.get("share") == null ? null
					: StubServer.GSON.fromJson(request.get("share"), LogShareRanking.class);
			if (me == null || share == null || share.getFpopId() != me.getPopId()) {
				reply.error("分享记录有误");
				return;
			}
			String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
			boolean first = true;
			for (LogShareRanking earlier : store.rankingShares) {
				first &= !(earlier.getFpopId() == me.getPopId() && today.equals(DateUtils.formatDate(earlier.getShare_time(), "yyyy-MM-dd")));
			}
			share.setId(store.nextId());
			share.setShare_time(new Date());
			store.rankingShares.add(share);
			reply.put("isSuccess", "true");
			if (first) {
				me.addScore(SHARE_SCORE);
				reply.put("score", String.valueOf(SHARE_SCORE));
			}
		});
	}

	/** Where a user was last: their own nearby request, else their last login statistics, else where they registered. */
	static double[] place(StubStore store, ConsumerUseraccount account) {
		double[] place = store.positions.get(account.getPopId());
		if (place != null) {
			return place;
		}
		for (int i = store.consumerStats.size() - 1; i >= 0; i--) {
			ConsumerDataStat stat = StubServer.GSON.fromJson(store.consumerStats.get(i), ConsumerDataStat.class);
			if (stat != null && stat.getFpopId() == account.getPopId() && (stat.getLogin_latitude() != 0 || stat.getLogin_longitude() != 0)) {
				return new double[] { stat.getLogin_latitude(), stat.getLogin_longitude() };
			}
		}
		if (account.getReg_latitude() != 0 || account.getReg_longitude() != 0) {
			return new double[] { account.getReg_latitude(), account.getReg_longitude() };
		}
		return null;
	}

	/** The relation row from one user to another, or null. */
	static ConsumerPoprelative relation(StubStore store, Long from, Long to) {
		for (ConsumerPoprelative rel : store.relations) {
			if (from != null && from.equals(rel.getFpopId()) && to != null && to.equals(rel.getFfriendPopId())) {
				return rel;
			}
		}
		return null;
	}

	static boolean isRelation(ConsumerPoprelative rel) {
		return rel != null && rel.getPoprelType() != null && rel.getPoprelType() > 0;
	}

	/** Makes (or keeps) the relation row from one user to another. */
	private static void relate(StubStore store, Long from, Long to) {
		ConsumerPoprelative rel = relation(store, from, to);
		if (rel == null) {
			rel = new ConsumerPoprelative();
			rel.setId(store.nextId());
			rel.setFpopId(from);
			rel.setFfriendPopId(to);
			rel.setIsBlackList(0);
			rel.setRelDate(DateUtils.formatDateTime(new Date()));
			store.relations.add(rel);
		}
		if (!isRelation(rel)) {
			rel.setPoprelType(INVITED_RELATION);
		}
	}

	/** The requesting popId's relation to oppPopId, else an error reply. */
	private static ConsumerPoprelative ownRelation(StubStore store, StubServer.Request request, StubServer.Reply reply) {
		ConsumerPoprelative rel = relation(store, Long.valueOf(request.get("popId")), Long.valueOf(request.get("oppPopId")));
		if (!isRelation(rel)) {
			reply.error("你们还不是缘友");
			return null;
		}
		return rel;
	}

	/** An account as a viewer sees it: no password or tokens, with the viewer's relation to it. */
	static ConsumerUseraccount seenBy(StubStore store, ConsumerUseraccount account, long viewer) {
		ConsumerUseraccount seen = HelpEndpoints.copy(account, ConsumerUseraccount.class);
		seen.setPassword(null);
		seen.setEncryptedPassword(null);
		seen.setQqtoken(null);
		seen.setSinatoken(null);
		ConsumerPoprelative rel = relation(store, viewer, account.getPopId());
		seen.setRel_type(isRelation(rel) ? rel.getPoprelType() : 0);
		seen.setFriendAliasName(rel == null ? null : rel.getFriendAliasName());
		seen.setIsBlackList(rel != null && Integer.valueOf(1).equals(rel.getIsBlackList()) ? 1 : 0);
		return seen;
	}

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	/** The TOP_N highest scores among the accounts not frozen. */
	private static List<ConsumerUseraccount> top(StubStore store) {
		List<ConsumerUseraccount> all = new ArrayList<ConsumerUseraccount>();
		for (ConsumerUseraccount account : store.accounts.values()) {
			if (!Integer.valueOf(1).equals(account.getIsBlock())) {
				all.add(seenBy(store, account, 0));
			}
		}
		all.sort(Comparator.comparing(ConsumerUseraccount::getPopScore).reversed().thenComparing(ConsumerUseraccount::getPopId));
		return all.size() > TOP_N ? all.subList(0, TOP_N) : all;
	}
}
