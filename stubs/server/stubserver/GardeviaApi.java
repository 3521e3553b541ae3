/*
 * Stand-in for the analytics SDK's report and update server (sdk.gardevia.example): keeps every
 * report per app key, and answers update checks with the newest version published for the key.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GardeviaApi {

	/** Reports received, per app key, as the SDK sent them. */
	public static final Map<String, List<JsonObject>> reports = new HashMap<String, List<JsonObject>>();
	/** Newest version per app key: versionCode, versionName, updateLog, downloadUrl. */
	private static final Map<String, Map<String, Object>> versions = new HashMap<String, Map<String, Object>>();

	static void register(final StubServer server) {
		server.route("/report", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				JsonObject report = new Gson().fromJson(request.bodyText(), JsonObject.class);
				String key = report.get("appkey").getAsString();
				synchronized (reports) {
					if (!reports.containsKey(key)) {
						reports.put(key, new ArrayList<JsonObject>());
					}
					reports.get(key).add(report);
				}
				return "{\"code\":0}";
			}
		});
		server.route("/update", new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				Map<String, Object> version;
				synchronized (versions) {
					version = versions.get(request.param("appkey"));
				}
				if (version == null) {
					version = new HashMap<String, Object>();
					version.put("versionCode", 0);
				}
				return new Gson().toJson(version);
			}
		});
	}

	/** Publishes a version of the app with its file, served from the store. */
	public static void publish(StubServer server, String appKey, int code, String name, String log, byte[] apk) {
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("versionCode", code);
		version.put("versionName", name);
		version.put("updateLog", log);
		version.put("downloadUrl", server.store.keepFile(apk, ".apk"));
		synchronized (versions) {
			versions.put(appKey, version);
		}
	}
}
