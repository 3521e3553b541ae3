/*
 * Stand-in server: accounts. SMS captcha codes (kept per phone, as if texted), register, login and
 * WeChat sign-in (oauth) handing out tokens, user info, the IM service's token endpoint (IM
 * account = uid, password = uid) and the app's version check (a release set on the server).
 */
package stubserver;

import static stubserver.StubServer.answer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountApi {

	/** The newest release the server offers: its version code, name, "1" forced / "2" not, text, file URL. */
	public static class Release {
		public int version;
		public String name;
		public String type;
		public String content;
		public String url;
	}

	private static final Gson GSON = new Gson();
	private static final Map<String, String> captchas = new HashMap<String, String>();
	private static final Map<String, String> openids = new HashMap<String, String>();
	private static final Random random = new Random();
	private static Release release;

	static void register(final StubServer s) {
		final Store store = s.store;
		s.route("/api/user/getCaptcha", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				String phone = r.param("phone");
				if (phone == null || !phone.matches("1\\d{10}")) {
					return answer(1, "手机号码格式不正确", null);
				}
				synchronized (captchas) {
					// Unlike a real captcha service, which texts the code to the phone, this keeps
					// it only in memory, where captchaSentTo reads it. The code is a zero-padded
					// six-digit string. A new request replaces the phone's old code, and a
					// successful registration removes it.
					captchas.put(phone, String.format("%06d", random.nextInt(1000000)));
				}
				return answer(0, "验证码已发送", null);
			}
		});
		s.route("/api/user/register", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				String phone = r.param("phone");
				String code;
				synchronized (captchas) {
					code = captchas.get(phone);
				}
				if (code == null || !code.equals(r.param("captcha"))) {
					return answer(1, "验证码错误", null);
				}
				if (store.byPhone(phone) != null) {
					return answer(2, "该手机号已注册", null);
				}
				if (r.param("password") == null || r.param("password").isEmpty()) {
					return answer(3, "请输入密码", null);
				}
				synchronized (captchas) {
					captchas.remove(phone);
				}
				Store.User u = store.addUser(phone, r.param("password"));
				u.nickname = "用户" + phone.substring(phone.length() - 4);
				JsonObject data = new JsonObject();
				data.addProperty("uid", u.uid);
				return answer(0, "注册成功", data);
			}
		});
		s.route("/api/user/login", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User u = store.byPhone(r.param("phone"));
				if (u == null) {
					return answer(1, "该手机号未注册", null);
				}
				if (u.password == null || !u.password.equals(r.param("password"))) {
					return answer(2, "密码错误", null);
				}
				return answer(0, "登录成功", signIn(u));
			}
		});
		s.route("/api/user/oauth", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				String openid = r.param("openid");
				if (openid == null || openid.isEmpty() || !"weixin".equals(r.param("source"))) {
					return answer(1, "授权信息有误", null);
				}
				Store.User u;
				synchronized (openids) {
					u = store.users.get(openids.get(openid));
					if (u == null) {
						u = store.addUser(null, null);
						u.nickname = r.param("nickname");
						u.headimg = r.param("headimgurl");
						openids.put(openid, u.uid);
					}
				}
				return answer(0, "登录成功", signIn(u));
			}
		});
		s.route("/api/user/getUserInfo", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Store.User me = store.signedIn(r, answer(-1, "请重新登录", null));
				String target = r.param("target");
				Store.User u = target == null || target.isEmpty() ? me : store.users.get(target);
				if (u == null) {
					return answer(1, "用户不存在", null);
				}
				int portraits = 0;
				synchronized (store) {
					for (Store.Portrait p : store.portraits.values()) {
						if (u.uid.equals(p.painterUid)) {
							portraits++;
						}
					}
				}
				JsonObject data = profile(u);
				data.addProperty("portait_num", String.valueOf(portraits));
				return answer(0, "", data);
			}
		});
		s.route("/api/system/checkVersion", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				Release latest = release;
				int current = r.param("version") == null ? 0 : Integer.parseInt(r.param("version"));
				if (latest == null || latest.version <= current) {
					return answer(0, "已是最新版本", null);
				}
				return answer(0, "", GSON.toJsonTree(latest));
			}
		});
		s.route("/magicphotos/faceapp/token", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return imToken(store, r);
			}
		});
	}

	/** The IM server's password grant: the account is a user's uid, its password the uid too. */
	public static Object imToken(Store store, StubServer.Request r) {
		JsonObject body = GSON.fromJson(r.bodyText(), JsonObject.class);
		String user = body == null || !body.has("username") ? null : body.get("username").getAsString();
		String password = body == null || !body.has("password") ? null : body.get("password").getAsString();
		if (user == null || store.users.get(user) == null || !user.equals(password)) {
			throw new StubServer.Status(400, "{\"error\":\"invalid_grant\"}");
		}
		JsonObject token = new JsonObject();
		token.addProperty("access_token", UUID.randomUUID().toString());
		token.addProperty("expires_in", 5184000);
		JsonObject account = new JsonObject();
		account.addProperty("username", user);
		token.add("user", account);
		return token.toString();
	}

	/** Puts a new release on the server (its file kept and served back); null takes it down. */
	public static void release(StubServer s, int version, String name, String type, String content, byte[] apk) {
		Release r = new Release();
		r.version = version;
		r.name = name;
		r.type = type;
		r.content = content;
		r.url = s.store.keepFile(apk, ".apk");
		release = r;
	}

	public static void withdrawRelease() {
		release = null;
	}

	/** The code last texted to that phone, as its owner would read it. */
	public static String captchaSentTo(String phone) {
		synchronized (captchas) {
			return captchas.get(phone);
		}
	}

	private static JsonObject signIn(Store.User u) {
		synchronized (u) {
			u.token = UUID.randomUUID().toString().replace("-", "");
		}
		JsonObject data = profile(u);
		data.addProperty("token", u.token);
		return data;
	}

	private static JsonObject profile(Store.User u) {
		JsonObject data = new JsonObject();
		data.addProperty("uid", u.uid);
		data.addProperty("phone", u.phone == null ? "" : u.phone);
		data.addProperty("nickname", u.nickname);
		data.addProperty("headimgurl", u.headimg);
		data.addProperty("level", u.level);
		data.addProperty("created", u.created);
		return data;
	}
}
