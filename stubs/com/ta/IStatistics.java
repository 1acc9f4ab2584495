/*
 * Replacement for this build: the statistics hook of ThinkAndroid's TAActivity
 * (TAActivity.setIstatistics), told when any screen is resumed or paused.
 */
package com.ta;

import android.app.Activity;

public interface IStatistics {

	void onResume(Activity activity);

	void onPause(Activity activity);
}
