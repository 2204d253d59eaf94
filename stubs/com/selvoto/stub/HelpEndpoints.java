/*
 * Part of the stand-in backend (see StubServer): the help wall. Help requests are kept in
 * StubStore.reqhelps, the helps (answers, and replies to answers) in reshelps, forwards in
 * forwards. Each delivery of a request or a forward is a ReqhelpSendmode in sendmodes: sendMode 2
 * to the nearby wall, 1 to the community fReceiceId, 0 to the user fReceiceId; the wall lists are
 * made of those, with the position the sender posted. Scores: closing a request somebody helped
 * with, the first help and the first forward of a request, and a share add to the doer's popScore.
 */
package com.selvoto.stub;

import com.selvoto.android.api.ComplainUrls;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreqhelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class HelpEndpoints {
	/** The wall, the help and forward lists page by ten (ForHelpWallActivity.maxSize). */
	static final int PAGE_SIZE = 10;
	/** Score for closing a request that somebody helped with (status 1). */
	static final int CLOSE_SCORE = 10;

	static void register(final StubServer server) {
		final StubStore store = server.store;
		// forhelp!xFindReqHelpWithConditionAction.do {popId, pageIndex, longitude, latitude,
		// communityId (none: the nearby wall), catalog, orderType time|distance} -> reqhelp_info_list
		server.on(StubServer.path(HelpUrls.reqHelpWithConditionUrl), (request, reply) -> {
			String communityId = request.get("communityId");
			int mode = communityId == null ? 2 : 1;
			String catalog = request.get("catalog");
			final double lon = number(request.get("longitude"));
			final double lat = number(request.get("latitude"));
			List<ReqhelpSendmode> found = new ArrayList<ReqhelpSendmode>();
			for (ReqhelpSendmode sendmode : store.sendmodes) {
				ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(sendmode.getFReqHelpId());
				if (sendmode.getSendMode() == mode && reqhelp != null
						&& (mode == 2 || communityId.equals(String.valueOf(sendmode.getFReceiceId())))
						&& (catalog == null || catalog.equals(reqhelp.getCatalog()))) {
					found.add(sendmode);
				}
			}
			if ("distance".equals(request.get("orderType"))) {
				Collections.sort(found, Comparator.comparingDouble(s -> meters(lon, lat, s)));
			} else {
				newestFirst(found);
			}
			reply.putJson("reqhelp_info_list", wallPage(store, found, pageIndex(request), lon, lat));
		});
		// forhelp!xFindReqHelpSelfWallListAction.do {popId, pageIndex, longitude, latitude}: the
		// requests and forwards sent to this user -> reqhelp_info_list
		server.on(StubServer.path(HelpUrls.reqHelpSelfWallUrl), (request, reply) -> {
			List<ReqhelpSendmode> found = new ArrayList<ReqhelpSendmode>();
			for (ReqhelpSendmode sendmode : store.sendmodes) {
				if (sendmode.getSendMode() == 0 && String.valueOf(sendmode.getFReceiceId()).equals(request.get("popId"))) {
					found.add(sendmode);
				}
			}
			newestFirst(found);
			reply.putJson("reqhelp_info_list", wallPage(store, found, pageIndex(request),
					number(request.get("longitude")), number(request.get("latitude"))));
		});
		// top!scoreTopStarDailyAction.do: the user with the highest score -> topStar
		server.on(StubServer.path(HelpUrls.topStarDailyUrl), (request, reply) -> {
			ConsumerUseraccount star = null;
			for (ConsumerUseraccount account : store.accounts.values()) {
				if (star == null || account.getPopScore() > star.getPopScore()
						|| account.getPopScore() == star.getPopScore() && account.getPopId() < star.getPopId()) {
					star = account;
				}
			}
			if (star != null) {
				reply.putJson("topStar", publicView(star));
			}
		});
		// consumer!...: the communities this user joined {popId} -> cmy_list
		server.on(StubServer.path(ConsumerUrls.myAttCmyUrl), (request, reply) -> {
			List<CommunityCommunityinfo> joined = new ArrayList<CommunityCommunityinfo>();
			for (CommunityAttentioncommunity attention : store.cmyAttentions) {
				CommunityCommunityinfo community = store.communities.get(attention.getFcmyId());
				if (community != null && String.valueOf(attention.getFpopId()).equals(request.get("popId"))) {
					joined.add(community);
				}
			}
			reply.putJson("cmy_list", joined);
		});
		// forhelp!xFindReqHelpInfoAction.do {popId, reqhelpId} -> reqhelp, with the first page of helps
		server.on(StubServer.path(HelpUrls.reqHelpInfoUrl), (request, reply) -> {
			ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(id(request.get("reqhelpId")));
			if (reqhelp == null) {
				reply.error("求助不存在");
				return;
			}
			ReqhelpReqhelpinfo view = view(store, reqhelp);
			view.setReshelps_list(page(helpsOf(store, reqhelp.getId(), request.get("popId")), 1));
			reply.putJson("reqhelp", view);
		});
		// reshelp!xFindResHelpListAction.do {popId, pageIndex, reqhelpId} -> reshelp_list
		server.on(StubServer.path(HelpUrls.resHelpListUrl), (request, reply) -> {
			if (store.reqhelps.get(id(request.get("reqhelpId"))) == null) {
				reply.error("求助不存在");
				return;
			}
			reply.putJson("reshelp_list", page(helpsOf(store, id(request.get("reqhelpId")), request.get("popId")),
					pageIndex(request)));
		});
		// forwardreqhelp!xFindFwHelpListByReqhelpIdAction.do {popId, pageIndex, reqhelpId} -> forward_reqhelp_list
		server.on(StubServer.path(HelpUrls.fwHelpListUrl), (request, reply) -> {
			Long reqhelpId = id(request.get("reqhelpId"));
			if (store.reqhelps.get(reqhelpId) == null) {
				reply.error("求助不存在");
				return;
			}
			List<ReqhelpForwardreqhelp> list = new ArrayList<ReqhelpForwardreqhelp>();
			for (ReqhelpForwardreqhelp forward : store.forwards.values()) {
				if (reqhelpId.equals(forward.getFreqHelpId())) {
					list.add(view(store, forward));
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(b.getId(), a.getId()));
			reply.putJson("forward_reqhelp_list", page(list, pageIndex(request)));
		});
		// forhelp!closeReqhelpAction.do {popId, reqhelpId}: the owner ends the request -> addScore
		// when somebody had helped
		server.on(StubServer.path(MyHelpUrls.closeReqhelpUrl), (request, reply) -> {
			ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(id(request.get("reqhelpId")));
			ConsumerUseraccount owner = store.account(request.get("popId"));
			if (reqhelp == null) {
				reply.error("求助不存在");
			} else if (owner == null || !owner.getPopId().equals(reqhelp.getFReqHelpPopId())) {
				reply.error("只能结束自己的求助");
			} else if (reqhelp.getReqHelpStatus() == 2) {
				reply.error("求助已结束");
			} else {
				if (reqhelp.getReqHelpStatus() == 1) {
					owner.setPopScore(owner.getPopScore() + CLOSE_SCORE);
					reply.put("addScore", String.valueOf(CLOSE_SCORE));
				}
				reqhelp.setReqHelpStatus(2);
			}
		});
		// complain!complainReqhelpAction.do {popId, reqhelpId}: a report of somebody else's request
		server.on(StubServer.path(ComplainUrls.complainReqhelpUrl), (request, reply) -> {
			ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(id(request.get("reqhelpId")));
			ConsumerUseraccount reporter = store.account(request.get("popId"));
			if (reqhelp == null || reporter == null) {
				reply.error("求助不存在");
			} else if (reporter.getPopId().equals(reqhelp.getFReqHelpPopId())) {
				reply.error("不能举报自己的求助");
			} else {
				ProsecutProsecutreqhelp complaint = new ProsecutProsecutreqhelp();
				complaint.setPrcReqHelpId(store.nextId());
				complaint.setFprcPopId(reporter.getPopId());
				complaint.setFreqHelpId(reqhelp.getId());
				complaint.setPrcReqHelpTime(now());
				store.reqhelpComplaints.add(complaint);
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Long id(String value) {
		try {
			return Long.valueOf(value);
		} catch (RuntimeException e) {
			return -1L;
		}
	}

	static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int pageIndex(StubServer.Request request) {
		return request.get("pageIndex") == null ? 1 : Integer.parseInt(request.get("pageIndex"));
	}

	static <T> List<T> page(List<T> all, int pageIndex) {
		List<T> page = new ArrayList<T>();
		for (int i = (pageIndex - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < pageIndex * PAGE_SIZE; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	static void newestFirst(List<ReqhelpSendmode> sendmodes) {
		Collections.sort(sendmodes, (a, b) -> Long.compare(b.getId(), a.getId()));
	}

	/** A copy of an account with what others may see of it. */
	static ConsumerUseraccount publicView(ConsumerUseraccount account) {
		if (account == null) {
			return null;
		}
		ConsumerUseraccount view = new ConsumerUseraccount();
		view.setPopId(account.getPopId());
		view.setPopAccount(account.getPopAccount());
		view.setNickName(account.getNickName());
		view.setSex(account.getSex());
		view.setFheadPicUrl(account.getFheadPicUrl());
		view.setPopScore(account.getPopScore());
		return view;
	}

	static <T> T copy(T value, Class<T> type) {
		return StubServer.GSON.fromJson(StubServer.GSON.toJson(value), type);
	}

	/** The request as it is sent: its author and its counts of helps and forwards. */
	static ReqhelpReqhelpinfo view(StubStore store, ReqhelpReqhelpinfo reqhelp) {
		ReqhelpReqhelpinfo view = copy(reqhelp, ReqhelpReqhelpinfo.class);
		view.setConsumer(publicView(store.accounts.get(reqhelp.getFReqHelpPopId())));
		long answers = 0;
		for (ReshelpReshelpinfo help : store.reshelps.values()) {
			if (reqhelp.getId().equals(help.getfReqhelpId()) && help.getfReshelpId() == null) {
				answers++;
			}
		}
		long forwards = 0;
		for (ReqhelpForwardreqhelp forward : store.forwards.values()) {
			if (reqhelp.getId().equals(forward.getFreqHelpId())) {
				forwards++;
			}
		}
		view.setAnswerCount(answers);
		view.setForwardCount(forwards);
		return view;
	}

	static ReqhelpForwardreqhelp view(StubStore store, ReqhelpForwardreqhelp forward) {
		ReqhelpForwardreqhelp view = copy(forward, ReqhelpForwardreqhelp.class);
		view.setForward_consumer(publicView(store.accounts.get(forward.getFfwPopId())));
		view.setFwShowTime(forward.getFwTime());
		return view;
	}

	/** A help as the viewer sees it: its author, the one it answers, its praises. */
	static ReshelpReshelpinfo view(StubStore store, ReshelpReshelpinfo help, String viewerPopId) {
		ReshelpReshelpinfo view = copy(help, ReshelpReshelpinfo.class);
		view.setReshelp_consumer(publicView(store.accounts.get(help.getFresHelperPopId())));
		if (help.getFanswerToPopId() != null) {
			view.setAnswer_to_consumer(publicView(store.accounts.get(help.getFanswerToPopId())));
		}
		java.util.Set<Long> praised = store.reshelpPraises.get(help.getId());
		view.setPraiseCount(praised == null ? 0 : praised.size());
		view.setIsPraise(praised != null && praised.contains(id(viewerPopId)) ? 1 : 0);
		view.setAnswerShowTime(help.getAnswerTime());
		return view;
	}

	/** The helps (not the replies to helps) given to a request, newest first. */
	static List<ReshelpReshelpinfo> helpsOf(StubStore store, Long reqhelpId, String viewerPopId) {
		List<ReshelpReshelpinfo> helps = new ArrayList<ReshelpReshelpinfo>();
		for (ReshelpReshelpinfo help : store.reshelps.values()) {
			if (reqhelpId.equals(help.getfReqhelpId()) && help.getfReshelpId() == null) {
				helps.add(view(store, help, viewerPopId));
			}
		}
		Collections.sort(helps, (a, b) -> Long.compare(b.getId(), a.getId()));
		return helps;
	}

	/** One page of wall items: each is the request as sent, with its delivery and distance. */
	static List<ReqhelpReqhelpinfo> wallPage(StubStore store, List<ReqhelpSendmode> found, int pageIndex,
			double lon, double lat) {
		List<ReqhelpReqhelpinfo> items = new ArrayList<ReqhelpReqhelpinfo>();
		for (ReqhelpSendmode sendmode : page(found, pageIndex)) {
			ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(sendmode.getFReqHelpId());
			ReqhelpReqhelpinfo item = view(store, reqhelp);
			item.setSendModeId(sendmode.getId());
			item.setSendMode(sendmode.getSendMode());
			ReqhelpSendmode posted = postedFrom(store, reqhelp.getId());
			if (posted != null) {
				item.setDistance(distance(meters(lon, lat, posted)));
			}
			if (sendmode.getFforwardId() != null) {
				ReqhelpForwardreqhelp forward = view(store, store.forwards.get(sendmode.getFforwardId()));
				forward.setDistance(distance(meters(lon, lat, sendmode)));
				item.setForward(forward);
			}
			items.add(item);
		}
		return items;
	}

	/** The first delivery of a request itself (not of a forward): where it was posted. */
	static ReqhelpSendmode postedFrom(StubStore store, Long reqhelpId) {
		for (ReqhelpSendmode sendmode : store.sendmodes) {
			if (reqhelpId.equals(sendmode.getFReqHelpId()) && sendmode.getFforwardId() == null) {
				return sendmode;
			}
		}
		return null;
	}

	/** Great-circle distance in metres from the viewer to where a delivery was sent from. */
	static double meters(double lon, double lat, ReqhelpSendmode sendmode) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(sendmode.getLatitude() == null ? 0 : sendmode.getLatitude());
		double dLon = Math.toRadians(lon - (sendmode.getLongitude() == null ? 0 : sendmode.getLongitude()));
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2)));
		return s * 6378137;
	}

	/** As the app shows distances (CurrentLocationResult): whole km above 1000 m, else whole m. */
	static String distance(double meters) {
		return meters > 1000 ? (int) (meters / 1000) + "km" : (int) meters + "m";
	}
}
