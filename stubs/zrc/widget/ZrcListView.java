/*
 * Replacement of Zrc's ZrcListView for this build: a ListView with pull-to-refresh and load-more.
 * - Refresh: dragging down while the list is at its top pulls the SimpleHeader into view (drawn
 *   above the rows, which move down with it); letting go past the header's height, or refresh(),
 *   starts refreshing and calls the refresh listener. setRefreshSuccess/Fail(msg) show msg for a
 *   moment, then the header goes away.
 * - Load more: once enabled by startLoadMore(), reaching the last row calls the load-more
 *   listener and shows the SimpleFooter until setLoadMoreSuccess(); stopLoadMore() disables it.
 * - setItemAnimForTopIn/BottomIn: animation for rows coming into view at the top / bottom.
 * - Item clicks give ListView positions (rows added with addHeaderView count, the pull header does
 *   not).
 * The state calls may come from any thread; they are carried out on the main thread.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Keeps one header state and a pixel offset, mOffset, which both drawing and touch handling read:
 * dispatchDraw moves the rows down by it and clips the header into the gap above them, and
 * dispatchTouchEvent moves events up by the same amount. A downward move past the touch slop at
 * the top takes over the gesture and sends the list a cancel; the offset is half the finger
 * distance, capped at three header heights. setRefreshSuccess and setRefreshFail take the same
 * path, and a null message hides the header at once. Load more is checked after each scroll
 * change, and the posted run goes ahead only if the loading flag is still set, so stopLoadMore or
 * setLoadMoreSuccess called before it runs stops it.
 */
