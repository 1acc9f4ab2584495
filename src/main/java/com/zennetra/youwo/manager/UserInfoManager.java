/*
 * Keeps the signed-in user's profile and a cache of other users' profiles, keyed by uid in memory
 * and saved through the DbUtils table so the cache survives a restart. Lookups return the cached
 * value at once and may start a server request. A reply goes through AddUserInfo, which updates
 * memory and the database, replaces the own profile when the uid matches, and tells listeners.
 * Requests by uid are merged so that only one is in flight per uid, and every notification runs on
 * the main thread through runOnMain. DBManager.init must run before init.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetUserInfo;
import com.zennetra.youwo.php.ProtocolGetUserInfoByPhone;
import com.zennetra.youwo.php.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @comment 用户信息的管理。
 * 我的信息在登录后由登录命令设置，未登录时是一个uid为0的空用户，所以getMyUserInfo不会为null。
 * 其他用户的信息缓存在内存并存入数据库，缓存中没有时向服务器请求，请求到后通知所有监听者。
 * 监听者和单次请求的回调都在主线程执行。
 */
public class UserInfoManager {
	public static UserInfoManager instance = null;

	/**
	 * 账号被封。登录被服务器以封号拒绝时为true，登录成功后为false
	 */
	public boolean isBlock = false;

