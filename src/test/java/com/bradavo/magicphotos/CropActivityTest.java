/*
 * Robolectric test of the crop screen. It writes a solid red 600 by 400 PNG to the cache
 * directory, opens the crop activity with that file's path, and picks the clip menu item. The
 * result is read from the CropUtil singleton, not from a result intent. It must be a square with a
 * red corner pixel, and the activity must set RESULT_OK and finish.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bradavo.magicphotos.crop.CropUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	@Test
	public void clipHandsOnACroppedSquare() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(image);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", image.getPath());
		ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
		CropActivity activity = controller.get();
		activity.onWindowFocusChanged(true);

		shadowOf(activity).clickMenuItem(R.id.id_action_clip);

		Bitmap cropped = CropUtil.getInstance().getBitmap();
		assertNotNull(cropped);
		assertEquals(cropped.getWidth(), cropped.getHeight());
		// Any side from 1 up to the source's shorter side, 400, is accepted, since only squareness
		// and the bound are checked.
		assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 400);
		assertEquals(Color.RED, cropped.getPixel(0, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
