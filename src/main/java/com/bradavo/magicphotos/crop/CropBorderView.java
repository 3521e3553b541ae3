/*
 * Draws a square crop frame over an image: dimmed strips around it, a white outline, and a dot on
 * the midpoint of each side. initBorder must run first; it records the screen size and the image
 * bounds and sizes the square to the image's shorter side. A press within 30 px of a dot makes
 * later moves resize that side through handleScale and isValidScale, otherwise moves drag the
 * whole square through handleMove, both kept inside the image bounds. After each change,
 * refreshDot and refreshAroundRect rebuild the dots and strips from mCenterRect, and getCropResult
 * reports the square relative to the image.
 */
package com.bradavo.magicphotos.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 范围边界View
 * */

public class CropBorderView extends View {

	private Paint mPaint;

	/**
	 * The crop square in view pixels; the dots and the four dimmed strips are all derived from it.
	 */
	private Rect mCenterRect;
	private Rect mLeftRect;
	private Rect mTopRect;
	private Rect mRightRect;
	private Rect mBottomRect;

	/**
	 * Index 0 left, 1 top, 2 right, 3 bottom, so a hit on index i gives mDirection i + 1.
	 */
	private int[] mDotX = new int[4];
	private int[] mDotY = new int[4];

    //屏幕尺寸
	private int mScreenWidth;
	private int mScreenHeight;

	private int mWindowContentTop; //内容区域顶部位置

    //图片可裁切范围
	private int mRangeBottom;
	private int mRangeTop;
	private int mRangeLeft;
	private int mRangeRight;

    //上次触摸位置
	private int mLastX;
	private int mLastY;

	private int mBorderLenOffset;  //边线长度偏移量 正数增加 负数减少
	private int mDirection;        //修改边线长度方向  1 left， 2 top，3 right，4 bottom
	/**
	 * Must change together with mCenterRect, because the move and resize code rebuild right and
	 * bottom from it.
	 */
	private int mBorderLength;     //当前边线长度
	private boolean mIsScale;      //是否正在缩放