	/**
	 * A fresh UserInfo counts as signed out: ifLogin tests uid != 0, and logOut puts a new one
	 * back.
	 */
	private UserInfo myUserInfo = new UserInfo();
	private DbUtils db;
	/**
	 * Concurrent map, because fetch callbacks write to the pool.
	 */
	private Map<Integer, UserInfo> pool = new ConcurrentHashMap<Integer, UserInfo>();
	/**
	 * Maps phone to uid. It is filled only by successful phone lookups and held in memory alone,
	 * so after a restart every phone lookup asks the server again.
	 */
	private Map<String, Integer> phonePool = new ConcurrentHashMap<String, Integer>();
	/**
	 * 正在请求的uid和等待它的回调，同一uid同时只请求一次
	 */
	private Map<Integer, List<GetUserInfoExCallBack>> requestPool = new ConcurrentHashMap<Integer, List<GetUserInfoExCallBack>>();
	/**
	 * Listeners are called by index, so one added during a notification is also called in that
	 * pass instead of throwing ConcurrentModificationException.
	 */
	private ArrayList<UpdataUserInfoCallBack> callBackArray = new ArrayList<UpdataUserInfoCallBack>();
	private ArrayList<ChangeMyUserInfoCallBack> changeCallBackArray = new ArrayList<ChangeMyUserInfoCallBack>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		if (instance == null) {
			instance = new UserInfoManager(context);
		}
	}

	public UserInfoManager(Context context) {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<UserInfo> userInfos = null;
		try {
			// Loading the saved profiles warms the pool. If the table read fails, the pool starts
			// empty.
			userInfos = db.findAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userInfos != null) {
			for (UserInfo userInfo : userInfos) {
				pool.put(userInfo.uid, userInfo);
			}
		}
	}

	/**
	 * @return 是否已登录
	 */
	public static boolean ifLogin() {
		return instance != null && instance.myUserInfo.uid != 0;
	}

	/**
	 * @return 是否已有该用户的信息
	 */
	public static boolean ifExist(int uid) {
		return instance != null && instance.pool.containsKey(uid);
	}

	public UserInfo getMyUserInfo() {
		return myUserInfo;
	}

	/**
	 * @note 设置我的信息(登录、完善资料后)，并通知
	 */
	public void setMyUserInfo(UserInfo userInfo) {
		myUserInfo = userInfo;
		// AddUserInfo then sees the same uid as myUserInfo, so it saves the profile, notifies
		// change listeners and broadcasts the update. A uid of 0 does none of this.
		AddUserInfo(userInfo, true);
	}

	/**
	 * @note 从服务器重新获取我的信息(余额等变化后)
	 */
	public void refreshMyUserInfo() {
		if (ifLogin()) {
			// The reply reaches AddUserInfo, whose uid matches myUserInfo, so the own profile is
			// replaced and the change listeners run.
			getUserInfoById(myUserInfo.uid, true, null);
		}
	}

	/**
	 * @note 退出登录：清除我的信息和会话
	 */
	public void logOut() {
		// Cached profiles of other users stay in the pool and the database.
		myUserInfo = new UserInfo();
		PhpHttpBuild.token = "";
		isBlock = false;
		notifyMyUserInfoChange();
	}

	/**
	 * @note 取用户信息，同时从服务器更新
	 */
	public UserInfo getUserInfoById(int uid) {
		return getUserInfoById(uid, true, null);
	}

	public UserInfo getUserInfoById(int uid, Boolean ifUpdateFromServer) {
		return getUserInfoById(uid, ifUpdateFromServer, null);
	}

	/**
	 * @push 根据uid获取用户信息
	 * @1.先从缓存中拿，立即返回(可能为null)。缓存中没有或要求更新时请求服务器，
	 * 请求到后存入缓存，通知监听者，再交给getUserInfo
	 */
	public UserInfo getUserInfoById(final int uid, Boolean ifUpdateFromServer,
			final GetUserInfoExCallBack getUserInfo) {
		UserInfo tempUserInfo = pool.get(uid);
		// ifUpdateFromServer is unboxed here, so it must not be null. Example: two calls for uid 5
		// before any reply send one request; the second call only adds its callback, and both
		// callbacks get the reply.
		if (tempUserInfo == null || ifUpdateFromServer == true) {
			boolean ifSend;
			synchronized (requestPool) {
				List<GetUserInfoExCallBack> callBacks = requestPool.get(uid);
				ifSend = callBacks == null;
				if (ifSend) {
					callBacks = new ArrayList<GetUserInfoExCallBack>();
					requestPool.put(uid, callBacks);
				}
				// A null callback still starts a request when none is pending, so the cache is
				// refreshed even with nobody waiting.
				if (getUserInfo != null) {
					callBacks.add(getUserInfo);
				}
			}
			if (ifSend) {
				ProtocolGetUserInfo.Send(uid, new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						final UserInfo userInfo = (UserInfo) classvalue;
						// The entry is removed before AddUserInfo, so a getUserInfoById made from
						// inside a listener during the broadcast starts its own request instead of
						// joining this finished one.
						final List<GetUserInfoExCallBack> callBacks = requestPool.remove(uid);
						// The cache and database are updated before the waiting callbacks run, so
						// they already see the new profile through getUserInfoById. AddUserInfo
						// ignores a null reply, but the callbacks still receive it.
						AddUserInfo(userInfo, true);
						runOnMain(new Runnable() {
							@Override
							public void run() {
								if (callBacks != null) {
									for (GetUserInfoExCallBack callBack : callBacks) {
										callBack.onGetUserInfo(userInfo);
									}
								}
							}
						});
					}

					@Override
					public void onFailure(int errocode, String msg) {
						final List<GetUserInfoExCallBack> callBacks = requestPool.remove(uid);
						runOnMain(new Runnable() {
							@Override
							public void run() {
								if (callBacks != null) {
									for (GetUserInfoExCallBack callBack : callBacks) {
										callBack.onGetUserInfoError();
									}
								}
							}
						});
					}
				});
			}
		}
		return tempUserInfo;
	}

	/**
	 * @push 根据手机号获取用户信息(通讯录中的好友)
	 * @1.已知的手机号立即返回缓存中的用户，否则请求服务器后回调；不是本应用用户时回调onGetUserInfoError
	 */
	public UserInfo getUserInfoByPhone(final String phone, Boolean ifUpdateFromServer,
			final GetUserInfoExCallBack getUserInfo) {
		Integer uid = phonePool.get(phone);
		UserInfo tempUserInfo = uid == null ? null : pool.get(uid);
		if (tempUserInfo == null || ifUpdateFromServer == true) {
			// Unlike lookups by uid, phone lookups are not merged: each call here sends its own
			// request.
			ProtocolGetUserInfoByPhone.Send(phone, new PhpHttpBuild.PHPCallBack() {

				@Override
				public <T> void onSuccess(T classvalue) {
					final UserInfo userInfo = (UserInfo) classvalue;
					// A null reply is passed on to onGetUserInfo as null; only a request failure
					// reaches onGetUserInfoError.
					if (userInfo != null) {
						phonePool.put(phone, userInfo.uid);
					}
					AddUserInfo(userInfo, true);
					runOnMain(new Runnable() {
						@Override
						public void run() {
							if (getUserInfo != null) {
								getUserInfo.onGetUserInfo(userInfo);
							}
						}
					});
				}

				@Override
				public void onFailure(int errocode, String msg) {
					runOnMain(new Runnable() {
						@Override
						public void run() {
							if (getUserInfo != null) {
								getUserInfo.onGetUserInfoError();
							}
						}
					});
				}
			});
		}
		return tempUserInfo;
	}

	/**
	 * @push 添加到缓存池并存入数据库。ifBroadcast时通知用户界面更新
	 * @1.是我自己时同时替换我的信息，并通知我的信息变化
	 */
	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast) {
		// Null entries and uid 0 are ignored.
		if (userInfo == null || userInfo.uid == 0) {
			return;
		}
		pool.put(userInfo.uid, userInfo);
		try {
			db.saveOrUpdate(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// While signed out, myUserInfo.uid is 0, and uid 0 has already returned above, so this
		// branch only runs for the signed-in user's own profile.
		if (userInfo.uid == myUserInfo.uid) {
			myUserInfo = userInfo;
			notifyMyUserInfoChange();
		}
		if (ifBroadcast) {
			// Only the uid is passed to listeners. The profile itself is already in the pool for
			// getUserInfoById to return.
			final int uid = userInfo.uid;
			runOnMain(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < callBackArray.size(); i++) {
						callBackArray.get(i).onUserInfoUpdate(uid);
					}
				}
			});
		}
	}

	/**
	 * @param refreshType 1: 本地修改的是服务器刚改变的状态，保存后再从服务器取一次该用户
	 */
	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast, int refreshType) {
		AddUserInfo(userInfo, ifBroadcast);
		// Any other refreshType only saves. Example: refreshType 1 for uid 42 saves the local copy
		// and broadcasts it, then forces a server fetch whose reply overwrites it and broadcasts
		// again.
		if (refreshType == 1 && userInfo != null && userInfo.uid != 0) {
			getUserInfoById(userInfo.uid, true, null);
		}
	}

	private void notifyMyUserInfoChange() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < changeCallBackArray.size(); i++) {
					changeCallBackArray.get(i).onMyUserInfoChange();
				}
			}
		});
	}

	/**
	 * 已在主线程时直接执行
	 */
	private void runOnMain(Runnable runnable) {
		// On the main thread the runnable runs at once, before the caller continues; on any other
		// thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * @note 添加更新
	 */
	public void addUpdateCallBack(UpdataUserInfoCallBack updataUserInfoCallBack) {
		callBackArray.add(updataUserInfoCallBack);
	}

	/**
	 * @note 移除更新
	 */
	public void removeUpdateCallBack(UpdataUserInfoCallBack updataUserInfoCallBack) {
		callBackArray.remove(updataUserInfoCallBack);
	}

	public void addChangeCallBack(ChangeMyUserInfoCallBack changeMyUserInfoCallBack) {
		changeCallBackArray.add(changeMyUserInfoCallBack);
	}

	public void removeChangeCallBack(ChangeMyUserInfoCallBack changeMyUserInfoCallBack) {
		changeCallBackArray.remove(changeMyUserInfoCallBack);
	}

	public interface UpdataUserInfoCallBack {
		public void onUserInfoUpdate(int uid);
	}

	public interface GetUserInfoExCallBack {
		public void onGetUserInfo(UserInfo userInfo);

		public void onGetUserInfoError();
	}

	public interface ChangeMyUserInfoCallBack {
		public void onMyUserInfoChange();
	}
}
