/*
 * Stand-in server, the signed-in user's own profile and lists (the Me tab and settings): avatar upload,
 * nickname, password change, own photos and works (paged), deleting an undrawn photo, liked works.
 */
package stubserver;

import static stubserver.StubServer.answer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileApi {

	public static void register(final StubServer s) {
		final Store store = s.store;
		s.route("/api/user/setHeadimg", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
				byte[] image = r.files.get("headimg");
				if (image == null || image.length == 0) {
					return answer(1, "请选择头像", null);
				}
				u.headimg = store.keepFile(image, ".jpg");
				JsonObject data = new JsonObject();
				data.addProperty("headimgurl", u.headimg);
				return answer(0, "修改成功", data);
			}
		});
		s.route("/api/user/updateInfo", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
				String nickname = r.param("nickname") == null ? "" : r.param("nickname").trim();
				if (nickname.isEmpty()) {
					return answer(1, "请输入新用户名", null);
				}
				u.nickname = nickname;
				return answer(0, "修改成功", null);
			}
		});
		s.route("/api/user/resetPass", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
				String newPassword = r.param("newpassword");
				if (u.password == null || !u.password.equalsIgnoreCase(String.valueOf(r.param("oldpassword")))) {
					return answer(1, "原始密码错误", null);
				}
				if (newPassword == null || newPassword.isEmpty()) {
					return answer(1, "请输入新密码", null);
				}
				u.password = newPassword;
				return answer(0, "修改成功，请重新登录", null);
			}
		});
		s.route("/api/portait/getMyPhotos", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
				List<Object> rows = new ArrayList<Object>();
				synchronized (store) {
					for (Store.Photo photo : store.photos.values()) {
						if (!u.uid.equals(photo.uid)) {
							continue;
						}
						boolean drawn = false;
						for (Store.Portrait p : store.portraits.values()) {
							if (photo.id.equals(p.photoId) && !p.hidden) {
								rows.add(GalleryApi.row(store, p, u, false));
								drawn = true;
							}
						}
						if (!drawn) {
							rows.add(undrawn(photo, u));
						}
					}
				}
				return page(rows, r);
			}
		});
		s.route("/api/portait/getMyPortaits", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return works(store, r, false);
			}
		});
		s.route("/api/portait/getMyPraises", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return works(store, r, true);
			}
		});
		s.route("/api/photo/delPhoto", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
				synchronized (store) {
					Store.Photo photo = store.photos.get(r.param("photo_id"));
					if (photo == null || !u.uid.equals(photo.uid)) {
						return answer(1, "照片不存在", null);
					}
					for (Store.Portrait p : store.portraits.values()) {
						if (photo.id.equals(p.photoId)) {
							return answer(1, "照片已有画像，不能删除", null);
						}
					}
					store.photos.remove(photo.id);
				}
				return answer(0, "删除成功", null);
			}
		});
	}

	/** The works the user painted, or (liked) the works the user liked, newest first. */
	private static String works(Store store, StubServer.Request r, boolean liked) {
		Store.User u = store.signedIn(r, answer(-1, "请重新登录", null));
		List<Object> rows = new ArrayList<Object>();
		synchronized (store) {
			for (Store.Portrait p : store.portraits.values()) {
				if ((liked ? p.praises.contains(u.uid) : u.uid.equals(p.painterUid)) && !p.hidden) {
					rows.add(GalleryApi.row(store, p, u, false));
				}
			}
		}
		return page(rows, r);
	}

	/** The newest first, StubServer.PAGE_SIZE rows of page p; data.list is empty past the last page. */
	private static String page(List<Object> rows, StubServer.Request r) {
		Collections.reverse(rows);
		return answer(0, "", StubServer.page(rows, r));
	}

	/** An own photo nobody has drawn yet: no painter, so the app offers to delete it. */
	private static JsonObject undrawn(Store.Photo photo, Store.User owner) {
		JsonObject o = new JsonObject();
		o.addProperty("id", photo.id);
		o.addProperty("origin_uid", owner.uid);
		o.addProperty("origin_name", owner.nickname);
		o.addProperty("origin_headimg", owner.headimg);
		o.addProperty("origin_phone", owner.phone);
		o.addProperty("visit_url", photo.visit_url);
		o.addProperty("created", String.valueOf(photo.created));
		o.addProperty("seen_num", "0");
		o.addProperty("praise_num", "0");
		o.addProperty("is_praise", "0");
		o.addProperty("money", String.valueOf(photo.money));
		return o;
	}
}
