/*
 * Replacement of ThinkAndroid's TAActivity for this build: an AppCompatActivity that injects its
 * views (xUtils ViewUtils: @ContentView, @ViewInject, @OnClick...) in onCreate, sets the status bar
 * colour and the screen's transition (setPendingTransition, on start and on finish), runs commands
 * through TAApplication and tells the statistics hook (setIstatistics) about resume and pause.
 */
package com.ta;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lidroid.xutils.ViewUtils;
import com.ta.mvc.common.TARequest;

public class TAActivity extends AppCompatActivity {

	private static IStatistics istatistics;

	public static void setIstatistics(IStatistics statistics) {
		istatistics = statistics;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		TypedArray a = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimaryDark});
		int color = a.getColor(0, 0);
		a.recycle();
		if (color != 0) {
			setStatusBarColor(color);
		}
		setPendingTransition();
	}

	/** 设置状态栏颜色 */
	public void setStatusBarColor(int statusBarColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(statusBarColor);
		}
	}

	/** 进出场动画，子类用 overridePendingTransition 设置；默认为系统动画 */
	public void setPendingTransition() {
	}

	@Override
	public void finish() {
		super.finish();
		setPendingTransition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (istatistics != null) {
			istatistics.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (istatistics != null) {
			istatistics.onPause(this);
		}
	}

	public void doCommand(int resId, TARequest request) {
		((TAApplication) getApplication()).doCommand(resId, request);
	}
}
