/*
 * Keeps red-dot markers, each a type plus a target id, in a list mirrored in the database. The
 * constructor loads all saved rows. addRedPoint saves a new marker and appends it, getRedPointType
 * lists the target ids of one type, and removeByType deletes markers of a type from both places.
 * DBManager must be initialized first.
 */
package com.zennetra.youwo.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.bean.MyRedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 红点提示的管理（本地保存）
 */
public class MyRedPointManager {
	public static MyRedPointManager instance = null;

	private DbUtils db;
	private List<MyRedPoint> redPoints = new ArrayList<MyRedPoint>();

	public static void init() {
		if (instance == null) {
			instance = new MyRedPointManager();
		}
	}

	public MyRedPointManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(MyRedPoint.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<MyRedPoint> points = null;
		try {
			points = db.findAll(MyRedPoint.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (points != null) {
			redPoints.addAll(points);
		}
	}

	/**
	 * @note 添加红点，同一类型同一对象只记一次
	 */
	public void addRedPoint(int type, long targetId) {
		// If a marker with the same type and target is already in the list, the method returns
		// early, so no duplicate row is written.
		for (MyRedPoint redPoint : redPoints) {
			if (redPoint.type == type && redPoint.targetId == targetId) {
				return;
			}
		}
		MyRedPoint redPoint = new MyRedPoint();
		redPoint.type = type;
		redPoint.targetId = targetId;
		try {
			db.saveOrUpdate(redPoint);
		} catch (DbException e) {
			e.printStackTrace();
		}
		redPoints.add(redPoint);
	}

	/**
	 * @return 该类型红点的对象id
	 */
	public List<Long> getRedPointType(int type) {
		List<Long> result = new ArrayList<Long>();
		for (MyRedPoint redPoint : redPoints) {
			if (redPoint.type == type) {
				result.add(redPoint.targetId);
			}
		}
		return result;
	}

	public void removeByType(int type) {
		// Walks backward so that removing index i does not shift entries still to be checked.
		for (int i = redPoints.size() - 1; i >= 0; i--) {
			MyRedPoint redPoint = redPoints.get(i);
			if (redPoint.type == type) {
				try {
					db.delete(redPoint);
				} catch (DbException e) {
					e.printStackTrace();
				}
				redPoints.remove(i);
			}
		}
	}
}
