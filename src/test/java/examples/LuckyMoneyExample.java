/*
 * Plays a host app that uses the red-packet library, with the stub server holding the accounts.
 * ChatScreen signs in through AppController, which reports back through its LMCallback methods. It
 * then opens LuckyMoneyActivity for a result and keeps the returned id. Robolectric only records
 * started activities, so the test builds the send screen from the captured intent. It types an
 * amount, confirms the pay dialog, and passes the finished screen's result back to the chat.
 * Finally it checks the stub server's packet and balance.
 */
package examples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.LuckyMoneyApi;
import stubserver.StubServer;
import testsupport.Await;

/**
 * Example caller of the red-packet library: a host app's chat screen inits the library, signs its IM
 * user in, opens the send screen and reads the sent packet's id from the result.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyExample {

	/** The host app's chat screen. */
	public static class ChatScreen extends Activity implements AppController.LMCallback {
		/**
		 * Request code that onActivityResult matches to recognise the send screen's answer.
		 */
		static final int SEND_PACKET = 1;
		/**
		 * Stays null until the library answers: "ok" on success, otherwise its error message. The
		 * wait ends on either outcome, and the assert then tells them apart.
		 */
		String signIn;
		String packetId;

		void signIn(String imUser, String imPassword) {
			// The application context is set before initToken, which is called right after it.
			AppController.getInstance().initContext(getApplicationContext());
			AppController.getInstance().initToken(imUser, imPassword, "", this);
		}

		public void onSuccess() {
			signIn = "ok";
		}

		public void onError(String statusCode, String errorMsg) {
			signIn = errorMsg;
		}

		void sendPacket(String me, String friend) {
			startActivityForResult(new Intent(this, LuckyMoneyActivity.class).putExtra("chat_type", 1)
					.putExtra("from_user_id", me).putExtra("to_user_id", friend), SEND_PACKET);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled result or another request code leaves packetId unchanged.
			if (requestCode == SEND_PACKET && resultCode == RESULT_OK) {
				packetId = data.getStringExtra("ID");
			}
		}
	}

	@Test
	public void signInAndSendOnePacket() throws Exception {
		StubServer.start();
		LuckyMoneyApi server = LuckyMoneyApi.get();
		// Carol starts with 50, so after she sends 8.88 the final check expects 50 − 8.88 = 41.12.
		server.account("carol", "pw-c", "13700009999", 50, null);
		server.account("bob", "pw-b", "13900005678", 0, null);
		Context app = RuntimeEnvironment.getApplication();
		// The phone-state permission and a fixed device id are set before any library code runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("example-device");

		final ChatScreen chat = Robolectric.buildActivity(ChatScreen.class).setup().get();
		chat.signIn("carol", "pw-c");
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return chat.signIn != null;
			}
		});
		assertEquals("ok", chat.signIn);

		chat.sendPacket("carol", "bob");
		// Robolectric records the intent instead of launching it. Building the activity from that
		// intent hands it the chat type and the two user ids.
		Intent send = shadowOf(chat).getNextStartedActivityForResult().intent;
		final LuckyMoneyActivity screen = Robolectric.buildActivity(LuckyMoneyActivity.class, send).setup().get();
		((EditText) screen.findViewById(R.id.et_money_amount)).setText("8.88");
		screen.findViewById(R.id.btn_single_put_money).performClick();
		// The pay dialog appears asynchronously, and its button can only be clicked once its view
		// exists.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				DialogFragment pay = (DialogFragment) screen.getFragmentManager().findFragmentByTag("payDialog");
				return pay != null && pay.getView() != null;
			}
		});
		((DialogFragment) screen.getFragmentManager().findFragmentByTag("payDialog")).getView()
				.findViewById(R.id.btn_ok).performClick();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// Delivers the send screen's result code and intent to the chat, which runs
		// onActivityResult and sets packetId.
		shadowOf(chat).receiveResult(send, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		// Amounts are doubles, so they are compared within 0.001.
		assertEquals(8.88, server.packets.get(chat.packetId).amount, 0.001);
		assertEquals(41.12, server.accounts.get("carol").balance, 0.001);
	}
}
