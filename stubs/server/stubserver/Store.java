/*
 * The stand-in server's in-memory state shared by every area: accounts (with their balance and its
 * records), photos waiting to be drawn, portraits, and uploaded files, served back from /files/ URLs.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	public static class User {
		public String uid;
		public String phone;
		public String password;
		public String token;
		public String nickname = "";
		public String headimg = "";
		public long created = System.currentTimeMillis() / 1000;
		public int level = 1;
		public double balance;
	}

	/** A photo someone asked to have drawn; money is its bounty. */
	public static class Photo {
		public String id;
		public String uid;
		public String visit_url;
		public long created = System.currentTimeMillis() / 1000;
		public double money;
	}

	/** A painter's portrait of a photo. */
	public static class Portrait {
		public String id;
		public String photoId;
		public String painterUid;
		public String visit_url;
		public long created = System.currentTimeMillis() / 1000;
		public final Set<String> praises = new LinkedHashSet<String>();
		public final Set<String> seens = new LinkedHashSet<String>();
		public int rating;
		public String is_choice = "";
		public boolean hidden;
		public int shares;
	}

	/** One movement of a user's money: order_type "1" is income, "2" is spending. */
	public static class Record {
		public String id;
		public String uid;
		public String title;
		public String money;
		public String order_type;
		public long created = System.currentTimeMillis() / 1000;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	public final Map<String, Portrait> portraits = new LinkedHashMap<String, Portrait>();
	public final List<Record> records = new ArrayList<Record>();
	private int nextId = 1;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private int nextUid = 10001;

	public synchronized User addUser(String phone, String password) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.phone = phone;
		u.password = password;
		users.put(u.uid, u);
		return u;
	}

	public synchronized User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone != null && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	/** Moves amount into (positive) or out of (negative) the user's balance and records it; false when short. */
	public synchronized boolean move(User u, double amount, String title) {
		if (u.balance + amount < -0.000001) {
			return false;
		}
		u.balance = Math.round((u.balance + amount) * 100) / 100.0;
		Record r = new Record();
		r.id = nextId();
		r.uid = u.uid;
		r.title = title;
		r.money = money(Math.abs(amount));
		r.order_type = amount >= 0 ? "1" : "2";
		records.add(r);
		return true;
	}

	/** An amount as the server writes it: two decimals. */
	public static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	/** The user whose uid and token the request carries, or null. */
	public synchronized User signedIn(StubServer.Request request) {
		User u = users.get(request.param("uid"));
		return u != null && u.token != null && u.token.equals(request.param("token")) ? u : null;
	}

	/** The user the request signs in as; otherwise the endpoint answers refusal (thrown, sent with status 200). */
	public User signedIn(StubServer.Request request, String refusal) {
		User u = signedIn(request);
		if (u == null) {
			throw new StubServer.Status(200, refusal);
		}
		return u;
	}

	/** Keeps an uploaded file and returns the URL it is served at. */
	public synchronized String keepFile(byte[] data, String suffix) {
		String name = UUID.randomUUID().toString().replace("-", "") + suffix;
		files.put(name, data);
		return "http://faceapi.example/files/" + name;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}
}
