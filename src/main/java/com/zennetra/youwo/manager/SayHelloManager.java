package com.zennetra.youwo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @comment 打招呼的管理。
 * 打过招呼的用户(hello)在消息列表中单独显示；其余陌生人的会话收进"4"(打招呼)一栏，
 * 这些陌生人的uid放在helloPool中，由新到旧。
 */
public class SayHelloManager {
	public static SayHelloManager instance = null;

	private DbUtils db;
	private Set<Integer> helloUids = new HashSet<Integer>();
	private List<Integer> helloPool = new ArrayList<Integer>();

	public static void init(Context context) {
		if (instance == null) {
			instance = new SayHelloManager(context);
		}
	}

	public SayHelloManager(Context context) {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(SayHelloBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<SayHelloBean> beans = null;
		try {
			beans = db.findAll(SayHelloBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (beans != null) {
			for (SayHelloBean bean : beans) {
				helloUids.add(bean.uid);
			}
		}
	}

	/**
	 * @note 向某人打招呼，之后与他的会话单独显示
	 */
	public void sayHello(int uid) {
		// Uid 0 and uids already greeted are ignored, so each user is saved only once.
		if (uid == 0 || helloUids.contains(uid)) {
			return;
		}
		helloUids.add(uid);
		SayHelloBean bean = new SayHelloBean();
		bean.uid = uid;
		bean.time = System.currentTimeMillis();
		try {
			db.saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @note 按消息记录对方：收到的消息记发送者，发出的消息记接收者
	 */
	public void addHello(EMMessage message) {
		// Example: a message received from 1001 records 1001, and a message sent to 1002 records
		// 1002; names containing non-digits are skipped.
		String other = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
		if (!TextUtils.isEmpty(other) && TextUtils.isDigitsOnly(other)) {
			sayHello(Tools.safeParseInt(other));
		}
	}

	public boolean isInHello(int uid) {
		return helloUids.contains(uid);
	}

	/**
	 * @note 陌生人放入打招呼一栏，已有的不重复加入
	 */
	public void putHelloPool(int uid) {
		// contains scans the list, so each uid is added only once.
		if (!helloPool.contains(uid)) {
			helloPool.add(uid);
		}
	}

	public void clearHelloPool() {
		helloPool.clear();
	}

	/**
	 * @return 打招呼一栏中的陌生人uid
	 */
	public List<Integer> getHelloPool() {
		// The live list is returned, so changes a caller makes alter the pool itself.
		return helloPool;
	}
}
