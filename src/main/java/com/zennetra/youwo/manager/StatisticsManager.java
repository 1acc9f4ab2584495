/*
 * Passes each activity resume and pause it is given to the Umeng MobclickAgent, so page statistics
 * follow the screen lifecycle; init creates the one shared instance.
 */
package com.zennetra.youwo.manager;

import android.app.Activity;

import com.ta.IStatistics;
import com.umeng.analytics.MobclickAgent;

/**
 * @comment 页面统计。TAActivity在每个界面onResume和onPause时回调，转给友盟统计
 */
public class StatisticsManager implements IStatistics {
	public static StatisticsManager instance = null;

	public static void init() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
	}

	@Override
	public void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}
}
