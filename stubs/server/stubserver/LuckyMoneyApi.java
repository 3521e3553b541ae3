/*
 * Stand-in server, the red-packet library (com.easemob.luckymoneylibrary): the IM REST password token
 * (a1.easemob.com), its exchange for a red-packet token, settings, wallet (balance, daily quotas, pay
 * password), send (balance with password, or a paid web-pay trade), receive (once), detail, received
 * list, the SMS check of a new device, and the event log. State in memory; answers
 * {"code":"0000","message":..,"data":..} as the library's helpers parse them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class LuckyMoneyApi {

	/** Daily balance quota with a pay password, without one, and the web-pay quota. */
	public static final double QUOTA_PWD = 200, QUOTA_NO_PWD = 20, QUOTA_JD = 500;
	/** A packet not taken within this time has expired. */
	public static final long EXPIRY_MS = 24L * 3600 * 1000;

	public static class Account {
		public String user;
		public String password;
		public String phone;
		public double balance;
		/** null: no pay password set. */
		public String payPwd;
		/** Devices that may send; the first device to send is trusted, others need the SMS check. */
		public final Set<String> devices = new LinkedHashSet<String>();
		public double sentToday;
		public double jdSentToday;
		public String smsCode;
	}

	public static class Packet {
		public String id;
		public Account sender;
		public String senderNickname;
		public String senderAvatar;
		public Account recipient;
		public String message;
		public double amount;
		public long created = System.currentTimeMillis();
		public Account takenBy;
		public String takerNickname;
		public String takerAvatar;
		public long takenAt;
	}

	/** A web-pay order; only test code marks one paid. */
	public static class Trade {
		public String tradeNum;
		public double amount;
		public boolean paid;
		public boolean used;
	}

	private static LuckyMoneyApi instance;
	private static final Gson GSON = new Gson();

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Packet> packets = new LinkedHashMap<String, Packet>();
	public final Map<String, Trade> trades = new HashMap<String, Trade>();
	public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
	private final Map<String, String> imTokens = new HashMap<String, String>();
	private final Map<String, String> lmTokens = new HashMap<String, String>();
	private final Random random = new Random();
	private String openUrl;
	private String bgUrl;

	public static LuckyMoneyApi get() {
		return instance;
	}

	public synchronized Account account(String user, String password, String phone, double balance, String payPwd) {
		Account a = new Account();
		a.user = user;
		a.password = password;
		a.phone = phone;
		a.balance = balance;
		a.payPwd = payPwd;
		accounts.put(user, a);
		return a;
	}

	public synchronized Trade openTrade(double amount) {
		Trade t = new Trade();
		t.tradeNum = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		t.amount = amount;
		trades.put(t.tradeNum, t);
		return t;
	}

	/** A packet paid by its sender, waiting for its recipient. */
	public synchronized Packet packet(Account from, String nickname, String avatar, Account to, double amount, String message) {
		Packet p = new Packet();
		p.id = String.valueOf(100000 + packets.size() + 1);
		p.sender = from;
		p.senderNickname = nickname;
		p.senderAvatar = avatar;
		p.recipient = to;
		p.message = message;
		p.amount = amount;
		packets.put(p.id, p);
		return p;
	}

	/** The recipient takes the packet: its money goes to the recipient's balance. */
	public synchronized void take(Packet p, Account a, String nickname, String avatar) {
		p.takenBy = a;
		p.takerNickname = nickname;
		p.takerAvatar = avatar;
		p.takenAt = System.currentTimeMillis();
		a.balance = Math.round((a.balance + p.amount) * 100) / 100.0;
	}

	public static void register(final StubServer s) {
		final LuckyMoneyApi api = new LuckyMoneyApi();
		instance = api;
		api.openUrl = s.store.keepFile(png(), ".png");
		api.bgUrl = s.store.keepFile(png(), ".png");
		// the app key's IM token path, shared with the app's own IM accounts (AccountApi)
		s.route("/magicphotos/faceapp/token", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				String user = str(GSON.fromJson(r.bodyText(), JsonObject.class), "username");
				return api.accounts.containsKey(user) ? api.imToken(r) : AccountApi.imToken(s.store, r);
			}
		});
		s.route("/api/hx-auth-token", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.lmToken(r);
			}
		});
		s.route("/api/hongbao/settings", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.settings();
			}
		});
		s.route("/log", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				synchronized (api) {
					api.events.add(new HashMap<String, String>(r.params));
				}
				return answer("0000", "", null);
			}
		});
		s.route("/api/hongbao/", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				synchronized (api) {
					Account a = api.lmTokens.containsKey(r.headers.get("x-auth-token"))
							? api.accounts.get(api.lmTokens.get(r.headers.get("x-auth-token"))) : null;
					if (a == null) {
						return answer("1002", "请先登录", null);
					}
					String action = r.path.substring("/api/hongbao/".length());
					if (action.equals("wallet")) {
						return api.wallet(a);
					} else if (action.equals("send")) {
						return api.send(a, r);
					} else if (action.equals("receive")) {
						return api.receive(a, r);
					} else if (action.equals("detail")) {
						return api.detail(a, r.param("ID"));
					} else if (action.equals("received")) {
						return api.received(a, r);
					} else if (action.equals("send-sms")) {
						return api.sendSms(a);
					} else if (action.equals("verify-sms")) {
						return api.verifySms(a, r);
					}
					return null;
				}
			}
		});
	}

	private synchronized Object imToken(StubServer.Request r) {
		JsonObject body = GSON.fromJson(r.bodyText(), JsonObject.class);
		String user = str(body, "username");
		Account a = accounts.get(user);
		if (body == null || !"password".equals(str(body, "grant_type")) || a == null
				|| !a.password.equals(str(body, "password"))) {
			throw new StubServer.Status(400, "{\"error\":\"invalid_grant\",\"error_description\":\"invalid username or password\"}");
		}
		String token = "YWMt" + UUID.randomUUID().toString().replace("-", "");
		imTokens.put(token, user);
		JsonObject out = new JsonObject();
		out.addProperty("access_token", token);
		// Unlike the Easemob server, which stops accepting an access token once expires_in seconds
		// have passed, this stub records no issue time for the token in imTokens, so lmToken
		// accepts it at any age.
		out.addProperty("expires_in", 5184000);
		return out.toString();
	}

	private synchronized Object lmToken(StubServer.Request r) {
		JsonObject body = GSON.fromJson(r.bodyText(), JsonObject.class);
		String user = str(body, "imUserId");
		if (user == null || !user.equals(imTokens.get(str(body, "imToken")))) {
			return answer("1001", "环信token无效", null);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		lmTokens.put(token, user);
		JsonObject data = new JsonObject();
		data.addProperty("token", token);
		return answer("0000", "", data);
	}

	private Object settings() {
		JsonObject data = new JsonObject();
		JsonArray greetings = new JsonArray();
		greetings.add("大吉大利，今晚吃鸡");
		greetings.add("恭喜发财，红包拿来");
		greetings.add("新年快乐，万事如意");
		data.add("Greetings", greetings);
		JsonObject open = new JsonObject();
		open.addProperty("1x", openUrl);
		data.add("HbImageOpen", open);
		JsonObject view = new JsonObject();
		view.addProperty("1x", bgUrl);
		data.add("HbImageView", view);
		return answer("0000", "", data);
	}

	private double quota(Account a) {
		return a.payPwd != null ? QUOTA_PWD : QUOTA_NO_PWD;
	}

	private Object wallet(Account a) {
		JsonObject data = new JsonObject();
		data.addProperty("Balance", Store.money(a.balance));
		data.addProperty("HasPayPwd", a.payPwd != null);
		data.add("Quota", quotaJson(quota(a), quota(a) - a.sentToday,
				a.payPwd != null ? "今日零钱支付额度已用完" : "未设置支付密码，单日零钱支付不能超过" + Store.money(QUOTA_NO_PWD) + "元"));
		data.add("JdQuota", quotaJson(QUOTA_JD, QUOTA_JD - a.jdSentToday, "今日京东支付额度已用完"));
		return answer("0000", "", data);
	}

	private Object send(Account a, StubServer.Request r) {
		String device = r.headers.get("device-id");
		if (!a.devices.isEmpty() && !a.devices.contains(device)) {
			return answer("101", "您更换了设备，请进行短信验证", null);
		}
		double amount;
		try {
			amount = Double.parseDouble(r.param("Amount"));
		} catch (Exception e) {
			amount = -1;
		}
		if (amount <= 0 || amount > 100) {
			return answer("3001", "红包金额不合法", null);
		}
		Account recipient = accounts.get(r.param("Recipient"));
		if (recipient == null || recipient == a) {
			return answer("3004", "收红包的用户不存在", null);
		}
		String billRef = r.param("BillRef");
		if (billRef != null && !billRef.isEmpty()) {
			Trade t = trades.get(billRef);
			if (t == null || !t.paid || t.used || Math.abs(t.amount - amount) > 0.001) {
				return answer("3005", "支付未完成", null);
			}
			if (a.jdSentToday + amount > QUOTA_JD) {
				return answer("3022", "今日京东支付额度已用完", null);
			}
			t.used = true;
			a.jdSentToday += amount;
		} else {
			if (a.payPwd != null && !a.payPwd.equals(r.param("PayPwd"))) {
				return answer("3003", "支付密码错误", null);
			}
			if (a.sentToday + amount > quota(a) + 0.001) {
				return a.payPwd != null ? answer("3022", "今日零钱支付额度已用完", null)
						: answer("3021", "未设置支付密码，单日零钱支付不能超过" + Store.money(QUOTA_NO_PWD) + "元", null);
			}
			if (a.balance + 0.001 < amount) {
				return answer("3002", "零钱余额不足", null);
			}
			a.balance = Math.round((a.balance - amount) * 100) / 100.0;
			a.sentToday += amount;
		}
		a.devices.add(device);
		Packet p = packet(a, r.param("Nickname"), "none".equals(r.param("Avatar")) ? "" : r.param("Avatar"),
				recipient, amount, r.param("Message"));
		JsonObject data = new JsonObject();
		data.addProperty("ID", p.id);
		return answer("0000", "", data);
	}

	private int status(Packet p) {
		if (p.takenBy != null) {
			return 1;
		}
		return System.currentTimeMillis() - p.created > EXPIRY_MS ? -1 : 0;
	}

	private Object receive(Account a, StubServer.Request r) {
		Packet p = packets.get(r.param("ID"));
		if (p == null) {
			return answer("3010", "红包不存在", null);
		}
		if (p.recipient != a) {
			return answer("3012", "这不是发给你的红包", null);
		}
		if (status(p) == -1) {
			return answer("3011", "红包已过期", null);
		}
		if (status(p) == 1) {
			return answer("3013", "红包已领取过了", null);
		}
		take(p, a, r.param("Nickname"), "none".equals(r.param("Avatar")) ? "" : r.param("Avatar"));
		return answer("0000", "", packetJson(p));
	}

	private Object detail(Account a, String id) {
		Packet p = packets.get(id);
		if (p == null) {
			return answer("3010", "红包不存在", null);
		}
		if (p.sender != a && p.recipient != a) {
			return answer("3012", "这不是你的红包", null);
		}
		return answer("0000", "", packetJson(p));
	}

	private JsonObject packetJson(Packet p) {
		JsonObject data = new JsonObject();
		data.addProperty("Status", status(p));
		JsonObject info = new JsonObject();
		info.addProperty("ID", p.id);
		info.addProperty("Amount", Store.money(p.amount));
		info.addProperty("Message", p.message);
		info.addProperty("SenderDuid", p.sender.user);
		info.addProperty("SenderNickname", p.senderNickname);
		info.addProperty("SenderAvatar", p.senderAvatar);
		JsonObject stats = new JsonObject();
		stats.addProperty("Taken", p.takenBy != null ? 1 : 0);
		stats.addProperty("Total", 1);
		info.add("Statistics", stats);
		data.add("Info", info);
		JsonArray recipients = new JsonArray();
		if (p.takenBy != null) {
			JsonObject one = new JsonObject();
			one.addProperty("UserId", p.takenBy.user);
			one.addProperty("Nickname", p.takerNickname);
			one.addProperty("Money", Store.money(p.amount));
			one.addProperty("DateTime", time(p.takenAt));
			one.addProperty("Avatar", p.takerAvatar);
			recipients.add(one);
		}
		data.add("Recipients", recipients);
		return data;
	}

	/** Received packets, newest first; Offset is the first row, Length the end of the window. */
	private Object received(Account a, StubServer.Request r) {
		List<Packet> mine = new ArrayList<Packet>();
		double total = 0;
		for (Packet p : packets.values()) {
			if (p.takenBy == a) {
				mine.add(0, p);
				total += p.amount;
			}
		}
		int offset = Integer.parseInt(r.param("Offset"));
		int end = Math.min(Integer.parseInt(r.param("Length")), mine.size());
		JsonArray list = new JsonArray();
		for (int i = offset; i < end; i++) {
			Packet p = mine.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("Nickname", p.senderNickname);
			row.addProperty("Money", Store.money(p.amount));
			row.addProperty("DateTime", time(p.takenAt));
			row.addProperty("ProductName", "红包");
			list.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("Offset", offset);
		data.addProperty("Length", Integer.parseInt(r.param("Length")));
		data.addProperty("RedpacketCount", mine.size());
		data.addProperty("TotalAmount", Store.money(total));
		data.add("List", list);
		return answer("0000", "", data);
	}

	private Object sendSms(Account a) {
		if (a.phone == null || a.phone.length() < 4) {
			return answer("3030", "未绑定手机号", null);
		}
		a.smsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
		JsonObject data = new JsonObject();
		data.addProperty("TelSuffix", a.phone.substring(a.phone.length() - 4));
		return answer("0000", "", data);
	}

	private Object verifySms(Account a, StubServer.Request r) {
		if (a.smsCode == null || !a.smsCode.equals(r.param("Captcha"))) {
			return answer("3031", "验证码错误", null);
		}
		a.smsCode = null;
		a.devices.add(r.headers.get("device-id"));
		return answer("0000", "验证成功", null);
	}

	private static JsonObject quotaJson(double total, double remain, String message) {
		JsonObject q = new JsonObject();
		q.addProperty("Total", Store.money(total));
		q.addProperty("Remain", Store.money(Math.max(0, remain)));
		q.addProperty("Message", message);
		return q;
	}

	static String answer(String code, String message, JsonElement data) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("message", message);
		out.add("data", data);
		return GSON.toJson(out);
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}


	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}

	/** A 1x1 red PNG for the packet images the settings name. */
	private static byte[] png() {
		return java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO4q6QEAAMBASJyxVStAAAAAElFTkSuQmCC");
	}
}
