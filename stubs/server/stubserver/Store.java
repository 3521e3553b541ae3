/*
 * The stand-in server's in-memory state shared by every area: accounts (with their balance)
 * and uploaded files, which it serves back from its own /files/ URLs.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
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

	public final Map<String, User> users = new LinkedHashMap<String, User>();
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

	/** The user whose uid and token the request carries, or null. */
	public synchronized User signedIn(StubServer.Request request) {
		User u = users.get(request.param("uid"));
		return u != null && u.token != null && u.token.equals(request.param("token")) ? u : null;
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
