/*
 * Part of the stand-in backend (see StubServer): the help records. The helps a user has given,
 * the requests a user has made and a user's unresolved requests, read from the help requests and
 * helps the help wall keeps in StubStore (reqhelps, reshelps; see HelpEndpoints). Rows are sent as
 * the wall sends them (HelpEndpoints.view).
 */
package com.selvoto.stub;

import com.selvoto.android.api.ForhelpUrls;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class RecordEndpoints {
	static void register(final StubServer server) {
		final StubStore store = server.store;
		// reshelp!xFindMyResHelpListAction.do {popId, pageIndex} -> reshelp_list: the helps popId
		// gave (not replies to helps), newest first, each with the request it answers
		server.on(StubServer.path(MyHelpUrls.myResHelpListUrl), (request, reply) -> {
			ConsumerUseraccount user = store.account(request.get("popId"));
			if (user == null) {
				reply.error("用户不存在");
				return;
			}
			List<ReshelpReshelpinfo> given = new ArrayList<ReshelpReshelpinfo>();
			for (ReshelpReshelpinfo help : store.reshelps.values()) {
				if (user.getPopId().equals(help.getFresHelperPopId()) && help.getfReshelpId() == null) {
					given.add(help);
				}
			}
			given.sort(Comparator.comparing((ReshelpReshelpinfo h) -> String.valueOf(h.getAnswerTime()))
					.thenComparing(ReshelpReshelpinfo::getId).reversed());
			List<ReshelpReshelpinfo> rows = new ArrayList<ReshelpReshelpinfo>();
			for (ReshelpReshelpinfo help : HelpEndpoints.page(given, HelpEndpoints.pageIndex(request))) {
				ReshelpReshelpinfo row = HelpEndpoints.view(store, help, request.get("popId"));
				ReqhelpReqhelpinfo req = help.getfReqhelpId() == null ? null : store.reqhelps.get(help.getfReqhelpId());
				if (req != null) {
					row.setfReqHelpPopId(ownerOf(req));
					row.setReqhelp(HelpEndpoints.view(store, req));
				}
				rows.add(row);
			}
			reply.putJson("reshelp_list", rows);
		});
		// forhelp!xFindMyReqhelpListAction.do {popId, pageIndex} -> reqhelp_list: the requests
		// popId made, newest first, with their help counts
		server.on(StubServer.path(MyHelpUrls.myReqHelpListUrl), (request, reply) -> {
			ConsumerUseraccount user = store.account(request.get("popId"));
			if (user == null) {
				reply.error("用户不存在");
				return;
			}
			reply.putJson("reqhelp_list", requestRows(store, user.getPopId(), false, request));
		});
		// forhelp!findUnfinishReqhelpListAction.do {popId, pageIndex} -> result_list: the requests
		// of popId (the user whose profile is shown) not yet finished (status 2), newest first
		server.on(StubServer.path(ForhelpUrls.unfinishedReqhelpListUrl), (request, reply) -> {
			ConsumerUseraccount user = store.account(request.get("popId"));
			if (user == null) {
				reply.error("用户不存在");
				return;
			}
			reply.putJson("result_list", requestRows(store, user.getPopId(), true, request));
		});
	}

	/** A page of the requests of popId, newest first, as the wall sends them. */
	private static List<ReqhelpReqhelpinfo> requestRows(StubStore store, Long popId, boolean unfinishedOnly,
			StubServer.Request request) {
		List<ReqhelpReqhelpinfo> list = new ArrayList<ReqhelpReqhelpinfo>();
		for (ReqhelpReqhelpinfo req : store.reqhelps.values()) {
			if (popId.equals(ownerOf(req)) && !(unfinishedOnly && Integer.valueOf(2).equals(req.getReqHelpStatus()))) {
				list.add(req);
			}
		}
		list.sort(Comparator.comparing((ReqhelpReqhelpinfo r) -> String.valueOf(r.getReqHelpTime()))
				.thenComparing(ReqhelpReqhelpinfo::getId).reversed());
		List<ReqhelpReqhelpinfo> rows = new ArrayList<ReqhelpReqhelpinfo>();
		for (ReqhelpReqhelpinfo req : HelpEndpoints.page(list, HelpEndpoints.pageIndex(request))) {
			rows.add(HelpEndpoints.view(store, req));
		}
		return rows;
	}

	/** The author of a request. */
	static Long ownerOf(ReqhelpReqhelpinfo req) {
		if (req.getfReqHelpPopId() != null) {
			return req.getfReqHelpPopId();
		}
		return req.getConsumer() == null ? null : req.getConsumer().getPopId();
	}
}
