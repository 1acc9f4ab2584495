/*
 * Replacement of londatiga's QuickAction for this build: a PopupWindow next to an anchor view
 * (above it when there is room, else below) listing its ActionItems in a row. A tap
 * calls OnActionItemClickListener.onItemClick(this, position, actionId) and closes it; closing
 * calls OnDismissListener.onDismiss().
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its popup in code as a rounded dark row of text items placed above or below the anchor,
 * with no arrow image pointing at the anchor, unlike londatiga's QuickAction, whose inflated
 * layout shows an up or down arrow aimed at it.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#E6333333"));
		background.setCornerRadius(dp(4));
		mTrack.setBackgroundDrawable(background);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
			}
		});
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void addActionItem(ActionItem action) {
		final int pos = mActionItems.size();
		final int actionId = action.getActionId();
		mActionItems.add(action);
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		item.setGravity(Gravity.CENTER);
		item.setPadding(dp(12), dp(8), dp(12), dp(8));
		if (action.getIcon() != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return mActionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/** 显示在 anchor 上方（放不下时在下方），水平居中 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
		mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mTrack.getMeasuredWidth();
		int height = mTrack.getMeasuredHeight();
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int x = Math.max(0, Math.min(anchorRect.centerX() - width / 2, screenWidth - width));
		int y = anchorRect.top - height >= 0 ? anchorRect.top - height : anchorRect.bottom;
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
