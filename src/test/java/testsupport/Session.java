package testsupport;

import android.content.Context;

import com.bradavo.magicphotos.mode.UserMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.Store;

/**
 * Signs a user in for tests: an account with a token on the stand-in server, and the "userinfo" the
 * app saves after login (LoginRegisterActivity), so Utils.getUid / getToken return that user.
 */
public final class Session {

	public static final String PASSWORD = "123456";
	private static int next = 1;

	private Session() {
	}

	/** A new signed-in user with the given nickname (password PASSWORD). */
	public static synchronized Store.User signIn(String nickname) {
		Store store = StubServer.start().store;
		String phone = String.format("139%08d", next++);
		while (store.byPhone(phone) != null) {
			phone = String.format("139%08d", next++);
		}
		Store.User user = store.addUser(phone, HttpHelp.MD5(PASSWORD));
		user.nickname = nickname;
		user.token = UUID.randomUUID().toString().replace("-", "");
		save(user);
		return user;
	}

	/** Makes the app act as this user: saves "userinfo" and "phone" as login does. */
	public static void save(Store.User user) {
		Context context = RuntimeEnvironment.getApplication();
		String answer = "{\"code\":0,\"info\":\"\",\"data\":{\"uid\":\"" + user.uid + "\",\"token\":\"" + user.token
				+ "\"}}";
		UserMode userInfo = GsonHelp.newInstance().fromJson(answer, UserMode.class);
		Utils.savaData("userinfo", GsonHelp.newInstance().toJson(userInfo.getData()), context);
		Utils.savaData("phone", user.phone, context);
	}

	/** Signs the user in to the IM stand-in (IM id and password are the uid), as login does after the server login. */
	public static void imLogin(Store.User user) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		EMClient.getInstance().login(user.uid, user.uid, new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		if (!done.await(15, TimeUnit.SECONDS)) {
			throw new AssertionError("IM login of " + user.uid + " did not succeed");
		}
	}
}
