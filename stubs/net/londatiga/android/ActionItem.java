/*
 * Replacement of londatiga's ActionItem for this build: one entry of a QuickAction (its id,
 * title and optional icon).
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	Drawable getIcon() {
		return icon;
	}
}
