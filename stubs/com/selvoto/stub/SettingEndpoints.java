/*
 * Part of the stand-in backend (see StubServer): the settings area — reading and changing my
 * profile (with the head photo), changing the password, binding an email, and the last published
 * release of the app (StubStore.versions, put there as an operator publishes one). Binding and
 * unbinding QQ/Sina are AccountEndpoints'; the photo count is PhotoEndpoints'.
 */
package com.selvoto.stub;

import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.version.VersionInfo;

final class SettingEndpoints {
	static void register(final StubServer server) {
		final StubStore store = server.store;
		// consumer!findMyConsumerInfoAction.do {popId} -> consumer
		server.on(StubServer.path(ConsumerUrls.myConsumerInfoUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
			} else {
				reply.putJson("consumer", withoutPassword(account));
			}
		});
		// consumer!updateConsumerInfoAction.do {popId, consumer} + the head photo as "files" -> consumer
		server.on(StubServer.path(ConsumerUrls.updateConsumerInfoUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			ConsumerUseraccount changed = request.get("consumer") == null ? null
					: StubServer.GSON.fromJson(request.get("consumer"), ConsumerUseraccount.class);
			if (account == null) {
				reply.error("用户不存在");
			} else if (changed == null || changed.getNickName() == null || changed.getNickName().trim().isEmpty()) {
				reply.error("昵称不能为空");
			} else {
				account.setNickName(changed.getNickName());
				account.setSex(changed.getSex());
				account.setArea(changed.getArea());
				account.setPersonality(changed.getPersonality());
				account.setSpeciality(changed.getSpeciality());
				account.setFavor(changed.getFavor());
				account.setHauntAddress(changed.getHauntAddress());
				if (!request.files.isEmpty()) {
					account.setFheadPicUrl(server.saveFile(request.files.get(0)));
				}
				reply.putJson("consumer", withoutPassword(account));
			}
		});
		// login!updatePwdAction.do {popId, oldPassword, password}
		server.on(StubServer.path(ConsumerUrls.updatePwdUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			String password = request.get("password");
			if (account == null) {
				reply.error("用户不存在");
			} else if (!account.getPassword().equals(request.get("oldPassword"))) {
				reply.error("原密码错误");
			} else if (password == null || password.length() < 6 || password.length() > 30) {
				reply.error("新密码长度为6-30位");
			} else {
				// the chat server's account has the same password
				ChatServer.setPassword(String.valueOf(account.getPopId()), password);
				account.setPassword(password);
			}
		});
		// login!bindEmailAction.do {popId, email}
		server.on(StubServer.path(ConsumerUrls.bindEmailUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			String email = request.get("email");
			ConsumerUseraccount owner = email == null ? null : store.findByEmail(email);
			if (account == null) {
				reply.error("用户不存在");
			} else if (email == null || !email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
				reply.error("邮箱格式不正确");
			} else if (owner != null && owner != account) {
				reply.error("该邮箱已被绑定");
			} else {
				account.setEmail(email);
			}
		});
		// version!getLastVersionAction.do {moduleName, fileSubfix} (a form post) -> versionInfo
		server.on(StubServer.path(ConsumerUrls.lastVersionUrl), (request, reply) -> {
			VersionInfo version = request.get("moduleName") == null ? null : store.versions.get(request.get("moduleName"));
			if (version == null) {
				reply.error("没有发布的版本");
			} else {
				reply.putJson("versionInfo", version);
			}
		});
	}

	/** The account as the app gets it back: everything but the password. */
	private static ConsumerUseraccount withoutPassword(ConsumerUseraccount account) {
		ConsumerUseraccount copy = HelpEndpoints.copy(account, ConsumerUseraccount.class);
		copy.setPassword(null);
		return copy;
	}
}
