/*
 * Part of the stand-in backend (see StubServer): the data it keeps in memory, shared by the
 * endpoint classes.
 */
package com.selvoto.stub;

import com.selvoto.android.model.pojo.community.CommunityCommunityinfo;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.dohelp.ReshelpReshelpinfo;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class StubStore {
	private final AtomicLong ids = new AtomicLong(100);
	/** Accounts by popId; the account's password field holds its password. */
	public final Map<Long, ConsumerUseraccount> accounts = new ConcurrentHashMap<Long, ConsumerUseraccount>();
	/** Device statistics sent after each login. */
	public final List<String> consumerStats = new ArrayList<String>();
	/** Help requests by id, and the answers (helps) to them by id. */
	public final Map<Long, ReqhelpReqhelpinfo> reqhelps = new ConcurrentHashMap<Long, ReqhelpReqhelpinfo>();
	public final Map<Long, ReshelpReshelpinfo> reshelps = new ConcurrentHashMap<Long, ReshelpReshelpinfo>();
	/** Communities by id. */
	public final Map<Long, CommunityCommunityinfo> communities = new ConcurrentHashMap<Long, CommunityCommunityinfo>();
	/** Relations between users (a row per direction, fpopId to ffriendPopId). */
	public final List<ConsumerPoprelative> relations = new CopyOnWriteArrayList<ConsumerPoprelative>();
	/** Album photos by id. */
	public final Map<Long, PhotoUserphoto> photos = new ConcurrentHashMap<Long, PhotoUserphoto>();
	/** Photo comments by photo id (newest first), and the popIds that praised each photo. */
	public final Map<Long, List<PhotoPhotocomment>> photoComments = new ConcurrentHashMap<Long, List<PhotoPhotocomment>>();
	public final Map<Long, java.util.Set<Long>> photoPraises = new ConcurrentHashMap<Long, java.util.Set<Long>>();

	/** Account area: consumers of Sina/QQ first log-ins not registered yet (by popId), and the
	 * addresses the forgotten-password mails went to. */
	public final Map<Long, ConsumerUseraccount> thirdPartyPending = new ConcurrentHashMap<Long, ConsumerUseraccount>();
	public final List<String> passwordMails = new CopyOnWriteArrayList<String>();
	/** The Sina Weibo / QQ open APIs: users a test gave (uid or openid -> the user JSON as that API
	 * gives it), and the posts shared to them ("sina:" or "qq:" + token + ":" + text). */
	public final Map<String, String> sinaUsers = new ConcurrentHashMap<String, String>();
	public final Map<String, String> qqUsers = new ConcurrentHashMap<String, String>();
	public final List<String> openApiPosts = new CopyOnWriteArrayList<String>();

	/** Help wall (HelpEndpoints): each delivery of a request or a forward (sendMode 2 nearby, 1 to
	 * the community fReceiceId, 0 to the user fReceiceId), the forwards by id, the communities each
	 * user joined, the complaints, the popIds that praised each help, and the share log. */
	public final List<com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode> sendmodes = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.forhelp.ReqhelpSendmode>();
	public final Map<Long, com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp> forwards = new ConcurrentHashMap<Long, com.selvoto.android.model.pojo.forhelp.ReqhelpForwardreqhelp>();
	public final List<com.selvoto.android.model.pojo.community.CommunityAttentioncommunity> cmyAttentions = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.community.CommunityAttentioncommunity>();
	public final List<com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreqhelp> reqhelpComplaints = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreqhelp>();
	public final List<com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreshelp> reshelpComplaints = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.prosecut.ProsecutProsecutreshelp>();
	public final Map<Long, java.util.Set<Long>> reshelpPraises = new ConcurrentHashMap<Long, java.util.Set<Long>>();
	public final List<com.selvoto.android.model.pojo.share.LogShareReqhelp> reqhelpShares = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.share.LogShareReqhelp>();
	/** Community area (CommunityEndpoints; who joined which is cmyAttentions above): the places the
	 * place search (Baidu's place API) answers from, each with name, address, position and tag (its
	 * category, e.g. 餐馆). */
	public final List<com.selvoto.android.model.CurrentLocationResult> places = new CopyOnWriteArrayList<com.selvoto.android.model.CurrentLocationResult>();
	/** People area (PeopleEndpoints; relations are the relations above): each user's last posted
	 * position {lat, lng}, the invitations not answered yet by id, the reporters of each user, and
	 * the ranking share log. */
	public final Map<Long, double[]> positions = new ConcurrentHashMap<Long, double[]>();
	public final Map<Long, com.selvoto.android.model.pojo.consumer.ConsumerInvite> invites = new ConcurrentHashMap<Long, com.selvoto.android.model.pojo.consumer.ConsumerInvite>();
	public final Map<Long, java.util.Set<Long>> userComplaints = new ConcurrentHashMap<Long, java.util.Set<Long>>();
	public final List<com.selvoto.android.model.pojo.share.LogShareRanking> rankingShares = new CopyOnWriteArrayList<com.selvoto.android.model.pojo.share.LogShareRanking>();
	/** Settings area (SettingEndpoints): the last published release of each module (moduleName,
	 * e.g. "yuanzqAndroid"), put here as an operator publishes one. */
	public final Map<String, com.selvoto.android.model.pojo.version.VersionInfo> versions = new ConcurrentHashMap<String, com.selvoto.android.model.pojo.version.VersionInfo>();
	/** The published releases' files by file name (moduleName and fileSubfix, e.g.
	 * "yuanzqAndroid.apk"), put here with the release; the server serves them under download/. */
	public final Map<String, byte[]> releaseFiles = new ConcurrentHashMap<String, byte[]>();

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

	public ConsumerUseraccount findByEmail(String email) {
		for (ConsumerUseraccount account : accounts.values()) {
			if (email.equalsIgnoreCase(account.getEmail())) {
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
