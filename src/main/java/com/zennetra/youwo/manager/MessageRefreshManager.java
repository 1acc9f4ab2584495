/*
 * Holds listeners in the order they were added and calls each one's refreshMessageList, on the
 * calling thread, when refreshMessageList is called.
 */
package com.zennetra.youwo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 通知消息列表刷新
 */
public class MessageRefreshManager {
	public static MessageRefreshManager instance = null;
	private List<RefreshMessageListener> listeners = new ArrayList<RefreshMessageListener>();

	public static void init() {
		if (instance == null) {
			instance = new MessageRefreshManager();
		}
	}

	public void addListener(RefreshMessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RefreshMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @note 通知所有监听者刷新消息列表
	 */
	public void refreshMessageList() {
		// Calls run in add order, and a listener added twice is called twice.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).refreshMessageList();
		}
	}

	public interface RefreshMessageListener {
		public void refreshMessageList();
	}
}
