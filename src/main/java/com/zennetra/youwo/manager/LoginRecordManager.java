/*
 * Keeps a list of past logins (uid and username) that mirrors a local database table loaded at
 * construction. Adding skips a uid already present, deleting removes the row and the first
 * matching list entry, and lookups return the last three records or the uid recorded for a
 * username. DBManager.instance must exist before init() runs.
 */
package com.zennetra.youwo.manager;

import com.zennetra.youwo.bean.LoginRecordBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class LoginRecordManager {

	public static LoginRecordManager instance;
	private List<LoginRecordBean> loginRecords = new ArrayList<LoginRecordBean>();
	private DbUtils db;
	
	public static void init() {
		if (instance == null) {
			instance = new LoginRecordManager();
		}
	}


	public LoginRecordManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(LoginRecordBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			// If the load fails, the list stays empty; a null result from findAll is replaced
			// later by addLoginRecord.
			loginRecords = db.findAll(LoginRecordBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A uid already recorded returns early, so its stored username is not updated.
	 */
	public void addLoginRecord(int uid,String username) {
		if (loginRecords == null) {
			loginRecords = new ArrayList<LoginRecordBean>();
		}
		if (loginRecords==null || loginRecords.size() <= 0) {
			
		}else {
			for (LoginRecordBean loginRecordBean : loginRecords) {
				if (loginRecordBean.uid ==uid) {
					return;
				}
			}
		}
		LoginRecordBean recordBean = new LoginRecordBean();
		recordBean.uid = uid;
		recordBean.username = username;
		try {
			db.saveOrUpdate(recordBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
		loginRecords.add(recordBean);
	}
	
	/**
	 * Deletes the row whose id is uid, then removes only the first list entry with that uid.
	 */
	public void deleteLoginRecord(int uid){
		try {
			db.deleteById(LoginRecordBean.class, uid);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < loginRecords.size(); i++) {
			if (loginRecords.get(i).uid ==uid) {
				loginRecords.remove(i);
				break;
			}
		}
	}
	
	public List<LoginRecordBean> getAllLoginRecord(){
		// Returns the last three records as a subList view of the live list. For example, with 5
		// records it returns entries 2 to 4.
		return loginRecords.size() > 3 ? loginRecords.subList(loginRecords.size() - 3, loginRecords.size()) : loginRecords;
	}
	
	/**
	 * The last record with a matching username wins; 0 means no match.
	 */
	public int getUid(String username){
		int result = 0;
		for (int i = 0; i < loginRecords.size(); i++) {
			if (loginRecords.get(i).username.equals(username)) {
				result = loginRecords.get(i).uid;
			}
		}
		return result;
	}
}
