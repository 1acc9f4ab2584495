/*
 * Replacement of the app's modified copy of SweetAlertDialog (cn.pedant.SweetAlert) for this build:
 * an android.app.Dialog whose views are built in code - an icon by type (✓ success, ✕ error,
 * ! warning, a spinning wheel for progress, a picture for custom image), a title, up to three
 * content lines, an input box (type 6) and confirm/cancel buttons. Types can change while it is
 * shown (changeAlertType), dismissDelay closes it after a delay, and the OnDialogDismissListener
 * given to the constructor is told each time it closes. Setters may be called from any thread:
 * the views are updated on the main thread.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Builds all its views in code and plays no animations, unlike the library's SweetAlertDialog,
 * which inflates an XML layout and animates showing, dismissing and its success and error icons;
 * here the dialog appears and closes at once, and changing the type only switches which views are
 * visible.
 */
public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int CUSTOM_IMAGE_TYPE = 4;
	public static final int PROGRESS_TYPE = 5;
	/** 带输入框 */
	private static final int INPUT_TYPE = 6;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public interface OnDialogDismissListener {
		void onDialogDismiss();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final OnDialogDismissListener mDismissListener;
	private int mAlertType;

	private TextView mIconText;
	private ProgressBar mProgressBar;
	private FrameLayout mIconFrame;
	/** made on first use (needs Fresco) */
	private SimpleDraweeView mCustomImage;
	private TextView mTitleText;
	private TextView mContentText;
	private TextView mContentText2;
	private TextView mContentText3;
	private EditText mEditText;
	private LinearLayout mButtons;
	private Button mConfirmButton;
	private Button mCancelButton;

	private boolean mShowContent = true;
	private boolean mShowCancel = false;
	private int mButtonsVisibility = View.VISIBLE;
	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE, null);
	}

	public SweetAlertDialog(Context context, int alertType, OnDialogDismissListener dismissListener) {
		super(context);
		mAlertType = alertType;
		mDismissListener = dismissListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(buildViews(context));
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		refreshType();
	}

	private View buildViews(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = dp(20);
		root.setPadding(padding, padding, padding, padding);
		root.setMinimumWidth(dp(280));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(6));
		root.setBackgroundDrawable(background);

		FrameLayout iconFrame = new FrameLayout(context);
		mIconText = new TextView(context);
		mIconText.setGravity(Gravity.CENTER);
		mIconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		iconFrame.addView(mIconText, new FrameLayout.LayoutParams(dp(64), dp(64), Gravity.CENTER));
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		iconFrame.addView(mProgressBar, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
		mIconFrame = iconFrame;
		root.addView(iconFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTitleText = text(context, 19, Color.parseColor("#575757"));
		mTitleText.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(mTitleText, wrap(dp(10)));
		mContentText = text(context, 14, Color.parseColor("#797979"));
		root.addView(mContentText, wrap(dp(8)));
		mContentText2 = text(context, 14, Color.parseColor("#797979"));
		root.addView(mContentText2, wrap(dp(4)));
		mContentText3 = text(context, 14, Color.parseColor("#797979"));
		root.addView(mContentText3, wrap(dp(4)));

		mEditText = new EditText(context);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editParams.topMargin = dp(10);
		root.addView(mEditText, editParams);

		mButtons = new LinearLayout(context);
		mButtons.setOrientation(LinearLayout.HORIZONTAL);
		mButtons.setGravity(Gravity.CENTER);
		mCancelButton = button(context, "取消", Color.parseColor("#D0D0D0"));
		mConfirmButton = button(context, "确定", Color.parseColor("#AEDEF4"));
		mButtons.addView(mCancelButton);
		mButtons.addView(mConfirmButton);
		root.addView(mButtons, wrap(dp(16)));

		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirmClickListener != null) {
					mConfirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelClickListener != null) {
					mCancelClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		return root;
	}

	private SimpleDraweeView customImage() {
		if (mCustomImage == null) {
			mCustomImage = new SimpleDraweeView(getContext());
			mCustomImage.setVisibility(mAlertType == CUSTOM_IMAGE_TYPE ? View.VISIBLE : View.GONE);
			mIconFrame.addView(mCustomImage, new FrameLayout.LayoutParams(dp(80), dp(80), Gravity.CENTER));
		}
		return mCustomImage;
	}

	private TextView text(Context context, int sp, int color) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(color);
		textView.setVisibility(View.GONE);
		return textView;
	}

	private Button button(Context context, String label, int color) {
		Button button = new Button(context);
		button.setText(label);
		button.setTextColor(Color.WHITE);
		GradientDrawable background = new GradientDrawable();
		background.setColor(color);
		background.setCornerRadius(dp(4));
		button.setBackgroundDrawable(background);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(100), dp(40));
		params.leftMargin = dp(6);
		params.rightMargin = dp(6);
		button.setLayoutParams(params);
		return button;
	}

	private LinearLayout.LayoutParams wrap(int topMargin) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		return params;
	}

	private int dp(int value) {
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private void onMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	private void setText(final TextView textView, final String text, final boolean show) {
		onMain(new Runnable() {
			@Override
			public void run() {
				textView.setText(text);
				textView.setVisibility(show && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 按类型显示图标、进度、输入框和按钮 */
	private void refreshType() {
		onMain(new Runnable() {
			@Override
			public void run() {
				mIconText.setVisibility(View.VISIBLE);
				switch (mAlertType) {
					case SUCCESS_TYPE:
						mIconText.setText("✓");
						mIconText.setTextColor(Color.parseColor("#A5DC86"));
						break;
					case ERROR_TYPE:
						mIconText.setText("✕");
						mIconText.setTextColor(Color.parseColor("#F27474"));
						break;
					case WARNING_TYPE:
						mIconText.setText("!");
						mIconText.setTextColor(Color.parseColor("#F8BB86"));
						break;
					default:
						mIconText.setVisibility(View.GONE);
						break;
				}
				mProgressBar.setVisibility(mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
				if (mAlertType == CUSTOM_IMAGE_TYPE) {
					customImage().setVisibility(View.VISIBLE);
				} else if (mCustomImage != null) {
					mCustomImage.setVisibility(View.GONE);
				}
				mEditText.setVisibility(mAlertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
				mConfirmButton.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
				mCancelButton.setVisibility(mShowCancel && mAlertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
				mButtons.setVisibility(mButtonsVisibility);
			}
		});
	}

	public SweetAlertDialog changeAlertType(int alertType) {
		mAlertType = alertType;
		refreshType();
		return this;
	}

	public SweetAlertDialog setTitleText(String text) {
		setText(mTitleText, text, true);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		setText(mContentText, text, mShowContent);
		return this;
	}

	public SweetAlertDialog setContentText2(String text) {
		setText(mContentText2, text, true);
		return this;
	}

	public SweetAlertDialog setContentText3(String text) {
		setText(mContentText3, text, true);
		return this;
	}

	public SweetAlertDialog showContentText(boolean show) {
		mShowContent = show;
		setText(mContentText, mContentText.getText().toString(), show);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		setText(mConfirmButton, text, true);
		refreshType();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		setText(mCancelButton, text, true);
		mShowCancel = !TextUtils.isEmpty(text);
		refreshType();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		refreshType();
		return this;
	}

	/** 按钮区的可见性（View.VISIBLE / View.GONE） */
	public SweetAlertDialog setButtonsVisible(int visibility) {
		mButtonsVisibility = visibility;
		refreshType();
		return this;
	}

	/** 图片地址（file:// 或 http） */
	public SweetAlertDialog setCustomImage(final String uri) {
		onMain(new Runnable() {
			@Override
			public void run() {
				customImage().setImageURI(Uri.parse(uri));
			}
		});
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	/** 输入框中的文字 */
	public String getEditText() {
		return mEditText.getText().toString();
	}

	/** delay 毫秒后关闭 */
	public SweetAlertDialog dismissDelay(int delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, delay);
		return this;
	}

	@Override
	public void dismiss() {
		boolean wasShowing = isShowing();
		super.dismiss();
		if (wasShowing && mDismissListener != null) {
			mDismissListener.onDialogDismiss();
		}
	}
}
