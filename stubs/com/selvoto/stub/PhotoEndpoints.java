/*
 * Part of the stand-in backend (see StubServer): the photo album. Photos are kept in
 * StubStore.photos, their comments and praises in photoComments and photoPraises, and an album's
 * cover as the owner's photo_bg. What a viewer gets follows each photo's confineLevel
 * (0 private, 2 friends, 1 public).
 */
package com.selvoto.stub;

import com.selvoto.android.api.ConsumerRelationUrls;
import com.selvoto.android.api.PhotoUrls;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;
import com.selvoto.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PhotoEndpoints {
	static void register(final StubServer server) {
		final StubStore store = server.store;
		// photo!findConsumerPhotoListAction.do {popId (viewer), oppPopId (owner), pageIndex} -> photo_list
		server.on(StubServer.path(PhotoUrls.photoListUrl), (request, reply) -> {
			long viewer = Long.parseLong(request.get("popId"));
			long owner = Long.parseLong(request.get("oppPopId"));
			if (store.accounts.get(owner) == null) {
				reply.error("用户不存在");
				return;
			}
			List<PhotoUserphoto> album = new ArrayList<PhotoUserphoto>();
			for (PhotoUserphoto photo : store.photos.values()) {
				if (photo.getFpopId() == owner && visible(store, photo, viewer)) {
					album.add(photo);
				}
			}
			Collections.sort(album, (a, b) -> {
				int byTime = b.getUploadTime().compareTo(a.getUploadTime());
				return byTime != 0 ? byTime : Integer.compare(b.getId(), a.getId());
			});
			List<PhotoUserphoto> page = new ArrayList<PhotoUserphoto>();
			for (PhotoUserphoto photo : HelpEndpoints.page(album, HelpEndpoints.pageIndex(request))) {
				page.add(view(store, photo, viewer));
			}
			reply.putJson("photo_list", page);
		});
		// photo!xFindConsumerPhotoCountAction.do {popId} -> count of that user's photos
		server.on(StubServer.path(PhotoUrls.photoCountUrl), (request, reply) -> {
			long owner = Long.parseLong(request.get("popId"));
			int count = 0;
			for (PhotoUserphoto photo : store.photos.values()) {
				if (photo.getFpopId() == owner) {
					count++;
				}
			}
			reply.put("count", String.valueOf(count));
		});
		// photo!uploadUserPhotoAction.do {popId, photo_list [{picDescription, confineLevel}]} + files -> photo_list
		server.on(StubServer.path(PhotoUrls.uploadPhotoUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
				return;
			}
			PhotoUserphoto[] items = request.get("photo_list") == null ? new PhotoUserphoto[0]
					: StubServer.GSON.fromJson(request.get("photo_list"), PhotoUserphoto[].class);
			if (items.length == 0 || request.files.size() < items.length) {
				reply.error("没有上传照片");
				return;
			}
			List<PhotoUserphoto> saved = new ArrayList<PhotoUserphoto>();
			String now = DateUtils.formatNow();
			for (int i = 0; i < items.length; i++) {
				if (!level(items[i].getConfineLevel())) {
					reply.error("访问级别不对");
					return;
				}
				PhotoUserphoto photo = new PhotoUserphoto();
				photo.setId((int) store.nextId());
				photo.setFpopId(account.getPopId());
				photo.setPicDescription(items[i].getPicDescription());
				photo.setConfineLevel(items[i].getConfineLevel());
				photo.setPhotoUrl(server.saveFile(request.files.get(i)));
				photo.setUploadTime(now);
				store.photos.put((long) photo.getId(), photo);
				saved.add(view(store, photo, account.getPopId()));
			}
			reply.putJson("photo_list", saved);
		});
		// photo!updatePhotoConfineLevelAction.do {popId, photoId, confineLevel}: the owner only
		server.on(StubServer.path(PhotoUrls.photoConfineLevelUrl), (request, reply) -> {
			PhotoUserphoto photo = ownPhoto(store, request, reply);
			if (photo == null) {
				return;
			}
			int level = Integer.parseInt(request.get("confineLevel"));
			if (!level(level)) {
				reply.error("访问级别不对");
				return;
			}
			photo.setConfineLevel(level);
		});
		// photo!deletePhotoByPhotoIdAction.do {popId, photoId}: the owner only; comments and praises go too
		server.on(StubServer.path(PhotoUrls.deletePhotoUrl), (request, reply) -> {
			PhotoUserphoto photo = ownPhoto(store, request, reply);
			if (photo == null) {
				return;
			}
			long id = photo.getId();
			store.photos.remove(id);
			store.photoComments.remove(id);
			store.photoPraises.remove(id);
		});
		// photo!praisePhotoAction.do / cancelPraisePhotoAction.do {popId, photoId}
		server.on(StubServer.path(PhotoUrls.praisePhotoUrl), (request, reply) -> {
			PhotoUserphoto photo = seenPhoto(store, request, reply);
			if (photo != null && !praises(store, photo).add(Long.valueOf(request.get("popId")))) {
				reply.error("已经赞过了");
			}
		});
		server.on(StubServer.path(PhotoUrls.cancelPraisePhotoUrl), (request, reply) -> {
			PhotoUserphoto photo = seenPhoto(store, request, reply);
			if (photo != null && !praises(store, photo).remove(Long.valueOf(request.get("popId")))) {
				reply.error("还没有赞过");
			}
		});
		// photo!findPhotoCommentListAction.do {popId, photoId} -> comment_list, newest first
		server.on(StubServer.path(PhotoUrls.photoCommentListUrl), (request, reply) -> {
			PhotoUserphoto photo = seenPhoto(store, request, reply);
			if (photo != null) {
				reply.putJson("comment_list", comments(store, photo));
			}
		});
		// photo!sendPhotoCommentAction.do {popId, photoId, message}
		server.on(StubServer.path(PhotoUrls.sendPhotoCommentUrl), (request, reply) -> {
			PhotoUserphoto photo = seenPhoto(store, request, reply);
			if (photo == null) {
				return;
			}
			String message = request.get("message") == null ? "" : request.get("message").trim();
			if (message.length() == 0) {
				reply.error("评论内容不能为空");
				return;
			}
			PhotoPhotocomment comment = new PhotoPhotocomment();
			comment.setId((int) store.nextId());
			comment.setFpicId(photo.getId());
			comment.setFcommentPopId(Long.parseLong(request.get("popId")));
			comment.setCommentContent(message);
			comment.setCommentTime(DateUtils.formatNow());
			comment.setConsumer(profile(store.account(request.get("popId"))));
			comments(store, photo).add(0, comment);
		});
		// consumer!findPhotoBgAction.do {popId} -> url of that user's album cover (none until one is set)
		server.on(StubServer.path(ConsumerRelationUrls.findPhotoBgUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
			} else if (account.getPhoto_bg() != null) {
				reply.put("url", account.getPhoto_bg());
			}
		});
		// consumer!updatePhotoBgAction.do {popId} + the cover file -> photo (its url)
		server.on(StubServer.path(ConsumerRelationUrls.updatePhotoBgUrl), (request, reply) -> {
			ConsumerUseraccount account = store.account(request.get("popId"));
			if (account == null) {
				reply.error("用户不存在");
			} else if (request.files.isEmpty()) {
				reply.error("没有上传图片");
			} else {
				account.setPhoto_bg(server.saveFile(request.files.get(0)));
				reply.put("photo", account.getPhoto_bg());
			}
		});
	}

	private static boolean level(int level) {
		return level == 0 || level == 1 || level == 2;
	}

	/** The owner sees every photo; others public ones, and friends' (a relation of type > 0) level 2 ones. */
	static boolean visible(StubStore store, PhotoUserphoto photo, long viewer) {
		if (photo.getFpopId() == viewer || photo.getConfineLevel() == 1) {
			return true;
		}
		if (photo.getConfineLevel() != 2) {
			return false;
		}
		return PeopleEndpoints.isRelation(PeopleEndpoints.relation(store, photo.getFpopId(), viewer))
				|| PeopleEndpoints.isRelation(PeopleEndpoints.relation(store, viewer, photo.getFpopId()));
	}

	/** The photo of request photoId when the requesting popId may see it, else an error reply. */
	private static PhotoUserphoto seenPhoto(StubStore store, StubServer.Request request, StubServer.Reply reply) {
		PhotoUserphoto photo = store.photos.get(Long.valueOf(request.get("photoId")));
		if (photo == null || store.account(request.get("popId")) == null
				|| !visible(store, photo, Long.parseLong(request.get("popId")))) {
			reply.error("照片不存在");
			return null;
		}
		return photo;
	}

	private static PhotoUserphoto ownPhoto(StubStore store, StubServer.Request request, StubServer.Reply reply) {
		PhotoUserphoto photo = seenPhoto(store, request, reply);
		if (photo != null && photo.getFpopId() != Long.parseLong(request.get("popId"))) {
			reply.error("不是你的照片");
			return null;
		}
		return photo;
	}

	private static Set<Long> praises(StubStore store, PhotoUserphoto photo) {
		return store.photoPraises.computeIfAbsent((long) photo.getId(), id -> ConcurrentHashMap.newKeySet());
	}

	private static List<PhotoPhotocomment> comments(StubStore store, PhotoUserphoto photo) {
		return store.photoComments.computeIfAbsent((long) photo.getId(), id -> new CopyOnWriteArrayList<PhotoPhotocomment>());
	}

	/** A copy of the photo as this viewer gets it: counts, the viewer's praise, showTime as of today, the owner. */
	private static PhotoUserphoto view(StubStore store, PhotoUserphoto photo, long viewer) {
		PhotoUserphoto copy = HelpEndpoints.copy(photo, PhotoUserphoto.class);
		Set<Long> praised = praises(store, photo);
		copy.setPraiseCount(praised.size());
		copy.setIsPraise(praised.contains(viewer) ? 1 : 0);
		copy.setCommentCount(comments(store, photo).size());
		copy.setUploadTime(photo.getUploadTime());
		copy.setConsumer(profile(store.accounts.get(photo.getFpopId())));
		return copy;
	}

	/** What others may see of an account (no password or tokens). */
	private static ConsumerUseraccount profile(ConsumerUseraccount account) {
		if (account == null) {
			return null;
		}
		ConsumerUseraccount profile = new ConsumerUseraccount();
		profile.setPopId(account.getPopId());
		profile.setPopAccount(account.getPopAccount());
		profile.setNickName(account.getNickName());
		profile.setFheadPicUrl(account.getFheadPicUrl());
		profile.setSex(account.getSex());
		profile.setPersonality(account.getPersonality());
		return profile;
	}
}
