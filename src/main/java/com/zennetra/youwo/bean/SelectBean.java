/*
 * Holds search and sort settings and builds filter strings from a chosen tag. The label arrays map
 * tag text to numeric type ids by array index. getFilter and getICanFilter reset and rebuild the
 * filter on each call, joining parts with "|".
 */
package com.zennetra.youwo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectBean implements Serializable {
	public int ageGroup;
	public int gender;
	public int startTime;
	public ArrayList<String> orderTypes = new ArrayList<String>();
	public List<String> canTypes = new ArrayList<String>();
	public int money;
	public int moneyType;
	private String fliters = "";

	public int activeOrder;
	public int distance;
	public int radius = 1000000;
	public String colloge = "";
	public String canType = "";
	
	//最热，最近，最新
	public static final String HOT = "hot";
	public String sortby = NORMALSORTBY;
	public static final String NEARESTSORTBY = "distance:1";
	/**
	 * Sort specs are field:number pairs joined by "|".
	 */
	public static final String NORMALSORTBY = "timeSpan3Min:-1|distance:1|addtime:-1";
    public String q;
    public String tag = null;
	/**
	 * 搜索
	 */
	public static String allInterest[] = { "新鲜", "附近", "火爆", "土豪", "唱歌", "聚餐",
			"游戏", "聊天", "旅游", "颜值", "跑腿", "恋爱", "摄影", "运动", "酒吧", "问答" };
	/**
	 * 我想页面所有标签
	 */
	public static String iWantLabel[] = { "土豪", "唱歌", "聚餐", "游戏", "聊天", "旅游",
			"颜值", "跑腿", "恋爱", "摄影", "运动", "酒吧", "问答" }; 
	
	/**
	 * 我能页面---高级搜索弹出项
	 */
	public static String iCanLabel[] = { "不用钱专区", "送餐", "帮忙", "设计", "快递", "问答",
			"形象", "租售"};
	/**
	 * 我能页面---标签
	 */
	public static String iCanLabelFirst[] = { "新鲜","附近", "唱歌", "泡吧", "游戏", "聊天", "导游",
			"模特", "跑腿", "约会", "摄影", "运动", "酒吧", "设计", "家教", "问答" };

	/**
	 * Starts orderTypes with every allInterest entry and canTypes with every iCanLabel entry.
	 */
	public SelectBean() {
		for (int i = 0; i < allInterest.length; i++) {
			orderTypes.add(allInterest[i]);
		}
		for (int i = 0; i < iCanLabel.length; i++) {
			canTypes.add(iCanLabel[i]);
		}
	}

	public final String getICanFilter() {
		// Reset first so repeated calls do not append to the previous result; with no tag the
		// result is an empty string.
		fliters = "";
		if (!TextUtils.isEmpty(tag)) {
			HELP_FILTER("canTypeId:" + findCanTypeId(tag));
		}
		return fliters;
	}

	public final String getFilter() {
		fliters = "";
		if (!TextUtils.isEmpty(tag)) {
			// For example, tag "唱歌" is index 1 in iWantLabel, which gives "orderTypeId:1".
			HELP_FILTER("orderTypeId:" + findOrderTypeId(tag));
		}
		return fliters;
	}

	public static final int findOrderTypeId(String string) {
		// Starts at 0, so a tag not in iWantLabel, such as "新鲜", maps to the same id as the first
		// label; findCanTypeId uses -1 instead.
		int x = 0;
		for (int i = 0; i < iWantLabel.length; i++) {
			if (iWantLabel[i].equals(string)) {
				x = i;
				break;
			}
		}
		return x;
	}

	public static final int findCanTypeId(String string) {
		int x = -1;
		for (int i = 0; i < iCanLabel.length; i++) {
			if (iCanLabel[i].equals(string)) {
				x = i;
				break;
			}
		}
		return x;
	}

	private void HELP_FILTER(String pam) {
		// The first part is stored as is, and later parts are appended after a "|" separator.
		if (TextUtils.isEmpty(fliters)) {
			fliters = pam;
		} else {
			fliters += "|" + pam;
		}
	}
}
