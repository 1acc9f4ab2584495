/*
 * Replacement of ThinkAndroid's TACommand for this build: a command registered under a key
 * (TAApplication.registerCommand) and run by doCommand with its TARequest on a background thread.
 */
package com.ta.mvc.command;

import com.ta.mvc.common.TARequest;

public abstract class TACommand {

	private TARequest request;

	protected abstract void executeCommand();

	/** called by TAApplication.doCommand on its background thread */
	public void execute() {
		executeCommand();
	}

	public TARequest getRequest() {
		return request;
	}

	public void setRequest(TARequest request) {
		this.request = request;
	}
}
