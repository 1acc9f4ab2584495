/*
 * Caches subscription items (CanInfo) by canId in a concurrent map, filled by single-item fetches
 * and by paged list requests to the server. Registered UpdataOrederInfoCallBack listeners are told
 * a canId changed only when an add or delete asks for a broadcast. Single fetches either broadcast
 * or hand the result to a per-call callback; list fetches fill the pool silently and return the
 * ids and banners to the caller. The Context passed to init is not kept.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetCanInfo;
import com.zennetra.youwo.php.ProtocolGetCanList;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.CanInfos;
import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @comment 订阅单的管理
 */
public class ICanOrderInfoManager {
	/**
	 * Singleton, null until init(Context) creates it.
	 */
	public static ICanOrderInfoManager instance = null;
	private ArrayList<UpdataOrederInfoCallBack> callBackArray = new ArrayList<UpdataOrederInfoCallBack>();

	public static void init(Context context) {
		if (instance == null) {
			instance = new ICanOrderInfoManager(context);
		}
	}

	/**
	 * Concurrent map, so server callbacks may write while other code reads.
	 */
	private Map<Long, CanInfo> pool = new ConcurrentHashMap<Long, CanInfo>();

	public ICanOrderInfoManager(Context context) {
	}

	/**
	 * With no per-call callback, a fetched item is broadcast to every update listener.
	 */
	public CanInfo getCanInfoByOrderId(long canId, Boolean ifUpdateFromServer) {
		return getCanInfoByOrderId(canId, ifUpdateFromServer, null);
	}


	/**
	 * @push 根据id获取订阅信息
	 * @1.先从缓存中拿，有就给用户，并且根据id去改内容，没有就盲等。然后通知用户更新数据单
	 */
	public CanInfo getCanInfoByOrderId(final long canId, Boolean ifUpdateFromServer,
			final GetCanInfoExCallBack getCanInfo) {
		CanInfo tempCanInfo = pool.get(canId);
		// ifUpdateFromServer must be non-null, since comparing it to true unboxes it. A true value
		// refetches even when the item is cached.
		if (tempCanInfo == null || ifUpdateFromServer == true) {
			ProtocolGetCanInfo.Send(canId, new PhpHttpBuild.PHPCallBack() {

				@Override
				public <T> void onSuccess(T classvalue) {
					CanInfo orderInfo = (CanInfo) classvalue;
					// The result goes one of two ways: broadcast to all update listeners, or
					// stored quietly and given only to the caller's callback.
					if (getCanInfo == null) {
						AddCanInfo(orderInfo, true);
					} else {
						AddCanInfo(orderInfo, false);
						getCanInfo.onGetCanInfo(orderInfo);
					}

				}

				@Override
				public void onFailure(int errocode, String msg) {
					if (getCanInfo != null) {
						getCanInfo.onGetCanInfoError();
					}

				}
			});
		}
		// Returns at once with the cached value, which may be null or older than the pending
		// fetch.
		return tempCanInfo;
	}

	/**
	 * @note 添加更新
	 */
	public void addUpdateCallBack(UpdataOrederInfoCallBack updataOrederInfoCallBack) {
		callBackArray.add(updataOrederInfoCallBack);
	}

	/**
	 * @note 移除更新
	 */
	public void removeUpdateCallBack(UpdataOrederInfoCallBack updataOrederInfoCallBack) {
		callBackArray.remove(updataOrederInfoCallBack);
	}

	public interface UpdataOrederInfoCallBack {
		public void onCanInfoUpdate(long canId);
	}

	public interface GetCanInfoExCallBack {
		public void onGetCanInfo(CanInfo orderInfo);

		public void onGetCanInfoError();
	}

	public interface GetOrederInfoCallBack {
		public void onCanInfoUpdate(List<Long> canIds);

		public void onBannerUpdate(Banner[] banners);
	}

