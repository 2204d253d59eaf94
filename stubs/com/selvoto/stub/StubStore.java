/*
 * Part of the stand-in backend (see StubServer): the data it keeps in memory, shared by the
 * endpoint classes.
 */
package com.selvoto.stub;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StubStore {
	private final AtomicLong ids = new AtomicLong(100);
	/** Accounts by popId; the account's password field holds its password. */
	public final Map<Long, ConsumerUseraccount> accounts = new ConcurrentHashMap<Long, ConsumerUseraccount>();
	/** Device statistics sent after each login. */
	public final List<String> consumerStats = new ArrayList<String>();

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** Adds an account under a new popId and returns it. */
	public ConsumerUseraccount addAccount(ConsumerUseraccount account) {
		account.setPopId(nextId());
		accounts.put(account.getPopId(), account);
		return account;
	}

	public ConsumerUseraccount findAccount(String popAccount) {
		for (ConsumerUseraccount account : accounts.values()) {
			if (account.getPopAccount() != null && account.getPopAccount().equals(popAccount)) {
				return account;
			}
		}
		return null;
	}

	public ConsumerUseraccount account(String popId) {
		try {
			return accounts.get(Long.valueOf(popId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean isBlocked(String popId) {
		ConsumerUseraccount account = account(popId);
		return account != null && account.getIsBlock() == 1;
	}
}
