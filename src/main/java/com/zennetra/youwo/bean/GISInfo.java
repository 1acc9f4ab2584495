/*
 * Serializable latitude and longitude pair; toJson writes both public fields through fastjson for
 * a request parameter.
 */
package com.zennetra.youwo.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 定位信息（百度坐标）
 */
public class GISInfo implements Serializable {

	public double latitude;
	public double longitude;

	/**
	 * 作为请求参数的位置，例如 {"latitude":22.54,"longitude":113.93}
	 */
	public String toJson() {
		return JSON.toJSONString(this);
	}
}
