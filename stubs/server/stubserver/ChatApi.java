/*
 * Stand-in server: red packets sent in chat. /api/balance/sendRedenvelope takes the amount from the
 * sender's balance (refused when short) and keeps the packet for its target;
 * /api/balance/receiveRedenvelope credits the target once (a second take and the sender's own
 * packet are refused).
 */
package stubserver;

import static stubserver.StubServer.answer;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatApi {

	static class Packet {
		String id;
		String from;
		String to;
		double amount;
		String content;
		boolean taken;
	}

	static void register(final StubServer s) {
		final Map<String, Packet> packets = new LinkedHashMap<String, Packet>();
		s.route("/api/balance/sendRedenvelope", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				Store.User u = s.store.signedIn(request, answer(1, "请先登录", null));
				double amount;
				try {
					amount = Double.parseDouble(request.param("total"));
				} catch (Exception e) {
					return answer(1, "红包金额有误", null);
				}
				if (amount <= 0) {
					return answer(1, "红包金额有误", null);
				}
				String target = request.param("target");
				synchronized (s.store) {
					if (target == null || !s.store.users.containsKey(target) || target.equals(u.uid)) {
						return answer(1, "红包接收人有误", null);
					}
					if (!s.store.move(u, -amount, "发红包")) {
						return answer(1, "余额不足，请先充值", null);
					}
					Packet p = new Packet();
					p.id = s.store.nextId();
					p.from = u.uid;
					p.to = target;
					p.amount = amount;
					p.content = request.param("content");
					packets.put(p.id, p);
					Map<String, String> data = new LinkedHashMap<String, String>();
					data.put("order_id", p.id);
					return answer(0, "发送成功", data);
				}
			}
		});
		s.route("/api/balance/receiveRedenvelope", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				Store.User u = s.store.signedIn(request, answer(1, "请先登录", null));
				synchronized (s.store) {
					Packet p = packets.get(request.param("order_id"));
					if (p == null) {
						return answer(1, "红包不存在", null);
					}
					if (p.from.equals(u.uid)) {
						return answer(1, "不能领取自己发的红包", null);
					}
					if (!p.to.equals(u.uid)) {
						return answer(1, "这个红包不是发给你的", null);
					}
					if (p.taken) {
						return answer(1, "红包已领取过了", null);
					}
					s.store.move(u, p.amount, "领红包");
					p.taken = true;
					Map<String, String> data = new LinkedHashMap<String, String>();
					data.put("order_id", p.id);
					return answer(0, "领取成功", data);
				}
			}
		});
	}
}