public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private static final int STATE_NONE = 0;
	private static final int RESULT_SHOW_MS = 800;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;

	private SimpleHeader mHeader;
	private SimpleFooter mFooter;
	private OnStartListener mRefreshListener;
	private OnStartListener mLoadMoreListener;

	private int mHeaderState = STATE_NONE;
	private int mOffset = 0;
	private String mResultMsg;
	private float mDownY;
	private float mPullStartY;
	private boolean mPulling = false;

	private boolean mLoadMoreEnabled = false;
	private boolean mLoadingMore = false;

	private int mTopInAnim = 0;
	private int mBottomInAnim = 0;
	private int mLastFirst = -1;
	private int mLastLast = -1;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeadable(SimpleHeader header) {
		mHeader = header;
	}

	public void setFootable(SimpleFooter footer) {
		mFooter = footer;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mLoadMoreListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	public void setItemAnimForTopIn(int animResId) {
		mTopInAnim = animResId;
	}

	public void setItemAnimForBottomIn(int animResId) {
		mBottomInAnim = animResId;
	}

	/* ---------------- refresh ---------------- */

	/** 开始刷新：显示刷新头并调用刷新监听 */
	public void refresh() {
		onMain(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		});
	}

	private void startRefresh() {
		if (mHeaderState == SimpleHeader.STATE_REFRESHING) {
			return;
		}
		mHeaderState = SimpleHeader.STATE_REFRESHING;
		mOffset = headerHeight();
		invalidate();
		if (mRefreshListener != null) {
			mRefreshListener.onStart();
		}
	}

	public void setRefreshSuccess() {
		setRefreshSuccess(null);
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail() {
		setRefreshFail(null);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(final String msg) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (mHeaderState != SimpleHeader.STATE_REFRESHING) {
					return;
				}
				if (msg == null || mHeader == null) {
					hideHeader();
					return;
				}
				mHeaderState = SimpleHeader.STATE_RESULT;
				mResultMsg = msg;
				invalidate();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mHeaderState == SimpleHeader.STATE_RESULT) {
							hideHeader();
						}
					}
				}, RESULT_SHOW_MS);
			}
		});
	}

	private void hideHeader() {
		mHeaderState = STATE_NONE;
		mOffset = 0;
		invalidate();
	}

	private int headerHeight() {
		return mHeader != null ? mHeader.getHeight() : 0;
	}

	/* ---------------- load more ---------------- */

	/** 允许加载更多 */
	public void startLoadMore() {
		onMain(new Runnable() {
			@Override
			public void run() {
				mLoadMoreEnabled = true;
				checkLoadMore();
			}
		});
	}

	/** 不再加载更多 */
	public void stopLoadMore() {
		onMain(new Runnable() {
			@Override
			public void run() {
				mLoadMoreEnabled = false;
				setLoadingMore(false);
			}
		});
	}

	/** 本次加载完成 */
	public void setLoadMoreSuccess() {
		onMain(new Runnable() {
			@Override
			public void run() {
				setLoadingMore(false);
			}
		});
	}

	private void setLoadingMore(boolean loading) {
		mLoadingMore = loading;
		int footerHeight = loading && mFooter != null ? mFooter.getHeight() : 0;
		if (getPaddingBottom() != footerHeight) {
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), footerHeight);
		}
	}

	private void checkLoadMore() {
		if (!mLoadMoreEnabled || mLoadingMore || mLoadMoreListener == null
				|| mHeaderState == SimpleHeader.STATE_REFRESHING) {
			return;
		}
		int count = getCount();
		if (count > getHeaderViewsCount() + getFooterViewsCount() && getChildCount() > 0
				&& getLastVisiblePosition() >= count - 1) {
			// may be inside a layout pass: show the footer and call the listener afterwards
			mLoadingMore = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mLoadingMore) {
						setLoadingMore(true);
						mLoadMoreListener.onStart();
					}
				}
			});
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		if (mLastFirst >= 0 && getChildCount() > 0) {
			if (mTopInAnim != 0 && first < mLastFirst) {
				getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), mTopInAnim));
			}
			if (mBottomInAnim != 0 && last > mLastLast) {
				getChildAt(getChildCount() - 1).startAnimation(
						AnimationUtils.loadAnimation(getContext(), mBottomInAnim));
			}
		}
		mLastFirst = first;
		mLastLast = last;
		checkLoadMore();
	}

	/* ---------------- touch and drawing ---------------- */

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean canPull = mHeader != null && mRefreshListener != null
				&& mHeaderState != SimpleHeader.STATE_REFRESHING && mHeaderState != SimpleHeader.STATE_RESULT;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPulling && canPull && ev.getY() - mDownY > mTouchSlop && isAtTop()) {
					mPulling = true;
					mPullStartY = ev.getY();
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mPulling) {
					mOffset = (int) Math.max(0, Math.min((ev.getY() - mPullStartY) / 2, 3 * headerHeight()));
					mHeaderState = mOffset >= headerHeight() ? SimpleHeader.STATE_RELEASE : SimpleHeader.STATE_PULL;
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					if (mHeaderState == SimpleHeader.STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						mHeaderState = STATE_NONE;
						startRefresh();
					} else {
						hideHeader();
					}
					return true;
				}
				break;
		}
		if (mOffset > 0) {
			// rows are drawn mOffset lower: hit-test them where they are seen
			ev.offsetLocation(0, -mOffset);
			boolean handled = super.dispatchTouchEvent(ev);
			ev.offsetLocation(0, mOffset);
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mOffset > 0 && mHeader != null) {
			canvas.save();
			canvas.translate(0, mOffset);
			super.dispatchDraw(canvas);
			canvas.restore();
			canvas.save();
			canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mOffset);
			mHeader.draw(canvas, getWidth(), getPaddingTop() + mOffset - headerHeight(), headerHeight(),
					mHeaderState, mOffset / (float) headerHeight(), mResultMsg);
			canvas.restore();
			if (mHeaderState == SimpleHeader.STATE_REFRESHING) {
				postInvalidateOnAnimation();
			}
		} else {
			super.dispatchDraw(canvas);
		}
		if (mLoadingMore && mFooter != null) {
			mFooter.draw(canvas, getWidth(), getHeight() - mFooter.getHeight(), mFooter.getHeight());
			postInvalidateOnAnimation();
		}
	}

	private void onMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
