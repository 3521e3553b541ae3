/*
 * Keeps one Bitmap for the process, created lazily on first getInstance. recyleBitmap frees its
 * pixels unless already recycled and clears the reference, so getBitmap returns null afterwards.
 */
package com.bradavo.magicphotos.crop;

import android.graphics.Bitmap;

public class CropUtil {

	private static CropUtil mInstance = null;
	private Bitmap mCropBitMap;
	
	private CropUtil(){
	}
	
	public static CropUtil getInstance(){
		if (mInstance == null)
			mInstance = new CropUtil();
		
		return mInstance;
	}
	
	public void setBitmap(Bitmap bitmap){
		mCropBitMap = bitmap;
	}

	public Bitmap getBitmap(){
		return mCropBitMap;
	}

	public void recyleBitmap(){
		
		if(mCropBitMap != null && !mCropBitMap.isRecycled()){
			mCropBitMap.recycle();
		}
		
		mCropBitMap = null;
	}
}
