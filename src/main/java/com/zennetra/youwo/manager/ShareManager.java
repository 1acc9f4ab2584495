/*
 * Reports share events to the server and keeps the ones that fail in the local database. The
 * constructor reads every stored record, clears the table, then resends each record. A record that
 * fails again is saved back by the failure callback.
 */
package com.zennetra.youwo.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddShareData;
import com.zennetra.youwo.php.bean.ShareData;

import java.util.List;

/**
 * @comment 分享记录的上报。上报失败的记录存入数据库，下次启动时再报
 */
public class ShareManager {
	public static ShareManager instance = null;

	private DbUtils db;

	public static void init() {
		if (instance == null) {
			instance = new ShareManager();
		}
	}

	public ShareManager() {
		db = DBManager.instance.getDb();
		List<ShareData> shareDatas = null;
		try {
			shareDatas = db.findAll(ShareData.class);
			// The table is cleared before resending, so records saved again by failing sends are
			// kept for the next start. DBManager.init must run before this class is created.
			db.deleteAll(ShareData.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (shareDatas != null) {
			for (ShareData shareData : shareDatas) {
				addShareData(shareData);
			}
		}
	}

	/**
	 * @note 上报一次分享
	 */
	public void addShareData(final ShareData shareData) {
		ProtocolAddShareData.Send(shareData.type, shareData.topicId, shareData.time,
				new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
					}

					@Override
					public void onFailure(int errocode, String msg) {
						try {
							db.save(shareData);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
