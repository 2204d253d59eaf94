/*
 * Part of the stand-in backend (see StubServer): log-in and the account endpoints (register, log-in
 * with Sina/QQ, binding them, forgotten password), and the stand-ins for the Sina Weibo and QQ open
 * APIs that util.SinaLoginHelper and template.qq.QQTemplate call (their settings
 * selvoto.sinaApiUrl / selvoto.qqApiUrl point at <this server>/sina/2/ and <this server>/qq/).
 */
package com.selvoto.stub;

import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringCipher;

import com.google.gson.JsonObject;

final class AccountEndpoints {
	static void register(final StubServer server) {
		final StubStore store = server.store;
		// login!xConsumerPopLoginAction.do {popAccount, password} -> consumer
		server.on(StubServer.path(ServerConfig.loginUrl), (request, reply) -> {
			ConsumerUseraccount account = store.findAccount(request.get("popAccount"));
			if (account == null) {
				reply.error("用户不存在");
			} else if (account.getIsBlock() == 1) {
				reply.error("账号已冻结");
			} else if (!account.getPassword().equals(request.get("password"))) {
				reply.error("密码错误");
			} else {
				reply.putJson("consumer", account);
			}
		});
		// consumer!updateConsumerStatData.do {consumerStat}: the device statistics sent after a login
		server.on(StubServer.path(ConsumerRelationUrls.updateConsumerStatDataUrl), (request, reply) -> {
			store.consumerStats.add(request.get("consumerStat"));
		});
		// login!xEasyRegisterConsumerAction.do {consumer} + the head photo as "files": a new account,
		// or (consumer.popId of a Sina/QQ first log-in) the completion of that one -> consumer
		server.on(StubServer.path(LoginUrls.easyRegisterUrl), (request, reply) -> {
			ConsumerUseraccount consumer = StubServer.GSON.fromJson(request.get("consumer"), ConsumerUseraccount.class);
			ConsumerUseraccount pending = consumer.getPopId() == null ? null : store.thirdPartyPending.get(consumer.getPopId());
			if (consumer.getPopAccount() == null || consumer.getPassword() == null) {
				reply.error("账号和密码不能为空");
			} else if (store.findAccount(consumer.getPopAccount()) != null) {
				reply.error("账号已存在");
			} else if (consumer.getEmail() != null && store.findByEmail(consumer.getEmail()) != null) {
				reply.error("邮箱已被注册");
			} else {
				if (!request.files.isEmpty()) {
					consumer.setFheadPicUrl(server.saveFile(request.files.get(0)));
				}
				// getNickName gives "" for an account registered without a nickname
				if (consumer.getNickName().isEmpty()) {
					consumer.setNickName(consumer.getPopAccount());
				}
				consumer.setRegister(true);
				if (pending != null) {
					store.thirdPartyPending.remove(pending.getPopId());
					store.accounts.put(consumer.getPopId(), consumer);
				} else {
					store.addAccount(consumer);
				}
				// and its account on the chat server, so that the new user can chat
				ChatServer.makeAccount(String.valueOf(consumer.getPopId()), consumer.getPassword());
				reply.putJson("consumer", consumer);
			}
		});
		// login!loginByOtherAction.do {uuid, token, type "1" Sina / "2" QQ}: a bound account logs in
		// (register=true, encryptedPassword); an unknown one gets a consumer to complete (register=false)
		server.on(StubServer.path(LoginUrls.loginByOtherUrl), (request, reply) -> {
			String uuid = request.get("uuid");
			String type = request.get("type");
			if (uuid == null || !("1".equals(type) || "2".equals(type))) {
				reply.error("登录失败");
				return;
			}
			ConsumerUseraccount account = findByOther(store.accounts.values(), type, uuid);
			if (account != null) {
				setOther(account, type, uuid, request.get("token"));
				ConsumerUseraccount consumer = HelpEndpoints.copy(account, ConsumerUseraccount.class);
				consumer.setRegister(true);
				consumer.setEncryptedPassword(new StringCipher("4fYSS19c0TDDU34").encrypt(account.getPassword()));
				reply.putJson("consumer", consumer);
				return;
			}
			ConsumerUseraccount pending = findByOther(store.thirdPartyPending.values(), type, uuid);
			if (pending == null) {
				pending = new ConsumerUseraccount();
				pending.setPopId(store.nextId());
				store.thirdPartyPending.put(pending.getPopId(), pending);
			}
			setOther(pending, type, uuid, request.get("token"));
			reply.putJson("consumer", pending);
		});
		// login!bindSina.do / login!bindQQ.do {openid, token, popId}
		server.on(StubServer.path(LoginUrls.bindSinaUrl), (request, reply) -> bind(store, request, reply, "1"));
		server.on(StubServer.path(LoginUrls.bindQqUrl), (request, reply) -> bind(store, request, reply, "2"));
		// login!unbindSina.do / login!unbindQQ.do {popId, openid}
		server.on(StubServer.path(LoginUrls.unbindSinaUrl), (request, reply) -> unbind(store, request, reply, "1"));
		server.on(StubServer.path(LoginUrls.unbindQqUrl), (request, reply) -> unbind(store, request, reply, "2"));
		// login!updateQQToken.do {popId, token, openid}
		server.on(StubServer.path(LoginUrls.updateQqTokenUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null || request.get("openid") == null || !request.get("openid").equals(account.getQqnumber())) {
				reply.error("未绑定该QQ帐号");
			} else {
				account.setQqtoken(request.get("token"));
			}
		});
		// pop/forgetpwd/login!forgetPwdEmailAction.do {popAccount: account or email}: mails the password
		server.on(StubServer.path(LoginUrls.forgetPwdUrl), (request, reply) -> {
			String name = request.get("popAccount");
			ConsumerUseraccount account = store.findAccount(name);
			if (account == null && name != null) {
				account = store.findByEmail(name);
			}
			if (account == null) {
				reply.error("帐号或邮箱不存在");
			} else if (account.getEmail() == null) {
				reply.error("该帐号没有绑定邮箱");
			} else {
				store.passwordMails.add(account.getEmail());
			}
		});

