/*
 * Builds a BestBean from JSON the way GsonHelp parses server data and launches ShareActivity with
 * it under the "bestdata" extra. It checks the title, the painter label and the hidden next-paint
 * link, then taps share and waits for the success toast.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.net.GsonHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/** Share a work from the best list to WeChat Moments; a painter without a name shows as the masked phone. */
	@Test
	public void bestWorkIsSharedToMoments() throws Exception {
		// The empty painter_name makes the label fall back to the phone number. 13912345678 keeps
		// its first three and last four digits, which gives 139****5678.
		BestBean best = GsonHelp.newInstance().fromJson("{\"id\":\"77\",\"visit_url\":\"http://faceapi.example/files/none.jpg\","
				+ "\"painter_name\":\"\",\"painter_phone\":\"13912345678\"}", BestBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("bestdata", best);
		// setup() runs create, start and resume, so the views are filled before the asserts read
		// them.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals("分享", ((TextView) share.findViewById(R.id.title_textview)).getText().toString());
		assertEquals("139****5678", ((TextView) share.findViewById(R.id.nick_suffix_textview)).getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.next_paint_tv).getVisibility());

		share.findViewById(R.id.share_button).performClick();
		Await.toast("分享成功");
	}
}