	public CropBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mCenterRect = new Rect(0, 0, 0, 0);
		mLeftRect = new Rect(0, 0, 0, 0);
		mTopRect = new Rect(0, 0, 0, 0);
		mRightRect = new Rect(0, 0, 0, 0);
		mBottomRect = new Rect(0, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An ARGB colour with partial alpha, so the image stays visible but dimmed outside the
		// frame.
		mPaint.setColor(Color.parseColor("#AA000000"));
		mPaint.setStyle(Style.FILL);
		canvas.drawRect(mTopRect, mPaint);
		canvas.drawRect(mLeftRect, mPaint);
		canvas.drawRect(mRightRect, mPaint);
		canvas.drawRect(mBottomRect, mPaint);

		mPaint.setColor(Color.WHITE);
		for (int i = 0; i < mDotX.length; i++) {
			canvas.drawCircle(mDotX[i], mDotY[i], 15, mPaint);
		}

		// Style turns to stroke only after the dots, so the dots are filled and only the frame is
		// outlined; each onDraw resets it to fill first.
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(3f);
		canvas.drawRect(mCenterRect, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Extra fingers are consumed and ignored, so a second pointer cannot move or resize the
		// frame.
		if(event.getPointerCount() > 1){
			return true;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

			    mLastX = x;
			    mLastY = y;

			    // Move versus resize is decided once per press and kept for the whole gesture.
			    mIsScale = (isScale());
				break;

			case MotionEvent.ACTION_MOVE:
			    int dx = x - mLastX;
			    int dy = y - mLastY;

			    if(mIsScale){
				    handleScale(dx, dy);
			    }else{
				    handleMove(dx, dy);
			    }

			    // Each move applies only the delta since the previous event, so the last position
			    // must be updated here.
			    mLastX = x;
			    mLastY = y;

				break;
			case MotionEvent.ACTION_UP:
				break;
		}

		// Returning true on the press is what makes the view receive the following move events.
		return true;
	}

	/**
	 * width and height are the image size, w and h its left and top offset. E.g. width 1000,
	 * height 600, w 0, h 200, screen 1000 wide: length 600, square 200..800 across and 200..800
	 * down, range 0..1000 across and 200..800 down.
	 */
	public void initBorder(int width, int height, int w, int h, int screenWidth, int screenHeight, int top){

	    mScreenWidth = screenWidth;
	    mScreenHeight = screenHeight;
	    mWindowContentTop = top;

	    mRangeLeft = w;
	    mRangeTop = h;

	    mRangeRight = width + w;
	    mRangeBottom = height + h;

	    //宽图
		if(width >= height){
			mBorderLength = height;

			mCenterRect.set((mScreenWidth - mBorderLength) / 2, h, (mScreenWidth - mBorderLength) / 2 + mBorderLength, h + mBorderLength);

			mLeftRect.set(0, h, (mScreenWidth - mBorderLength) / 2, h + mBorderLength);
			mRightRect.set((mScreenWidth - mBorderLength) / 2 + mBorderLength, h, mScreenWidth, h + mBorderLength);
		}
		//长图
		else{
		    mBorderLength = width;

			mCenterRect.set(w, (mScreenHeight - mBorderLength) / 2, w + mBorderLength, (mScreenHeight - mBorderLength) / 2 + mBorderLength);

		    mTopRect.set(w, 0, w + mBorderLength, (mScreenHeight - mBorderLength) / 2);
			mBottomRect.set(w, (mScreenHeight - mBorderLength) / 2 + mBorderLength, w + mBorderLength, mScreenHeight);
		}

		refreshDot();
		invalidate();
    }

	private void handleMove(int dx, int dy){

	    // The square is shifted as a whole; its length never changes while dragging.
	    int left = mCenterRect.left + dx, top = mCenterRect.top + dy;
	    int right = mCenterRect.right + dx, bottom = mCenterRect.bottom + dy;

	    // An overflow pushes the square back inside while keeping its length; right and bottom are
	    // checked after left and top, so they win if both overflow.
	    if(left < mRangeLeft){
		    left = mRangeLeft;
		    right = left + mBorderLength;
	    }

	    if(right > mRangeRight){
		    right = mRangeRight;
		    left = right - mBorderLength;
	    }

	    if(top < mRangeTop ){
		    top = mRangeTop;
		    bottom = top + mBorderLength;
	    }

	    if(bottom > mRangeBottom){
		    bottom = mRangeBottom;
		    top = bottom - mBorderLength;
	    }

		mCenterRect.set(left, top, right, bottom);

		refreshDot();
		refreshAroundRect();
		invalidate();

	}

	/**
	 * mBorderLenOffset is how much the side grows: dragging the left dot 10 px left (dx -10) gives
	 * +10. The half shift on the other axis keeps the square centred, e.g. top moves up 5 so the
	 * bottom grows 5.
	 */
	private void handleScale(int dx, int dy){
	    switch(mDirection){
		    case 1:

		        mBorderLenOffset = -dx;
			    isValidScale(dx, dx / 2, 0, -dx / 2);
			    break;
		    case 2:

		        mBorderLenOffset = -dy;
			    isValidScale(dy / 2, dy, -dy / 2, 0);
			    break;
		    case 3:

		        mBorderLenOffset = dx;
			    isValidScale(0, -dx / 2, dx, dx / 2);
			    break;
		    case 4:
		        mBorderLenOffset = dy;
			    isValidScale(-dy / 2, 0, dy / 2, dy);
			    break;
	    }
    }

    /**
     * 按各边偏移量缩放裁切框，超出范围或过小时不修改
     * */
	private boolean isValidScale(int left, int top, int right, int bottom){

	    // Only the left and top offsets are applied; right and bottom come from the new length, so
	    // the result is always square.
	    int l = mCenterRect.left + left;
	    int t = mCenterRect.top + top;

	    int r = l + mBorderLength + mBorderLenOffset;
	    int b = t + mBorderLength + mBorderLenOffset;

	    //大小不合法
		if(r - l < mScreenWidth / 5){
		    return false;
		}
	    //缩小操作
		if(mBorderLenOffset <= 0){

			mBorderLength += mBorderLenOffset;
			mCenterRect.set(l, t, r, b);
			refreshDot();
			refreshAroundRect();
			invalidate();
			return true;
		}
		//放大操作
		else{
		    //越界
			if(mDirection == 1){
				// The dragged edge itself must stay inside the image.
				if(l < mRangeLeft){
					return false;
				}

			    // Growth also needs room on the other axis; negative margins count as zero.
			    int topRemain = mCenterRect.top - mRangeTop;
			    int bottomReamin = mRangeBottom - mCenterRect.bottom;

				topRemain = (topRemain < 0) ? 0 : topRemain;
				bottomReamin = (bottomReamin < 0) ? 0 : bottomReamin;

				// Both margins together must cover the growth. If one side lacks half of it, the
				// square snaps to that edge and grows the other way; e.g. top margin 2, bottom 50,
				// growth 10 gives top at range top.
				if(topRemain + bottomReamin >= mBorderLenOffset){

					//上部分余量不足  顶部贴边
					if(mBorderLenOffset / 2 > topRemain){
						t = mRangeTop;
						b = t + mBorderLength + mBorderLenOffset;

						b = (b > mRangeBottom) ? mRangeBottom : b;
					}
					//下部分余量不足  底部贴边
					else if(mBorderLenOffset / 2 > bottomReamin){
						b = mRangeBottom;
						t = b - mBorderLength - mBorderLenOffset;

						t = (t < mRangeTop) ? mRangeTop : t;
					}

				}else{
					return false;
				}
			}else if(mDirection == 3){
				if(r > mRangeRight){
					return false;
				}

			    int topRemain = mCenterRect.top - mRangeTop;
			    int bottomReamin = mRangeBottom - mCenterRect.bottom;

				topRemain = (topRemain < 0) ? 0 : topRemain;
				bottomReamin = (bottomReamin < 0) ? 0 : bottomReamin;

				if(topRemain + bottomReamin >= mBorderLenOffset){

					//上部分余量不足  顶部贴边
					if(mBorderLenOffset / 2 > topRemain){
						t = mRangeTop;
						b = t + mBorderLength + mBorderLenOffset;

						b = (b > mRangeBottom) ? mRangeBottom : b;
					}
					//下部分余量不足  底部贴边
					else if(mBorderLenOffset / 2 > bottomReamin){
						b = mRangeBottom;
						t = b - mBorderLength - mBorderLenOffset;

						t = (t < mRangeTop) ? mRangeTop : t;
					}

				}else{
					return false;
				}
			}else if(mDirection == 2){
				if(t < mRangeTop){
					return false;
				}

			    int leftRemain = mCenterRect.left - mRangeLeft;
			    int rightReamin = mRangeRight - mCenterRect.right;

				leftRemain = (leftRemain < 0) ? 0 : leftRemain;
				rightReamin = (rightReamin < 0) ? 0 : rightReamin;

				if(leftRemain + rightReamin >= mBorderLenOffset){

					//左部分余量不足  左边贴边
					if(mBorderLenOffset / 2 > leftRemain){
						l = mRangeLeft;
						r = l + mBorderLength + mBorderLenOffset;

						r = (r > mRangeRight) ? mRangeRight : r;
					}
					//右部分余量不足  右边贴边
					else if(mBorderLenOffset / 2 > rightReamin){
						r = mRangeRight;
						l = r - mBorderLength - mBorderLenOffset;

						l = (l < mRangeLeft) ? mRangeLeft : l;
					}

				}else{
					return false;
				}
			}else if(mDirection == 4){
				if(b > mRangeBottom){
					return false;
				}

			    int leftRemain = mCenterRect.left - mRangeLeft;
			    int rightReamin = mRangeRight - mCenterRect.right;

				leftRemain = (leftRemain < 0) ? 0 : leftRemain;
				rightReamin = (rightReamin < 0) ? 0 : rightReamin;

				if(leftRemain + rightReamin >= mBorderLenOffset){

					//左部分余量不足  左边贴边
					if(mBorderLenOffset / 2 > leftRemain){
						l = mRangeLeft;
						r = l + mBorderLength + mBorderLenOffset;

						r = (r > mRangeRight) ? mRangeRight : r;
					}
					//右部分余量不足  右边贴边
					else if(mBorderLenOffset / 2 > rightReamin){
						r = mRangeRight;
						l = r - mBorderLength - mBorderLenOffset;

						l = (l < mRangeLeft) ? mRangeLeft : l;
					}

				}else{
					return false;
				}
			}

			// Reached only for accepted growth; length and rectangle are committed together.
			mBorderLength += mBorderLenOffset;
			mCenterRect.set(l, t, r, b);
			refreshDot();
			refreshAroundRect();
			invalidate();

			return true;
		}
    }


    private boolean isScale(){
	    for(int i = 0; i < mDotX.length; i++){
		    // Dots are tested in order left, top, right, bottom within a 30 px box; the first hit
		    // wins.
		    if(Math.abs(mDotX[i] - mLastX) < 30 && Math.abs(mDotY[i] - mLastY) < 30){
			    mDirection = i + 1;
			    return true;
		    }
	    }

	    return false;
    }

    /**
     *  返回相对图片的 left, top 和边线长度
     */
    public int[] getCropResult(){

	    // Offsets are relative to the image's top-left in view pixels; in the initBorder example
	    // this gives {200, 0, 600}.
	    int[] result = {mCenterRect.left - mRangeLeft, mCenterRect.top - mRangeTop, mBorderLength};

	    return result;
    }

    private void refreshDot(){

	    mDotX[0] = mCenterRect.left;
	    mDotY[0] = (mCenterRect.top + mCenterRect.bottom) / 2;

	    mDotX[1] = (mCenterRect.left + mCenterRect.right) / 2;
	    mDotY[1] = mCenterRect.top;

	    mDotX[2] = mCenterRect.right;
	    mDotY[2] = (mCenterRect.top + mCenterRect.bottom) / 2;

	    mDotX[3] = (mCenterRect.left + mCenterRect.right) / 2;
	    mDotY[3] = mCenterRect.bottom;
    }

    private void refreshAroundRect(){

	    // The left and right strips span the full image height, while top and bottom span only the
	    // square's width, so the strips never overlap.
	    mLeftRect.set(mRangeLeft, mRangeTop, mCenterRect.left, mRangeBottom);
	    mTopRect.set(mCenterRect.left, mRangeTop, mCenterRect.right, mCenterRect.top);
	    mRightRect.set(mCenterRect.right, mRangeTop, mRangeRight, mRangeBottom);
	    mBottomRect.set(mCenterRect.left, mCenterRect.bottom, mCenterRect.right, mRangeBottom);
    }

}