		// The Sina Weibo open API: statuses/update.json, statuses/upload.json {access_token, status[, pic]}
		StubServer.Endpoint sinaPost = (request, reply) -> {
			String token = request.fields.get("access_token");
			if (token == null || token.isEmpty()) {
				reply.raw("{\"error\":\"invalid_access_token\",\"error_code\":21332}");
			} else {
				store.openApiPosts.add("sina:" + token + ":" + request.fields.get("status"));
				JsonObject status = new JsonObject();
				status.addProperty("id", store.nextId());
				status.addProperty("text", request.fields.get("status"));
				reply.raw(status.toString());
			}
		};
		server.on("sina/2/statuses/update.json", sinaPost);
		server.on("sina/2/statuses/upload.json", sinaPost);
		// users/show.json?access_token&uid: the user a test gave for that uid
		server.on("sina/2/users/show.json", (request, reply) -> {
			String user = store.sinaUsers.get(String.valueOf(request.fields.get("uid")));
			reply.raw(user != null ? user : "{\"error\":\"User does not exists!\",\"error_code\":20003}");
		});
		// The QQ open API: t/add_t, t/add_pic_t {access_token, openid, content, ...}
		StubServer.Endpoint qqPost = (request, reply) -> {
			String token = request.fields.get("access_token");
			if (token == null || token.isEmpty() || request.fields.get("openid") == null || request.fields.get("openid").isEmpty()) {
				reply.raw("{\"ret\":\"-24\",\"msg\":\"token is invalid\"}");
			} else {
				store.openApiPosts.add("qq:" + token + ":" + request.fields.get("content"));
				reply.raw("{\"ret\":\"0\",\"msg\":\"ok\"}");
			}
		};
		server.on("qq/t/add_t", qqPost);
		server.on("qq/t/add_pic_t", qqPost);
		// user/get_user_info?access_token&openid: the user a test gave for that openid
		server.on("qq/user/get_user_info", (request, reply) -> {
			String user = store.qqUsers.get(String.valueOf(request.fields.get("openid")));
			if (user == null) {
				reply.raw("{\"ret\":\"-1\",\"msg\":\"user not found\"}");
			} else {
				JsonObject json = StubServer.GSON.fromJson(user, JsonObject.class);
				json.addProperty("ret", "0");
				reply.raw(json.toString());
			}
		});
	}

	/** The account bound to that Sina uid (type "1") or QQ openid (type "2"). */
	private static ConsumerUseraccount findByOther(Iterable<ConsumerUseraccount> accounts, String type, String uuid) {
		for (ConsumerUseraccount account : accounts) {
			if (uuid.equals("1".equals(type) ? account.getMicroBlogging() : account.getQqnumber())) {
				return account;
			}
		}
		return null;
	}

	private static void setOther(ConsumerUseraccount account, String type, String uuid, String token) {
		if ("1".equals(type)) {
			account.setMicroBlogging(uuid);
			account.setSinatoken(token);
		} else {
			account.setQqnumber(uuid);
			account.setQqtoken(token);
		}
	}

	private static void bind(StubStore store, StubServer.Request request, StubServer.Reply reply, String type) {
		ConsumerUseraccount account = store.account(request.get("popId"));
		String openid = request.get("openid");
		ConsumerUseraccount owner = openid == null ? null : findByOther(store.accounts.values(), type, openid);
		if (account == null) {
			reply.error("用户不存在");
		} else if (openid == null || openid.isEmpty()) {
			reply.error("绑定失败");
		} else if (owner != null && owner != account) {
			reply.error("该帐号已绑定其他用户");
		} else {
			setOther(account, type, openid, request.get("token"));
		}
	}

	private static void unbind(StubStore store, StubServer.Request request, StubServer.Reply reply, String type) {
		ConsumerUseraccount account = store.account(request.get("popId"));
		String openid = request.get("openid");
		if (account == null || openid == null || account != findByOther(store.accounts.values(), type, openid)) {
			reply.error("未绑定该帐号");
		} else {
			setOther(account, type, null, null);
		}
	}
}