	/**
	 * @push 添加到缓存池中.并且通知用户界面进行更新
	 * @1.添加到缓存池中.并且通知用户界面进行更新
	 */
	public void AddCanInfo(CanInfo orderInfo, Boolean ifBroadcast) {
		// Items that are null or have canId 0 are ignored and never reach the pool.
		if (orderInfo != null && orderInfo.canId != 0) {
			pool.put(orderInfo.canId, orderInfo);
			if (ifBroadcast) {
				for (int i = 0; i < callBackArray.size(); i++) {
					callBackArray.get(i).onCanInfoUpdate(orderInfo.canId);
				}
			}

		}
	}

	/**
	 * @push 删除
	 * @1.删除缓存池中
	 */
	public void deleteCanInfo(CanInfo orderInfo, Boolean ifBroadcast) {
		if (orderInfo != null && orderInfo.canId != 0) {
			pool.remove(orderInfo.canId);
			// A removal is announced with the same onCanInfoUpdate as an update, so listeners must
			// check the pool to tell them apart.
			if (ifBroadcast) {
				for (int i = 0; i < callBackArray.size(); i++) {
					callBackArray.get(i).onCanInfoUpdate(orderInfo.canId);
				}
			}
		}
	}

	/**
	 * @push 添加到缓存池中.除去通知用户界面进行更新
	 * @1.添加到缓存池中.除去通知用户界面进行更新
	 */
	public void AddCanInfo(CanInfo orderInfo) {
		// Adds only absent ids and never broadcasts; orderInfo must be non-null, since its canId
		// is read before any check.
		if (pool.containsKey(orderInfo.canId) == false) {
			AddCanInfo(orderInfo, false);
		}
	}

	/**
	 * @push 请求订阅单数据
	 * @1.筛选条件没有学校时使用用户的学校
	 */
	public void GetCanInfos(final int page, String position,
			final GetOrederInfoCallBack getOrederInfoCallBack, SelectBean selectBean) {
		final UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();

		// An empty school filter is replaced by the user's college, which changes the caller's
		// selectBean.
		if (TextUtils.isEmpty(selectBean.colloge)) {
			selectBean.colloge=userInfo.college;
		}
		
		CacheType cacheType = CacheType.NETWORK_ELSE_CACHED;
		int tempPage = page;
		// A negative page is clamped to 0, for example -1 becomes 0. Both branches use
		// NETWORK_ELSE_CACHED.
		if (tempPage < 0) {
			tempPage = 0;
			cacheType = CacheType.NETWORK_ELSE_CACHED;
		}

		// The type sent is "all" unless findCanTypeId gives an id other than -1; for example, id 3
		// is sent as "3".
		String canType = "all";
		int CanTypeId = SelectBean.findCanTypeId(selectBean.canType);
		if (CanTypeId != -1) {
			canType = CanTypeId + "";
		}

		ProtocolGetCanList.Send(tempPage, selectBean.colloge, canType,
				new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						// Ids keep the server's order, and the items are cached without a
						// broadcast. An empty list means success with no items.
						List<Long> ids = new ArrayList<Long>();
						CanInfos orderInfos = (CanInfos) classvalue;
						if (orderInfos.canInfos != null) {
							for (CanInfo orderInfo : orderInfos.canInfos) {
								ids.add(orderInfo.canId);
								AddCanInfo(orderInfo, false);
							}
							getOrederInfoCallBack.onCanInfoUpdate(ids);
						} else {
							getOrederInfoCallBack.onCanInfoUpdate(ids);
						}

						if (orderInfos.banners != null) {
							getOrederInfoCallBack.onBannerUpdate(orderInfos.banners);
						} else {
							getOrederInfoCallBack.onBannerUpdate(null);
						}
					}

					@Override
					public void onFailure(int errocode, String msg) {
						// Failure passes null rather than an empty list, so callers can tell it
						// apart from an empty page.
						getOrederInfoCallBack.onCanInfoUpdate(null);
						getOrederInfoCallBack.onBannerUpdate(null);
					}
				}, cacheType);
	}

}
