/*
 * Part of the stand-in backend (see StubServer): log-in and the account endpoints.
 */
package com.selvoto.stub;

import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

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
	}
}
