/*
 * Extends ListView with a resizable header for pull-to-refresh and a footer for load-more.
 * onTouchEvent tracks raw Y between events: dragging down at the top grows the header, dragging up
 * at the bottom adds to a footer pull, and lifting decides whether to call onRefresh or
 * onLoadMore. mPullRefreshing and mPullLoading block repeat triggers until the caller calls
 * stopRefresh or stopLoadMore. Load-more stays off until setPullLoadEnable(true), which also makes
 * the footer clickable, and the footer is attached only once setAdapter runs.
 */
package com.bradavo.magicphotos.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的列表。
 * 总是带一个头部行，所以条目的 position 要减 1。
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this, so a 90 px move changes the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉多少 dp 松开加载

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no previous position; it is reset when a gesture ends.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint;
	/**
	 * Full header height from the layout, used as both the refresh threshold and the resting
	 * height while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;
	/**
	 * Damped upward pull in pixels gathered at the list bottom during one gesture.
	 */
	private float mFooterPull;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Read before the header is collapsed, so the layout's own height is kept.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在 setAdapter 之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling collapses the header, but a refresh already in progress stays flagged.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any pending load state so a new load can start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(R.string.xlistview_footer_hint_normal, false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Acts only while refreshing, so extra calls are ignored.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Keeps a click or a pull from starting a second load before stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(R.string.xlistview_footer_hint_loading, true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterState(int hint, boolean loading) {
		mFooterHint.setText(hint);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, which hides the header.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event arriving without a prior DOWN starts tracking from here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// The header follows the drag only at the top, and while hidden only a downward move
			// opens it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				// Example: header at 0 and finger down 36 px gives a height of 20 px.
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Consuming the move keeps the list from scrolling while the header is pulled.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves add to the pull and downward moves subtract, never below 0.
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				// Threshold is 50 dp in pixels: at density 2 the pull must exceed 100 px, about
				// 180 px of finger travel.
				boolean ready = mFooterPull > PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density;
				setFooterState(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal,
						false);
			}
			break;
		default:
			// Every action other than down and move, including up and cancel, ends the gesture.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				// Past full height starts a refresh and holds the header at full height; otherwise
				// the header collapses.
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mEnablePullLoad && !mPullLoading
					&& mFooterPull > PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density) {
				startLoadMore();
			}
			// Cleared so the next gesture starts from zero.
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called when a pull starts a refresh; the caller ends it with stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called from a footer click or a pull; the caller ends it with stopLoadMore.
		 */
		void onLoadMore();
	}
}
