package com.zennetra.youwo.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.JoinApplyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @comment 入群申请的管理（本地保存），由新到旧
 */
public class JoinApplyInfoManager {
	public static JoinApplyInfoManager instance = null;

	private DbUtils db;
	private List<JoinApplyInfo> applyInfos = new ArrayList<JoinApplyInfo>();
	private List<JoinApplyListener> listeners = new ArrayList<JoinApplyListener>();

	public static void init() {
		if (instance == null) {
			instance = new JoinApplyInfoManager();
		}
	}

	public JoinApplyInfoManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(JoinApplyInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<JoinApplyInfo> infos = null;
		try {
			infos = db.findAll(JoinApplyInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (infos != null) {
			applyInfos.addAll(infos);
			Collections.sort(applyInfos, new Comparator<JoinApplyInfo>() {
				@Override
				public int compare(JoinApplyInfo lhs, JoinApplyInfo rhs) {
					return lhs.time > rhs.time ? -1 : (lhs.time < rhs.time ? 1 : 0);
				}
			});
		}
	}

	public interface JoinApplyListener {
		public void refreshJoin();
	}

	public void addListener(JoinApplyListener listener) {
		listeners.add(listener);
	}

	public void removeListener(JoinApplyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @note 收到新的入群申请，放在最前面并通知
	 */
	public void addApplyInfo(JoinApplyInfo applyInfo) {
		try {
			db.saveOrUpdate(applyInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		applyInfos.add(0, applyInfo);
		// 消息列表"8"的未读数，点开时清零
		MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE",
				MyApplication.instance.getCurrentConfig().getInt("UNREAD_APPLY_SIZE", 0) + 1);
		notifyListeners();
	}

	public List<JoinApplyInfo> getAllApplyInfo() {
		return new ArrayList<JoinApplyInfo>(applyInfos);
	}

	/**
	 * @note 清除所有申请
	 */
	public void clear() {
		try {
			db.deleteAll(JoinApplyInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		applyInfos.clear();
		MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", 0);
		notifyListeners();
	}

	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).refreshJoin();
		}
	}
}
