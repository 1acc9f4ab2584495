/*
 * Replacement of ThinkAndroid's command listener for this build: the listener argument of
 * TAApplication.doCommand, told when the command has run.
 */
package com.ta.mvc.common;

public interface TAIResponseListener {

	void onFinish(TARequest request);
}
