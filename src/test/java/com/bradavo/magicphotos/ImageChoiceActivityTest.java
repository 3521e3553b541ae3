/*
 * Checks the pick-and-crop path of ImageChoiceActivity. Two pictures are written and listed, and
 * tapping the second grid item must start CropActivity with its path. After Pictures.crop
 * completes the crop, the chooser must finish with RESULT_OK, and CropUtil must hold a bitmap
 * whose top-left pixel is green.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import com.bradavo.magicphotos.crop.CropUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Pictures;

@RunWith(RobolectricTestRunner.class)
public class ImageChoiceActivityTest {

	/** The gallery lists the device's images; the tapped one is cropped and handed back through CropUtil. */
	@Test
	public void pickedImageIsCroppedAndHandedBack() throws Exception {
		// The two images have different colors, so the final pixel check can tell which one came
		// back.
		String blue = Pictures.write("blue.jpg", 300, 200, Color.BLUE);
		String green = Pictures.write("green.jpg", 200, 300, Color.GREEN);
		Pictures.list(blue, green);

		ImageChoiceActivity choice = Robolectric.buildActivity(ImageChoiceActivity.class).setup().get();
		GridView grid = (GridView) choice.findViewById(R.id.image_choice_grid);
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(1).findViewById(R.id.image_choice_item_image).performClick();

		Intent cropIntent = shadowOf(choice).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(green, cropIntent.getStringExtra("path"));

		Pictures.crop(choice, cropIntent, green);

		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
		assertTrue(choice.isFinishing());
		assertNotNull(CropUtil.getInstance().getBitmap());
		// JPEG coding shifts colors slightly, so the green channel only has to be within 8 of 255.
		assertTrue(Math.abs(Color.green(CropUtil.getInstance().getBitmap().getPixel(0, 0)) - 255) < 8);
	}
}
