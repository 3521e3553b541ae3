/*
 * Stand-in server, gallery area: newest and best portraits (paged), likes (each costs PRAISE_PRICE,
 * moved from the liker's balance to the painter's), views, who liked / viewed, banners (the best
 * portraits, linking to their share page), reports, hiding a portrait from one's own lists,
 * users' public cards (getUsers), one painter's portraits, and the app site's pages (/.php).
 */
package stubserver;

import static stubserver.StubServer.answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryApi {

	/** What one like costs the liker; the client asks for a balance above this before liking. */
	public static final double PRAISE_PRICE = 0.1;

	/** A report someone filed on a portrait. */
	public static class Report {
		public String uid;
		public String portraitId;
		public String title;
		public String remark;
	}

	public final List<Report> reports = new ArrayList<Report>();
	/** uid → portraits that user chose not to see. */
	public final Map<String, Set<String>> shielded = new HashMap<String, Set<String>>();

	private final Store store;

	GalleryApi(Store store) {
		this.store = store;
	}

	public static GalleryApi register(StubServer s) {
		final GalleryApi api = new GalleryApi(s.store);
		s.route("/api/portait/newPortait", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.newest(r);
			}
		});
		s.route("/api/portait/bestPortait", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.best(r);
			}
		});
		s.route("/api/portait/getUserPortaits", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.userPortraits(r);
			}
		});
		s.route("/api/portait/praise", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.praise(r);
			}
		});
		s.route("/api/portait/see", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.see(r);
			}
		});
		s.route("/api/portait/getPraises", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.people(r, true);
			}
		});
		s.route("/api/portait/getSeens", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.people(r, false);
			}
		});
		s.route("/api/photo/banner", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.banner();
			}
		});
		s.route("/api/portait/report", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.report(r);
			}
		});
		s.route("/api/portait/shield", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.shield(r);
			}
		});
		s.route("/api/user/getUsers", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.users(r);
			}
		});
		s.route("/.php", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.webPage(r);
			}
		});
		return api;
	}

	static String notSignedIn() {
		return answer(1001, "登录已失效，请重新登录", null);
	}

	private boolean visibleTo(Store.Portrait p, Store.User u) {
		Set<String> hidden = shielded.get(u.uid);
		return !p.hidden && (hidden == null || !hidden.contains(p.id));
	}

	/** The portrait the request names (photo_id); otherwise the endpoint answers that it does not exist. */
	private Store.Portrait portrait(StubServer.Request r) {
		Store.Portrait p = store.portraits.get(r.param("photo_id"));
		if (p == null) {
			throw new StubServer.Status(200, answer(1, "作品不存在", null));
		}
		return p;
	}

	/** The portraits the user may see, newest first. */
	private List<Store.Portrait> visible(Store.User u) {
		List<Store.Portrait> list = new ArrayList<Store.Portrait>();
		for (Store.Portrait p : store.portraits.values()) {
			if (visibleTo(p, u)) {
				list.add(p);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private String pageOf(List<Store.Portrait> list, StubServer.Request r, Store.User viewer, boolean best) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Portrait p : list) {
			rows.add(row(store, p, viewer, best));
		}
		return answer(0, "", StubServer.page(rows, r));
	}

	/** A portrait as the lists show it (NewBean / BestBean keys). */
	static Map<String, Object> row(Store store, Store.Portrait p, Store.User viewer, boolean best) {
		Store.User painter = store.users.get(p.painterUid);
		Store.Photo photo = store.photos.get(p.photoId);
		Store.User origin = photo == null ? null : store.users.get(photo.uid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", p.id);
		m.put("painter_uid", p.painterUid);
		m.put("painter_headimg", painter == null ? "" : painter.headimg);
		m.put("painter_name", painter == null ? "" : painter.nickname);
		m.put("painter_phone", painter == null ? "" : painter.phone);
		m.put("origin_uid", origin == null ? "" : origin.uid);
		m.put("origin_name", origin == null ? "" : origin.nickname);
		m.put("origin_phone", origin == null ? "" : origin.phone);
		m.put("visit_url", p.visit_url);
		m.put("seen_num", String.valueOf(p.seens.size()));
		m.put("praise_num", String.valueOf(p.praises.size()));
		m.put("created", String.valueOf(p.created));
		m.put("is_praise", p.praises.contains(viewer.uid) ? "1" : "0");
		if (best) {
			m.put("painter_level", painter == null ? 0 : painter.level);
		} else {
			m.put("origin_headimg", origin == null ? "" : origin.headimg);
			m.put("rating", p.rating);
			m.put("is_choice", p.is_choice);
			m.put("money", photo == null || !(photo.money > 0) ? "" : Store.money(photo.money));
		}
		return m;
	}

	String newest(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			return pageOf(visible(u), r, u, false);
		}
	}

	/** The best are the most liked, then the most viewed, then the newest (the list comes newest first). */
	private static List<Store.Portrait> sortBest(List<Store.Portrait> list) {
		Collections.sort(list, new Comparator<Store.Portrait>() {
			public int compare(Store.Portrait a, Store.Portrait b) {
				if (a.praises.size() != b.praises.size()) {
					return b.praises.size() - a.praises.size();
				}
				return b.seens.size() - a.seens.size();
			}
		});
		return list;
	}

	String best(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			return pageOf(sortBest(visible(u)), r, u, true);
		}
	}

	String userPortraits(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			List<Store.Portrait> list = new ArrayList<Store.Portrait>();
			for (Store.Portrait p : visible(u)) {
				if (p.painterUid != null && p.painterUid.equals(r.param("target"))) {
					list.add(p);
				}
			}
			return pageOf(list, r, u, false);
		}
	}

	String praise(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			Store.Portrait p = portrait(r);
			if (p.praises.contains(u.uid)) {
				return answer(1, "您已经赞过了", null);
			}
			if (!store.move(u, -PRAISE_PRICE, "点赞")) {
				return answer(1, "余额不足，请充值", null);
			}
			Store.User painter = store.users.get(p.painterUid);
			if (painter != null) {
				store.move(painter, PRAISE_PRICE, "作品被点赞");
			}
			p.praises.add(u.uid);
			return answer(0, "点赞成功", null);
		}
	}

	String see(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			Store.Portrait p = portrait(r);
			p.seens.add(u.uid);
			return answer(0, "", null);
		}
	}

	/** Who liked (praises) or viewed a portrait; the client sends the token without its uid. */
	String people(StubServer.Request r, boolean praises) {
		synchronized (store) {
			boolean known = false;
			for (Store.User u : store.users.values()) {
				known |= u.token != null && u.token.equals(r.param("token"));
			}
			if (!known) {
				return notSignedIn();
			}
			Store.Portrait p = portrait(r);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String uid : praises ? p.praises : p.seens) {
				rows.add(card(uid));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("list", rows);
			return answer(0, "", data);
		}
	}

	/** One user's public card; the two system accounts have their names only, another unknown uid gets an empty one. */
	private Map<String, Object> card(String uid) {
		Store.User u = store.users.get(uid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", uid);
		m.put("nickname", u != null ? u.nickname : "mf00000000000001".equals(uid) ? "系统通知"
				: "mf00000000000002".equals(uid) ? "系统小秘书" : "");
		m.put("phone", u == null ? "" : u.phone);
		m.put("headimgurl", u == null ? "" : u.headimg);
		return m;
	}

	/** The banners are the three best portraits, each linking to its share page. */
	String banner() {
		synchronized (store) {
			List<Store.Portrait> list = new ArrayList<Store.Portrait>();
			for (Store.Portrait p : store.portraits.values()) {
				if (!p.hidden) {
					list.add(0, p);
				}
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Store.Portrait p : sortBest(list)) {
				if (rows.size() == 3) {
					break;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", p.id);
				m.put("title", "作品分享");
				m.put("picurl", p.visit_url);
				m.put("url", "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=" + p.id + "&arttype=作品分享");
				rows.add(m);
			}
			return answer(0, "", rows);
		}
	}

	String report(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			Store.Portrait p = portrait(r);
			if (u.uid.equals(p.painterUid)) {
				return answer(1, "自己不能举报自己", null);
			}
			Report report = new Report();
			report.uid = u.uid;
			report.portraitId = p.id;
			report.title = r.param("report_title");
			report.remark = r.param("report_remark");
			reports.add(report);
			return answer(0, "举报成功", null);
		}
	}

	String shield(StubServer.Request r) {
		synchronized (store) {
			Store.User u = store.signedIn(r, notSignedIn());
			Store.Portrait p = portrait(r);
			Set<String> hidden = shielded.get(u.uid);
			if (hidden == null) {
				hidden = new HashSet<String>();
				shielded.put(u.uid, hidden);
			}
			hidden.add(p.id);
			return answer(0, "", null);
		}
	}

	/** One card per uid asked for ("a,b,c," with a trailing comma), in the order asked. */
	String users(StubServer.Request r) {
		synchronized (store) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String uids = r.param("uids");
			if (uids != null) {
				for (String uid : uids.split(",")) {
					// no card for an id that is no account (the two system ids are)
					if (store.users.containsKey(uid.trim()) || uid.trim().matches("mf0{13}[12]")) {
						rows.add(card(uid.trim()));
					}
				}
			}
			return answer(0, "", rows);
		}
	}

	/** A page of the app's site (.php?m=Admin&c=Art&a=index): a rule page by arttype, or a shared portrait with its image. */
	StubServer.Html webPage(StubServer.Request r) {
		String title = r.param("arttype") == null ? "" : r.param("arttype");
		String body = "<h1>" + title + "</h1>";
		if (r.param("portrait_id") != null) {
			Store.Portrait p;
			synchronized (store) {
				p = store.portraits.get(r.param("portrait_id"));
			}
			if (p == null) {
				throw new StubServer.Status(404, "作品不存在");
			}
			body += "<img src=\"" + p.visit_url + "\">";
		}
		return new StubServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>");
	}
}
