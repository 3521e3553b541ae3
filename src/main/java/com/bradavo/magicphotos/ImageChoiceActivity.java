/*
 * Shows the device's JPEG and PNG images in a grid. Each clicked view must carry its file path as
 * its tag; tapping one opens CropActivity with that path. When cropping returns RESULT_OK, this
 * activity passes RESULT_OK back to its own caller and closes. Other crop results leave the grid
 * open for another choice.
 */
package com.bradavo.magicphotos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.bradavo.magicphotos.adapter.ImageChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地相册选择图片: 点中的图片交给CropActivity裁剪, 裁好的图片在CropUtil中, 结果RESULT_OK交回调用方
 */
public class ImageChoiceActivity extends Activity implements View.OnClickListener {

	private final int CODE_CROP_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choice);
		GridView grid = (GridView) findViewById(R.id.image_choice_grid);
		grid.setAdapter(new ImageChoiceAdapter(this, queryImages(), R.layout.item_image_choice_grid, this));
	}

	/** 设备上的jpg/png图片, 最新的在前 */
	private List<String> queryImages() {
		List<String> paths = new ArrayList<String>();
		// Reads only the file path column, keeps JPEG or PNG MIME types, and orders by newest
		// modification first. A null cursor yields an empty list.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag();
		// Views without a path tag are ignored.
		if (path != null) {
			Intent cropIntent = new Intent(this, CropActivity.class);
			cropIntent.putExtra("path", path);
			startActivityForResult(cropIntent, CODE_CROP_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_CROP_REQUEST && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
