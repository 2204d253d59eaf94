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
import com.selvoto.android.api.ForhelpUrls;
import com.selvoto.android.api.HelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ReshelpUrls;
import com.selvoto.android.api.ShareUrls;
import com.selvoto.android.model.pojo.community.CommunityAttentioncommunity;
import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode;
import com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreqhelp;
import com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreshelp;
import com.selvoto.android.model.pojo.share.LogShareReqhelp;
import com.selvoto.android.model.pojo.sound.SoundUsersound;

import com.selvoto.android.util.DateUtils;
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
	/** Score for the first help to somebody else's request, the first forward (20, as the app's
	 * DoSendActivity says) and the first share of a request to one platform. */
	static final int HELP_SCORE = 10;
	static final int FORWARD_SCORE = 20;
	static final int SHARE_SCORE = 5;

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
					owner.addScore(CLOSE_SCORE);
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
				complaint.setPrcReqHelpTime(DateUtils.formatNow());
				store.reqhelpComplaints.add(complaint);
			}
		});
		// forhelp!reqhelpBroadAction.do {popId, reqhelp, cmyIds [id, ...], isAround 1|0, longitude,
		// latitude, [audioDuration]} + photos and a voice (.amr) -> result_reqhelp
		server.on(StubServer.path(HelpUrls.reqHelpBroadUrl), (request, reply) -> {
			ConsumerUseraccount author = store.account(request.get("popId"));
			List<Long> cmyIds = ids(request.get("cmyIds"));
			String refused = author == null ? "用户不存在" : checkText(request.get("reqhelp"));
			for (Long cmyId : cmyIds) {
				if (store.communities.get(cmyId) == null) {
					refused = "社区不存在";
				}
			}
			if (!"1".equals(request.get("isAround")) && cmyIds.isEmpty() && refused == null) {
				refused = "请选择广播的社区";
			}
			if (refused != null) {
				reply.error(refused);
				return;
			}
			ReqhelpReqhelpinfo reqhelp = newRequest(server, request, author);
			if ("1".equals(request.get("isAround"))) {
				deliver(store, request, reqhelp.getId(), null, 2, null);
			}
			for (Long cmyId : cmyIds) {
				deliver(store, request, reqhelp.getId(), null, 1, cmyId);
			}
			reply.putJson("result_reqhelp", view(store, reqhelp));
		});
		// forhelp!reqhelpAppointAction.do {popId, reqhelp, sendToPopIds [popId, ...], longitude,
		// latitude, [audioDuration]} + photos and a voice -> result_reqhelp
		server.on(StubServer.path(HelpUrls.reqHelpAppointUrl), (request, reply) -> {
			ConsumerUseraccount author = store.account(request.get("popId"));
			List<Long> receivers = ids(request.get("sendToPopIds"));
			String refused = author == null ? "用户不存在" : checkText(request.get("reqhelp"));
			if (refused == null) {
				refused = checkReceivers(store, receivers);
			}
			if (refused != null) {
				reply.error(refused);
				return;
			}
			ReqhelpReqhelpinfo reqhelp = newRequest(server, request, author);
			for (Long receiver : receivers) {
				ReqhelpSendmode sent = deliver(store, request, reqhelp.getId(), null, 0, receiver);
				// each receiver hears of it at once (a push notice over the chat server)
				server.notify(receiver, StubServer.notice("help.toMe", author.getPopId(), "reqhelpId", reqhelp.getId(),
						"sendModeId", sent.getId(), "fromUserName", author.getNickName()));
			}
			reply.putJson("result_reqhelp", view(store, reqhelp));
		});
		// reshelp!xResHelpAnswerAction.do {popId, reshelp {fReqhelpId, fReshelpId (a reply to a
		// help), fanswerToPopId, fforwardId, answerContent, agreeFriend}, audioDuration} + photos and
		// a voice -> result_reshelp {id, youHaveHelpedBefore}, addScore for a first help
		server.on(StubServer.path(HelpUrls.resHelpAnswerUrl), (request, reply) -> {
			ConsumerUseraccount helper = store.account(request.get("popId"));
			ReshelpReshelpinfo posted = request.get("reshelp") == null ? null
					: StubServer.GSON.fromJson(request.get("reshelp"), ReshelpReshelpinfo.class);
			ReqhelpReqhelpinfo reqhelp = posted == null ? null : store.reqhelps.get(posted.getfReqhelpId());
			if (helper == null || reqhelp == null) {
				reply.error(helper == null ? "用户不存在" : "求助不存在");
				return;
			}
			if (reqhelp.getReqHelpStatus() == 2) {
				reply.error("求助已结束");
				return;
			}
			if (posted.getfReshelpId() != null && store.reshelps.get(posted.getfReshelpId()) == null) {
				reply.error("回复的帮助不存在");
				return;
			}
			int before = 0;
			for (ReshelpReshelpinfo help : store.reshelps.values()) {
				if (reqhelp.getId().equals(help.getfReqhelpId()) && help.getfReshelpId() == null
						&& helper.getPopId().equals(help.getFresHelperPopId())) {
					before = 1;
				}
			}
			ReshelpReshelpinfo help = new ReshelpReshelpinfo();
			help.setId(store.nextId());
			help.setfReqhelpId(reqhelp.getId());
			help.setfReshelpId(posted.getfReshelpId());
			help.setFanswerToPopId(posted.getFanswerToPopId());
			help.setFforwardId(posted.getFforwardId());
			help.setfReqHelpPopId(reqhelp.getFReqHelpPopId());
			help.setFresHelperPopId(helper.getPopId());
			help.setAnswerContent(posted.getAnswerContent());
			help.setAgreeFriend(posted.getAgreeFriend());
			help.setIsPrivate(posted.getIsPrivate());
			help.setAnswerTime(DateUtils.formatNow());
			for (StubServer.Upload upload : request.files) {
				String url = server.saveFile(upload);
				if (upload.fileName.endsWith(".amr")) {
					help.setSound_list(new ArrayList<SoundUsersound>(Collections.singletonList(
							sound(url, request.get("audioDuration"), helper.getPopId()))));
				} else {
					help.addPhoto_urls(url);
				}
			}
			store.reshelps.put(help.getId(), help);
			boolean answer = posted.getfReshelpId() == null && !helper.getPopId().equals(reqhelp.getFReqHelpPopId());
			// push notices: the request's owner hears of an answer, a helper of a reply to the help
			ReshelpReshelpinfo repliedTo = posted.getfReshelpId() == null ? null : store.reshelps.get(posted.getfReshelpId());
			if (answer && reqhelp.getFReqHelpPopId() != null) {
				server.notify(reqhelp.getFReqHelpPopId(), StubServer.notice("reply.forMyHelp", helper.getPopId(),
						"reqhelpId", reqhelp.getId(), "fromUserName", helper.getNickName()));
			} else if (repliedTo != null && repliedTo.getFresHelperPopId() != null && !helper.getPopId().equals(repliedTo.getFresHelperPopId())) {
				server.notify(repliedTo.getFresHelperPopId(), StubServer.notice("reply.myHelp", helper.getPopId(),
						"freshelpId", repliedTo.getId(), "fromUserName", helper.getNickName()));
			}
			if (answer && reqhelp.getReqHelpStatus() == 0) {
				reqhelp.setReqHelpStatus(1);
			}
			ReshelpReshelpinfo result = view(store, help, request.get("popId"));
			result.setYouHaveHelpedBefore(before);
			if (answer && before == 0) {
				helper.addScore(HELP_SCORE);
				reply.put("addScore", String.valueOf(HELP_SCORE));
			}
			reply.putJson("result_reshelp", result);
		});
		// forwardreqhelp!forwardBroadReqHelpAction.do {popId, forward {freqHelpId, fwLevel,
		// fwContent}, cmyIds, isAround, longitude, latitude} -> youHaveForwordBefore, addScore
		server.on(StubServer.path(HelpUrls.forwardBroadUrl), (request, reply) -> {
			List<Long> cmyIds = ids(request.get("cmyIds"));
			for (Long cmyId : cmyIds) {
				if (store.communities.get(cmyId) == null) {
					reply.error("社区不存在");
					return;
				}
			}
			ReqhelpForwardreqhelp forward = newForward(store, request, reply);
			if (forward == null) {
				return;
			}
			if ("1".equals(request.get("isAround"))) {
				deliver(store, request, forward.getFreqHelpId(), forward.getId(), 2, null);
			}
			for (Long cmyId : cmyIds) {
				deliver(store, request, forward.getFreqHelpId(), forward.getId(), 1, cmyId);
			}
		});
		// forwardreqhelp!forwardAppointReqhelpAction.do {popId, forward, sendToPopIds, longitude,
		// latitude} -> youHaveForwordBefore, addScore
		server.on(StubServer.path(HelpUrls.forwardAppointUrl), (request, reply) -> {
			List<Long> receivers = ids(request.get("sendToPopIds"));
			String refused = checkReceivers(store, receivers);
			if (refused != null) {
				reply.error(refused);
				return;
			}
			ReqhelpForwardreqhelp forward = newForward(store, request, reply);
			if (forward == null) {
				return;
			}
			ConsumerUseraccount forwarder = store.account(request.get("popId"));
			for (Long receiver : receivers) {
				ReqhelpSendmode sent = deliver(store, request, forward.getFreqHelpId(), forward.getId(), 0, receiver);
				server.notify(receiver, StubServer.notice("help.toMe", forwarder.getPopId(), "reqhelpId", forward.getFreqHelpId(),
						"sendModeId", sent.getId(), "fromUserName", forwarder.getNickName()));
			}
		});
		// reshelp!updatePraiseCountAction.do and cancelPraiseReshelpAction.do {reshelpId, popId}
		server.on(StubServer.path(ReshelpUrls.updatePraiseCountUrl), (request, reply) -> praise(store, request, reply, true));
		server.on(StubServer.path(ReshelpUrls.cancelPraiseUrl), (request, reply) -> praise(store, request, reply, false));
		// reshelp!thxReshelpAction.do {popId, reshelp {id, thanksLevel, audioDuration}} + a voice:
		// the request's owner thanks a help once; the helper gets thanksLevel points -> reshelp
		server.on(StubServer.path(MyHelpUrls.thxReshelpUrl), (request, reply) -> {
			ReshelpReshelpinfo posted = request.get("reshelp") == null ? null
					: StubServer.GSON.fromJson(request.get("reshelp"), ReshelpReshelpinfo.class);
			ReshelpReshelpinfo help = posted == null ? null : store.reshelps.get(posted.getId());
			ReqhelpReqhelpinfo reqhelp = help == null ? null : store.reqhelps.get(help.getfReqhelpId());
			if (help == null || reqhelp == null) {
				reply.error("帮助不存在");
			} else if (!String.valueOf(reqhelp.getFReqHelpPopId()).equals(request.get("popId"))) {
				reply.error("只能答谢自己求助的帮助");
			} else if (help.getThankStatus() != 0) {
				reply.error("已经答谢过了");
			} else if (posted.getThanksLevel() < 1 || posted.getThanksLevel() > 5) {
				reply.error("评分无效");
			} else {
				help.setThankStatus(1);
				help.setThanksLevel(posted.getThanksLevel());
				help.setThanksTime(DateUtils.formatNow());
				for (StubServer.Upload upload : request.files) {
					help.setSoundUrl(server.saveFile(upload));
					help.setAudioDuration(posted.getAudioDuration());
				}
				ConsumerUseraccount helper = store.accounts.get(help.getFresHelperPopId());
				if (helper != null) {
					helper.addScore(posted.getThanksLevel());
				}
				// the helper hears of it (a push notice over the chat server)
				ConsumerUseraccount owner = store.account(request.get("popId"));
				if (helper != null && owner != null) {
					server.notify(helper.getPopId(), StubServer.notice("opt.thxMe", owner.getPopId(), "reshelpId", help.getId(),
							"reshelp_info", StubServer.GSON.toJson(help), "addScore", posted.getThanksLevel(),
							"consumer", StubServer.GSON.toJson(PeopleEndpoints.seenBy(store, owner, helper.getPopId())),
							"fromUserName", owner.getNickName()));
				}
				reply.putJson("reshelp", view(store, help, request.get("popId")));
			}
		});
		// reshelp!findReshelpReplyListAction.do {popId, reshelpId} -> reshelp_list, the replies to a
		// help, oldest first; {popId, oppPopId} -> message, the relation between the two
		server.on(StubServer.path(HelpUrls.reshelpReplyListUrl), (request, reply) -> {
			if (request.get("reshelpId") == null) {
				ConsumerPoprelative relation = PeopleEndpoints.relation(store, id(request.get("popId")), id(request.get("oppPopId")));
				if (relation != null) {
					reply.putJson("message", relation);
				}
				return;
			}
			Long reshelpId = id(request.get("reshelpId"));
			if (store.reshelps.get(reshelpId) == null) {
				reply.error("帮助不存在");
				return;
			}
			List<ReshelpReshelpinfo> replies = new ArrayList<ReshelpReshelpinfo>();
			for (ReshelpReshelpinfo help : store.reshelps.values()) {
				if (reshelpId.equals(help.getfReshelpId())) {
					replies.add(view(store, help, request.get("popId")));
				}
			}
			Collections.sort(replies, (a, b) -> Long.compare(a.getId(), b.getId()));
			reply.putJson("reshelp_list", replies);
		});
		// reshelp!findReshelpByIdAction.do {popId, reshelpId} -> reshelp
		server.on(StubServer.path(ReshelpUrls.findReshelpByIdUrl), (request, reply) -> {
			ReshelpReshelpinfo help = store.reshelps.get(id(request.get("reshelpId")));
			if (help == null) {
				reply.error("帮助不存在");
			} else {
				reply.putJson("reshelp", view(store, help, request.get("popId")));
			}
		});
		// complain!complainReshelpAction.do {popId, reshelpId}: a report of somebody else's help
		server.on(StubServer.path(ComplainUrls.complainReshelpUrl), (request, reply) -> {
			ReshelpReshelpinfo help = store.reshelps.get(id(request.get("reshelpId")));
			ConsumerUseraccount reporter = store.account(request.get("popId"));
			if (help == null || reporter == null) {
				reply.error("帮助不存在");
			} else if (reporter.getPopId().equals(help.getFresHelperPopId())) {
				reply.error("不能举报自己的帮助");
			} else {
				ProsecutProsecutreshelp complaint = new ProsecutProsecutreshelp();
				complaint.setPrcResHelpId(store.nextId());
				complaint.setFprcPopId(reporter.getPopId());
				complaint.setFresHelpId(help.getId());
				complaint.setPrcTime(DateUtils.formatNow());
				store.reshelpComplaints.add(complaint);
			}
		});
		// share!shareReqhelpLogAction.do {popId, share {fpopId, fReqhelpId, typeId}}: the first share
		// of a request to a platform scores -> isSuccess, score
		server.on(StubServer.path(ShareUrls.shareReqhelpLogUrl), (request, reply) -> {
			LogShareReqhelp share = request.get("share") == null ? null
					: StubServer.GSON.fromJson(request.get("share"), LogShareReqhelp.class);
			ConsumerUseraccount sharer = store.account(request.get("popId"));
			if (share == null || sharer == null || store.reqhelps.get(share.getfReqhelpId()) == null
					|| share.getFpopId() != sharer.getPopId()) {
				reply.error("分享记录无效");
				reply.put("isSuccess", "false");
				return;
			}
			boolean first = true;
			for (LogShareReqhelp logged : store.reqhelpShares) {
				if (logged.getFpopId() == share.getFpopId() && logged.getfReqhelpId() == share.getfReqhelpId()
						&& logged.getTypeId() == share.getTypeId()) {
					first = false;
				}
			}
			share.setId(store.nextId());
			share.setShare_time(new Date());
			store.reqhelpShares.add(share);
			reply.put("isSuccess", "true");
			if (first) {
				sharer.addScore(SHARE_SCORE);
				reply.put("score", String.valueOf(SHARE_SCORE));
			}
		});
		// reqhelpDimCodeServlet?lv=L|M|H&reqhelpId=: a PNG of the QR code of the request's page, at
		// that error correction level
		server.on("reqhelpDimCodeServlet", (request, reply) -> {
			ReqhelpReqhelpinfo reqhelp = store.reqhelps.get(id(request.fields.get("reqhelpId")));
			if (reqhelp == null) {
				reply.error("求助不存在");
			} else {
				reply.image(QrCode.png("http://www.neighborhelp.example/reqhelp_" + reqhelp.getId() + ".html",
						request.fields.get("lv")));
			}
		});
		// forhelp!uploadPicAction.do {popId} + a picture -> url, where it is served
		server.on(StubServer.path(ForhelpUrls.uploadPicUrl), (request, reply) -> {
			if (store.account(request.get("popId")) == null || request.files.isEmpty()) {
				reply.error(request.files.isEmpty() ? "没有上传图片" : "用户不存在");
			} else {
				reply.put("url", server.saveFile(request.files.get(0)));
			}
		});
	}

	/** Refuses a request text the app would not send: empty, or longer than 140. */
	static String checkText(String reqhelpJson) {
		ReqhelpReqhelpinfo posted = reqhelpJson == null ? null : StubServer.GSON.fromJson(reqhelpJson, ReqhelpReqhelpinfo.class);
		if (posted == null || posted.getReqHelpContent() == null || posted.getReqHelpContent().trim().isEmpty()) {
			return "求助内容不能为空";
		}
		return posted.getReqHelpContent().length() > 140 ? "内容不能超过140个字" : null;
	}

	static String checkReceivers(StubStore store, List<Long> receivers) {
		if (receivers.isEmpty()) {
			return "请选择要定向转发的人";
		}
		for (Long receiver : receivers) {
			if (store.accounts.get(receiver) == null) {
				return "用户不存在";
			}
		}
		return null;
	}

	/** The ids of a posted JSON list (numbers or strings). */
	static List<Long> ids(String json) {
		List<Long> ids = new ArrayList<Long>();
		if (json != null) {
			for (com.google.gson.JsonElement element : StubServer.GSON.fromJson(json, com.google.gson.JsonArray.class)) {
				ids.add(Long.valueOf(element.getAsString()));
			}
		}
		return ids;
	}

	static SoundUsersound sound(String url, String duration, Long popId) {
		SoundUsersound sound = new SoundUsersound();
		sound.setSoundUrl(url);
		sound.setAudioDuration(duration == null ? 0 : Integer.valueOf(duration));
		sound.setFpopId(popId);
		sound.setUploadTime(DateUtils.formatNow());
		return sound;
	}

	/** Keeps a posted request with its photos and voice. */
	static ReqhelpReqhelpinfo newRequest(StubServer server, StubServer.Request request, ConsumerUseraccount author)
			throws java.io.IOException {
		ReqhelpReqhelpinfo posted = StubServer.GSON.fromJson(request.get("reqhelp"), ReqhelpReqhelpinfo.class);
		ReqhelpReqhelpinfo reqhelp = new ReqhelpReqhelpinfo();
		reqhelp.setId(server.store.nextId());
		reqhelp.setFReqHelpPopId(author.getPopId());
		reqhelp.setReqHelpContent(posted.getReqHelpContent());
		reqhelp.setCatalog(posted.getCatalog());
		reqhelp.setReqHelpLevel(posted.getReqHelpLevel());
		reqhelp.setReqHelpAddress(posted.getReqHelpAddress());
		reqhelp.setReqHelpStatus(0);
		reqhelp.setReqHelpTime(DateUtils.formatNow());
		for (StubServer.Upload upload : request.files) {
			String url = server.saveFile(upload);
			if (upload.fileName.endsWith(".amr")) {
				reqhelp.setSound(sound(url, request.get("audioDuration"), author.getPopId()));
			} else {
				reqhelp.addPhoto_url(url);
			}
		}
		server.store.reqhelps.put(reqhelp.getId(), reqhelp);
		return reqhelp;
	}

	/** Keeps a forward of an open request and scores the forwarder's first one, or answers why not. */
	static ReqhelpForwardreqhelp newForward(StubStore store, StubServer.Request request, StubServer.Reply reply) {
		ConsumerUseraccount forwarder = store.account(request.get("popId"));
		ReqhelpForwardreqhelp posted = request.get("forward") == null ? null
				: StubServer.GSON.fromJson(request.get("forward"), ReqhelpForwardreqhelp.class);
		ReqhelpReqhelpinfo reqhelp = posted == null ? null : store.reqhelps.get(posted.getFreqHelpId());
		if (forwarder == null || reqhelp == null) {
			reply.error(forwarder == null ? "用户不存在" : "求助不存在");
			return null;
		}
		if (reqhelp.getReqHelpStatus() == 2) {
			reply.error("求助已结束");
			return null;
		}
		if (posted.getFwContent() == null || posted.getFwContent().trim().length() < 5 || posted.getFwContent().length() > 70) {
			reply.error("转发内容需5到70个字");
			return null;
		}
		int before = 0;
		for (ReqhelpForwardreqhelp forward : store.forwards.values()) {
			if (reqhelp.getId().equals(forward.getFreqHelpId()) && forwarder.getPopId().equals(forward.getFfwPopId())) {
				before = 1;
			}
		}
		ReqhelpForwardreqhelp forward = new ReqhelpForwardreqhelp();
		forward.setId(store.nextId());
		forward.setFreqHelpId(reqhelp.getId());
		forward.setFfwPopId(forwarder.getPopId());
		forward.setFwContent(posted.getFwContent());
		forward.setFwLevel(posted.getFwLevel());
		forward.setFwTime(DateUtils.formatNow());
		store.forwards.put(forward.getId(), forward);
		reply.put("youHaveForwordBefore", String.valueOf(before));
		if (before == 0 && !forwarder.getPopId().equals(reqhelp.getFReqHelpPopId())) {
			forwarder.addScore(FORWARD_SCORE);
			reply.put("addScore", String.valueOf(FORWARD_SCORE));
		}
		return forward;
	}

	/** One delivery of a request or of a forward of it, from the place the sender posted. */
	static ReqhelpSendmode deliver(StubStore store, StubServer.Request request, Long reqhelpId, Long forwardId, int mode, Long receiver) {
		ReqhelpSendmode sendmode = new ReqhelpSendmode();
		sendmode.setId(store.nextId());
		sendmode.setFReqHelpId(reqhelpId);
		sendmode.setFforwardId(forwardId);
		sendmode.setfSendId(id(request.get("popId")));
		sendmode.setFReceiceId(receiver);
		sendmode.setSendMode(mode);
		sendmode.setIsForward(forwardId == null ? 0 : 1);
		sendmode.setSendTime(DateUtils.formatNow());
		sendmode.setLongitude(number(request.get("longitude")));
		sendmode.setLatitude(number(request.get("latitude")));
		store.sendmodes.add(sendmode);
		return sendmode;
	}

	static void praise(StubStore store, StubServer.Request request, StubServer.Reply reply, boolean add) {
		ReshelpReshelpinfo help = store.reshelps.get(id(request.get("reshelpId")));
		Long popId = id(request.get("popId"));
		if (help == null || store.accounts.get(popId) == null) {
			reply.error("帮助不存在");
			return;
		}
		java.util.Set<Long> praised = store.reshelpPraises.computeIfAbsent(help.getId(),
				k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
		if (add ? !praised.add(popId) : !praised.remove(popId)) {
			reply.error(add ? "已经赞过了" : "还没有赞过");
		}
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
		return CommunityEndpoints.meters(lat, lon, sendmode.getLatitude() == null ? 0 : sendmode.getLatitude(),
				sendmode.getLongitude() == null ? 0 : sendmode.getLongitude());
	}

	/** As the app shows distances (CurrentLocationResult): whole km above 1000 m, else whole m. */
	static String distance(double meters) {
		return meters > 1000 ? (int) (meters / 1000) + "km" : (int) meters + "m";
	}
}
