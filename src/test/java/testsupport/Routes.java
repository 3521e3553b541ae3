package testsupport;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/** The stand-in server's own endpoint for a path, so that a test can wrap it and put it back. */
public final class Routes {

	private Routes() {
	}

	@SuppressWarnings("unchecked")
	public static StubServer.Endpoint of(String path) throws Exception {
		Field endpoints = StubServer.class.getDeclaredField("endpoints");
		endpoints.setAccessible(true);
		return ((Map<String, StubServer.Endpoint>) endpoints.get(StubServer.start())).get(path);
	}
}
