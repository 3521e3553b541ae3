/*
 * Stand-in server, photos and portraits: asking to be drawn (upload a photo), bounties on a photo paid
 * from the balance, the queue of photos waiting to be drawn (rank = place in it; a bigger bounty goes
 * first), handing a waiting photo to a painter and changing it, uploading a portrait of it, and the
 * owner's rating, reward (the bounty goes to the painter) or decline (the bounty comes back), shares.
 */
package stubserver;

import static stubserver.StubServer.answer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoApi {

	private final Store store;
	/** The photo each painter (uid) was handed last. */
	private final Map<String, String> handed = new HashMap<String, String>();
	/** Portraits whose owner has rewarded or declined, and the reason given for a decline. */
	private final Set<String> decided = new HashSet<String>();
	private final Map<String, String> declineRemarks = new HashMap<String, String>();

	private PhotoApi(Store store) {
		this.store = store;
	}

	public static void register(StubServer s) {
		final PhotoApi api = new PhotoApi(s.store);
		s.route("/api/photo/savePhoto", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.savePhoto(r);
			}
		});
		s.route("/api/photo/setGratuity", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.setGratuity(r);
			}
		});
		s.route("/api/photo/getPhoto", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.handOut(r, false);
			}
		});
		s.route("/api/photo/refreshPhoto", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.handOut(r, true);
			}
		});
		s.route("/api/portait/savePortait", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.savePortrait(r);
			}
		});
		s.route("/api/portait/rating", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.rating(r);
			}
		});
		s.route("/api/portait/gratuity", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.gratuity(r);
			}
		});
		s.route("/api/portait/share", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.share(r);
			}
		});
	}

	private String savePhoto(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		byte[] image = r.files.get("photo");
		if (image == null || image.length == 0) {
			return answer(1, "请选择照片", null);
		}
		synchronized (store) {
			Store.Photo photo = new Store.Photo();
			photo.id = store.nextId();
			photo.uid = u.uid;
			photo.visit_url = store.keepFile(image, ".jpg");
			store.photos.put(photo.id, photo);
			JsonObject data = new JsonObject();
			data.addProperty("photo_id", photo.id);
			data.addProperty("visit_url", photo.visit_url);
			data.addProperty("rank", String.valueOf(rank(photo)));
			data.addProperty("headimgurl", u.headimg);
			data.addProperty("nickname", u.nickname);
			return answer(0, "上传成功", data);
		}
	}

	private String setGratuity(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		double total;
		try {
			total = Double.parseDouble(r.param("total"));
		} catch (RuntimeException e) {
			total = 0;
		}
		if (!(total > 0)) {
			return answer(1, "请输入正确的悬赏金额", null);
		}
		synchronized (store) {
			Store.Photo photo = store.photos.get(r.param("photo_id"));
			if (photo == null || !u.uid.equals(photo.uid)) {
				return answer(1, "照片不存在", null);
			}
			if (drawn(photo)) {
				return answer(1, "照片已被画好，不能再悬赏", null);
			}
			if (!store.move(u, -total, "悬赏")) {
				return answer(1, "余额不足，请先充值", null);
			}
			photo.money = Math.round((photo.money + total) * 100) / 100.0;
			JsonObject data = new JsonObject();
			data.addProperty("rank", String.valueOf(rank(photo)));
			return answer(0, "悬赏成功", data);
		}
	}

	/** The painter's photo to draw: the one handed before while it still waits, else the first; change = the next one. */
	private String handOut(StubServer.Request r, boolean change) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		synchronized (store) {
			List<Store.Photo> waiting = new ArrayList<Store.Photo>();
			for (Store.Photo photo : queue()) {
				if (!u.uid.equals(photo.uid)) {
					waiting.add(photo);
				}
			}
			if (waiting.isEmpty()) {
				return answer(1, "暂时没有等待作画的照片", null);
			}
			int at = -1;
			for (int i = 0; i < waiting.size(); i++) {
				if (waiting.get(i).id.equals(handed.get(u.uid))) {
					at = i;
				}
			}
			Store.Photo photo;
			if (change) {
				photo = waiting.get((at + 1) % waiting.size());
			} else {
				photo = waiting.get(Math.max(at, 0));
			}
			handed.put(u.uid, photo.id);
			JsonObject data = new JsonObject();
			data.addProperty("id", photo.id);
			data.addProperty("visit_url", photo.visit_url);
			data.addProperty("money", photo.money);
			return answer(0, "", data);
		}
	}

	private String savePortrait(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		byte[] image = r.files.get("portait");
		if (image == null || image.length == 0) {
			return answer(1, "请选择作品", null);
		}
		synchronized (store) {
			Store.Photo photo = store.photos.get(r.param("origin_id"));
			if (photo == null || u.uid.equals(photo.uid)) {
				return answer(1, "照片不存在", null);
			}
			if (drawn(photo)) {
				return answer(1, "这张照片已被别的画师画好了", null);
			}
			Store.Portrait p = new Store.Portrait();
			p.id = store.nextId();
			p.photoId = photo.id;
			p.painterUid = u.uid;
			p.visit_url = store.keepFile(image, ".jpg");
			p.is_choice = "0";
			store.portraits.put(p.id, p);
			handed.remove(u.uid);
			JsonObject data = new JsonObject();
			data.addProperty("photo_id", p.id);
			data.addProperty("visit_url", p.visit_url);
			data.addProperty("headimgurl", u.headimg);
			data.addProperty("nickname", u.nickname);
			return answer(0, "上传成功", data);
		}
	}

	private String rating(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		int rating;
		try {
			rating = Integer.parseInt(r.param("rating"));
		} catch (RuntimeException e) {
			rating = 0;
		}
		if (rating < 1 || rating > 5) {
			return answer(1, "请选择1到5星", null);
		}
		synchronized (store) {
			Store.Portrait p = ownPortrait(u, r.param("photo_id"));
			if (p == null) {
				return answer(1, "只能评价为自己画的作品", null);
			}
			p.rating = rating;
			return answer(0, "评价成功", null);
		}
	}

	/** choice "1": the photo's bounty goes to the painter; "0" (with a reason): it goes back to the owner. */
	private String gratuity(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		String choice = r.param("choice");
		if (!"1".equals(choice) && !"0".equals(choice)) {
			return answer(1, "参数错误", null);
		}
		synchronized (store) {
			Store.Portrait p = ownPortrait(u, r.param("photo_id"));
			if (p == null) {
				return answer(1, "只能打赏为自己画的作品", null);
			}
			if (decided.contains(p.id)) {
				return answer(1, "已经处理过了", null);
			}
			Store.Photo photo = store.photos.get(p.photoId);
			if (!(photo.money > 0)) {
				return answer(1, "这张照片没有悬赏", null);
			}
			if ("1".equals(choice)) {
				store.move(store.users.get(p.painterUid), photo.money, "获得打赏");
			} else {
				store.move(u, photo.money, "悬赏退回");
				declineRemarks.put(p.id, r.param("choice_remark"));
			}
			photo.money = 0;
			p.is_choice = "1"; // decided, whichever the choice: the row no longer offers it
			decided.add(p.id);
			return answer(0, "操作成功", null);
		}
	}

	private String share(StubServer.Request r) {
		Store.User u = store.signedIn(r, answer(1, "请重新登录", null));
		synchronized (store) {
			Store.Portrait p = store.portraits.get(r.param("photo_id"));
			if (p == null || p.hidden) {
				return answer(1, "作品不存在", null);
			}
			p.shares++;
			return answer(0, "分享成功", null);
		}
	}

	/** A portrait of one of u's photos, or null. */
	private Store.Portrait ownPortrait(Store.User u, String portraitId) {
		Store.Portrait p = store.portraits.get(portraitId);
		Store.Photo photo = p == null ? null : store.photos.get(p.photoId);
		return photo != null && u.uid.equals(photo.uid) ? p : null;
	}

	private boolean drawn(Store.Photo photo) {
		for (Store.Portrait p : store.portraits.values()) {
			if (photo.id.equals(p.photoId)) {
				return true;
			}
		}
		return false;
	}

	/** Photos nobody has drawn yet: the bigger bounty first, then the earlier upload. */
	private List<Store.Photo> queue() {
		List<Store.Photo> waiting = new ArrayList<Store.Photo>();
		for (Store.Photo photo : store.photos.values()) {
			if (!drawn(photo)) {
				waiting.add(photo);
			}
		}
		Collections.sort(waiting, new Comparator<Store.Photo>() {
			public int compare(Store.Photo a, Store.Photo b) {
				return Double.compare(b.money, a.money);
			}
		});
		return waiting;
	}

	/** The photo's place in the queue, from 1. */
	private int rank(Store.Photo photo) {
		return queue().indexOf(photo) + 1;
	}
}
