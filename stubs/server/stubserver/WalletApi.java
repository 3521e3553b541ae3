/*
 * Stand-in server: the wallet. Balance, binding a phone, recharge orders (credited only when the
 * payment service's paid notification arrives), the statement from Store.records, banks, bank cards
 * and withdrawals (never more than the balance).
 */
package stubserver;

import static stubserver.StubServer.answer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WalletApi {

	/** The WeChat app id the merchant account is registered with (the app's WeiXinPayHelp.APP_ID). */
	static final String WEIXIN_APP_ID = "wx5b7c0d8a1e2f3a4b";

	static class Order {
		String id;
		String uid;
		double total;
		String channel;
		boolean paid;
	}

	static class Card {
		String id;
		String uid;
		String bank_id;
		String realname;
		String number;
		String phone;
		String opening_bank;
	}

	private static final String[][] BANKS = { { "1", "中国工商银行", "c7000b" }, { "2", "中国建设银行", "0066b3" },
			{ "3", "中国农业银行", "009a61" }, { "4", "中国银行", "a71e32" }, { "5", "招商银行", "d6001c" } };

	private final Store store;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, Order> prepays = new LinkedHashMap<String, Order>();
	private final Map<String, Card> cards = new LinkedHashMap<String, Card>();

	private WalletApi(StubServer server) {
		this.store = server.store;
	}

	static void register(StubServer s) {
		final WalletApi api = new WalletApi(s);
		s.route("/api/user/getBalance", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.getBalance(r);
			}
		});
		s.route("/api/user/setPhone", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.setPhone(r);
			}
		});
		s.route("/api/payment/unifiedOrder", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.unifiedOrder(r);
			}
		});
		s.route("/api/payment/notify", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.notifyPaid(r);
			}
		});
		s.route("/api/balance/getBalancelogs", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.balanceLogs(r);
			}
		});
		s.route("/api/balance/getBanks", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.banks();
			}
		});
		s.route("/api/balance/setBankcard", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.setBankcard(r);
			}
		});
		s.route("/api/balance/getBankcards", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) throws Exception {
				return api.bankcards(r);
			}
		});
		s.route("/api/balance/delBankcard", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.delBankcard(r);
			}
		});
		s.route("/api/balance/cash", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) {
				return api.cash(r);
			}
		});
	}

	private String refuse(String info) {
		return answer(1, info, null);
	}

	private static Map<String, Object> listOf(List<?> list) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", list);
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** A positive amount with at most two decimals, or -1. */
	private static double amount(String text) {
		try {
			double v = Double.parseDouble(text.trim());
			return v > 0 && Math.abs(v * 100 - Math.round(v * 100)) < 1e-6 ? v : -1;
		} catch (Exception e) {
			return -1;
		}
	}


	synchronized String getBalance(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("balance", u.balance);
		data.put("card_num", String.valueOf(cardsOf(u).size()));
		return answer(0, "", data);
	}

	synchronized String setPhone(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		String phone = r.param("phone");
		if (empty(phone) || !phone.matches("1\\d{10}")) {
			return refuse("手机号格式不正确");
		}
		String code = AccountApi.captchaSentTo(phone);
		if (code == null || !code.equals(r.param("captcha"))) {
			return refuse("验证码错误");
		}
		Store.User owner = store.byPhone(phone);
		if (owner != null && owner != u) {
			return refuse("该手机号已被绑定");
		}
		u.phone = phone;
		return answer(0, "绑定成功", null);
	}

	synchronized String unifiedOrder(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		double total = amount(String.valueOf(r.param("total")));
		if (total <= 0) {
			return refuse("充值金额不正确");
		}
		String channel = r.param("channel");
		if (!"alipay".equals(channel) && !"weixin".equals(channel)) {
			return refuse("不支持的支付方式");
		}
		Order o = new Order();
		o.id = store.nextId();
		o.uid = u.uid;
		o.total = total;
		o.channel = channel;
		orders.put(o.id, o);
		if ("alipay".equals(channel)) {
			// Unlike a real Alipay order string, which must carry sign and sign_type fields signed
			// with the merchant key, this one is unsigned.
			String info = "partner=\"2088000000000000\"&out_trade_no=\"" + o.id + "\"&subject=\"充值\"&total_fee=\""
					+ Store.money(total) + "\"&notify_url=\"http://" + r.host + "/api/payment/notify\"";
			return answer(0, "", info);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("appid", WEIXIN_APP_ID);
		data.put("partnerid", "1230000109");
		data.put("prepayid", "wx" + o.id);
		prepays.put("wx" + o.id, o);
		data.put("package", "Sign=WXPay");
		data.put("noncestr", Long.toHexString(System.nanoTime()));
		data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// This sign is the hex of a Java hashCode over the order id and amount, not the
		// merchant-key signature WeChat Pay computes over the sorted request parameters.
		data.put("sign", Integer.toHexString((o.id + Store.money(total)).hashCode()));
		data.put("notify_url", "http://" + r.host + "/api/payment/notify");
		return answer(0, "", data);
	}

	/** The payment service's paid notification (Alipay: order and amount; WeChat: prepay id): credits the order once. */
	synchronized String notifyPaid(StubServer.Request r) {
		Order o;
		// Both kinds of notification arrive here as plain form params and no sign is checked.
		// Alipay's notification carries a sign to verify. WeChat Pay posts an XML body keyed by
		// out_trade_no and transaction_id, with a sign and no prepay_id.
		if (r.param("prepay_id") != null) {
			o = prepays.get(r.param("prepay_id"));
			if (o == null || !"SUCCESS".equals(r.param("result_code"))) {
				return "fail";
			}
		} else {
			o = orders.get(r.param("out_trade_no"));
			if (o == null || !"TRADE_SUCCESS".equals(r.param("trade_status"))
					|| Math.abs(amount(String.valueOf(r.param("total_fee"))) - o.total) > 0.001) {
				return "fail";
			}
		}
		if (!o.paid) {
			o.paid = true;
			store.move(store.users.get(o.uid), o.total, "充值");
		}
		// Both services get the same plain "success" reply. Alipay expects that text, but WeChat
		// Pay expects an XML reply whose return_code is SUCCESS.
		return "success";
	}

	synchronized String balanceLogs(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(r.param("page")));
		} catch (Exception e) {
			// 第一页
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int skip = (page - 1) * StubServer.PAGE_SIZE;
		synchronized (store) {
			for (int i = store.records.size() - 1; i >= 0 && list.size() < StubServer.PAGE_SIZE; i--) {
				Store.Record rec = store.records.get(i);
				if (!u.uid.equals(rec.uid) || skip-- > 0) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("title", rec.title);
				m.put("created", String.valueOf(rec.created));
				m.put("money", rec.money);
				m.put("order_type", rec.order_type);
				m.put("headimgurl", u.headimg);
				m.put("order_id", rec.id);
				m.put("remark", rec.title);
				list.add(m);
			}
		}
		return answer(0, "", listOf(list));
	}

	String banks() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] b : BANKS) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("bank_id", b[0]);
			m.put("bank_name", b[1]);
			list.add(m);
		}
		return answer(0, "", listOf(list));
	}

	private static String[] bank(String id) {
		for (String[] b : BANKS) {
			if (b[0].equals(id)) {
				return b;
			}
		}
		return null;
	}

	synchronized String setBankcard(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		if (bank(r.param("bank_id")) == null) {
			return refuse("请选择银行");
		}
		String number = r.param("number");
		if (empty(r.param("realname")) || empty(number) || empty(r.param("phone")) || empty(r.param("opening_bank"))) {
			return refuse("银行卡信息不完整");
		}
		if (!number.matches("\\d{12,19}")) {
			return refuse("卡号不正确");
		}
		for (Card c : cardsOf(u)) {
			if (c.number.equals(number)) {
				return refuse("该银行卡已绑定");
			}
		}
		Card c = new Card();
		c.id = store.nextId();
		c.uid = u.uid;
		c.bank_id = r.param("bank_id");
		c.realname = r.param("realname");
		c.number = number;
		c.phone = r.param("phone");
		c.opening_bank = r.param("opening_bank");
		cards.put(c.id, c);
		return answer(0, "", null);
	}

	private List<Card> cardsOf(Store.User u) {
		List<Card> list = new ArrayList<Card>();
		for (Card c : cards.values()) {
			if (c.uid.equals(u.uid)) {
				list.add(c);
			}
		}
		return list;
	}

	synchronized String bankcards(StubServer.Request r) throws Exception {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Card c : cardsOf(u)) {
			String[] b = bank(c.bank_id);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.id);
			m.put("bank_name", b[1]);
			m.put("bank_logo", "data:;base64," + logo(b[2]));
			m.put("number", c.number);
			list.add(m);
		}
		return answer(0, "", listOf(list));
	}

	/** A bank's logo: a small PNG in the bank's colour. */
	private static String logo(String rgb) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int color = new Color(Integer.parseInt(rgb, 16)).getRGB();
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, color);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private Card cardOf(Store.User u, String id) {
		Card c = id == null ? null : cards.get(id);
		return c != null && c.uid.equals(u.uid) ? c : null;
	}

	synchronized String delBankcard(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		Card c = cardOf(u, r.param("card_id"));
		if (c == null) {
			return refuse("银行卡不存在");
		}
		cards.remove(c.id);
		return answer(0, "", null);
	}

	synchronized String cash(StubServer.Request r) {
		Store.User u = store.signedIn(r, refuse("请先登录"));
		if (cardOf(u, r.param("card_id")) == null) {
			return refuse("银行卡不存在");
		}
		double total = amount(String.valueOf(r.param("total")));
		if (total <= 0) {
			return refuse("提现金额不正确");
		}
		if (!store.move(u, -total, "提现")) {
			return refuse("余额不足");
		}
		return answer(0, "", null);
	}
}
