/*
 * Replacement of ThinkAndroid's TARequest for this build: the data a command is run with
 * (setData/getData), written from the callers.
 */
package com.ta.mvc.common;

public class TARequest {

	private Object data;

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
