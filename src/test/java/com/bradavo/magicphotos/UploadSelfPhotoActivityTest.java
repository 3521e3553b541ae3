/*
 * Covers the ask-to-be-drawn flow: a camera shot goes through cropping and upload to the success
 * screen, and from there to sharing. The first test checks what the Store holds afterwards: the
 * photo's owner and URL, a kept file that starts with a JPEG marker, and a rank equal to the
 * number of photos no portrait refers to. The second test builds the success screen from a
 * hand-made bean. It checks that a share lowers the shown rank and that the contact entry opens
 * the picker with a share URL.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;
import com.bradavo.magicphotos.net.GsonHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Pictures;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class UploadSelfPhotoActivityTest {

	/** Ask to be drawn: a camera shot, cropped, is uploaded; the next screen shows it and its place in the queue in red. */
	@Test
	public void cameraShotIsUploadedAndQueued() throws Exception {
		// The Store behind the started server is kept so its photos, portraits and files can be
		// inspected directly.
		Store store = StubServer.start().store;
		Store.User me = Session.signIn("小红");
		final UploadSelfPhotoActivity upload = Robolectric.buildActivity(UploadSelfPhotoActivity.class).setup().get();
		upload.findViewById(R.id.btn_upload_self_photo).performClick();
		// The camera entry sits in the popup that the upload button opens.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_camera).performClick();
		Intent capture = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The shot is written before the result is delivered, so the activity finds a 640x480
		// yellow picture under that name.
		Pictures.write("temp_head_icon.jpg", 640, 480, Color.YELLOW); // the camera's shot
		shadowOf(upload).receiveResult(capture, Activity.RESULT_OK, null);
		Intent cropIntent = shadowOf(upload).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
		// The crop Intent and its "path" extra are passed to Pictures.crop, which carries the flow
		// through the crop step.
		Pictures.crop(upload, cropIntent, cropIntent.getStringExtra("path"));

		// The upload finishes off the main flow of the test, so it polls until the next screen is
		// queued.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(upload).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(upload).getNextStartedActivity();
		assertEquals(UploadSuccessfulActivity.class.getName(), next.getComponent().getClassName());
		UploadSelfPhotoBean bean = (UploadSelfPhotoBean) next.getSerializableExtra("data");
		Store.Photo photo = store.photos.get(bean.getPhoto_id());
		assertEquals(me.uid, photo.uid);
		assertEquals(photo.visit_url, bean.getVisit_url());
		// The stored file name is the part of the URL after the last '/': ".../files/abc.jpg"
		// gives "abc.jpg".
		byte[] kept = store.file(photo.visit_url.substring(photo.visit_url.lastIndexOf('/') + 1));
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the kept file is a JPEG.
		assertTrue((kept[0] & 0xff) == 0xff && (kept[1] & 0xff) == 0xd8);
		// Counts the photos no portrait refers to. With three photos and one portrait for one of
		// them, the count is 2 and the rank must be "2".
		int waiting = 0;
		for (Store.Photo p : store.photos.values()) {
			boolean drawn = false;
			for (Store.Portrait portrait : store.portraits.values()) {
				drawn |= p.id.equals(portrait.photoId);
			}
			waiting += drawn ? 0 : 1;
		}
		assertEquals(String.valueOf(waiting), bean.getRank());

		UploadSuccessfulActivity done = Robolectric.buildActivity(UploadSuccessfulActivity.class, next).setup().get();
		TextView summary = (TextView) done.findViewById(R.id.tv_upload_wait_draw);
		assertEquals(done.getString(R.string.text_upload_wait_draw_summary, bean.getRank()), summary.getText().toString());
		Spanned text = (Spanned) summary.getText();
		TextAppearanceSpan red = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
		// The red span starts at character 5 of the summary and covers exactly the rank text.
		assertEquals(5, text.getSpanStart(red));
		assertEquals(bean.getRank(), text.subSequence(5, text.getSpanEnd(red)).toString());
		assertEquals(Color.RED, red.getTextColor().getDefaultColor());
	}

	/** Sharing the upload moves it up (rank 120 becomes 3); the contact row opens the contact picker with the share page. */
	@Test
	public void shareNowAndShareToAContact() throws Exception {
		// The bean starts at rank 120; only the fields the screen reads are set.
		UploadSelfPhotoBean bean = GsonHelp.newInstance().fromJson("{\"photo_id\":\"1\",\"rank\":\"120\"}",
				UploadSelfPhotoBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadSuccessfulActivity.class).putExtra("data", bean);
		final UploadSuccessfulActivity done = Robolectric.buildActivity(UploadSuccessfulActivity.class, intent).setup().get();
		done.findViewById(R.id.btn_upload_share_now).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.weixin_freinds_textview).performClick();
		// Waits for the summary to show rank 3, the value the share is expected to lead to.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) done.findViewById(R.id.tv_upload_wait_draw)).getText().toString()
						.equals(done.getString(R.string.text_upload_wait_draw_summary, "3"));
			}
		});
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		done.findViewById(R.id.btn_upload_share_now).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.contact_textview).performClick();
		Intent contacts = shadowOf(done).getNextStartedActivity();
		assertEquals(ChoiceContactActivity.class.getName(), contacts.getComponent().getClassName());
		// The contact picker gets the share page URL, whose arttype value marks it as the share
		// page.
		assertTrue(contacts.getStringExtra("shareurl").endsWith("arttype=我要分享"));
	}
}
