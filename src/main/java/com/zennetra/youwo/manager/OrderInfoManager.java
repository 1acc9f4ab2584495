/*
 * Caches orders by orderId for the whole process and tells registered listeners when an entry
 * changes. Single lookups answer from the cache at once and refresh in the background; a fetched
 * order goes through AddOrderInfo with broadcast, which runs listener calls on the main thread.
 * GetOrderInfos fetches a list page, caches its rows without broadcast and hands the caller the
 * ids and banners. init must run before instance is used.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOrderInfo;
import com.zennetra.youwo.php.ProtocolGetOrderList;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @comment 求助单("我要")的管理，ICanOrderInfoManager的孪生
 */
public class OrderInfoManager {
	/**
	 * Stays null until init runs; init creates it once and ignores later calls.
	 */
	public static OrderInfoManager instance = null;
	/**
	 * Listeners run in the order they were added; one added twice runs twice, and remove drops one
	 * occurrence.
	 */
	private ArrayList<UpdataOrederInfoCallBack> callBackArray = new ArrayList<UpdataOrederInfoCallBack>();
	/**
	 * 更新通知在主线程执行，监听者可以直接改界面
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		if (instance == null) {
			instance = new OrderInfoManager(context);
		}
	}

	/**
	 * Entries are never removed here; a later put for the same id replaces the old object.
	 */
	private Map<Long, OrderInfo> pool = new ConcurrentHashMap<Long, OrderInfo>();

	public OrderInfoManager(Context context) {
	}

	/**
	 * @push 根据id获取求助单信息
	 * @1.先从缓存中拿，有就给用户，并且根据id去改内容，没有就盲等。然后通知用户更新数据单
	 */
	public OrderInfo getOrderInfoByOrderId(final long orderId, Boolean ifUpdateFromServer) {
		// Returns the cached entry at once, which may be null. A fetch runs on a miss or when
		// ifUpdateFromServer is true, and all update listeners are told when it arrives.
		OrderInfo tempOrderInfo = pool.get(orderId);
		// ifUpdateFromServer must not be null, because comparing it with true unboxes it.
		if (tempOrderInfo == null || ifUpdateFromServer == true) {
			ProtocolGetOrderInfo.Send(orderId, new PhpHttpBuild.PHPCallBack() {

				@Override
				public <T> void onSuccess(T classvalue) {
					OrderInfo orderInfo = (OrderInfo) classvalue;
					AddOrderInfo(orderInfo, true);
				}

				// A failed fetch changes nothing in the cache and tells no listener.
				@Override
				public void onFailure(int errocode, String msg) {
				}
			});
		}
		return tempOrderInfo;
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
		public void onOrderInfoUpdate(long orderId);
	}

	public interface GetOrederInfoCallBack {
		public void onOrderInfoUpdate(List<Long> orderIds);

		public void onBannerUpdate(Banner[] banners);
	}

	/**
	 * @push 添加到缓存池中.并且通知用户界面进行更新
	 * @1.添加到缓存池中.并且通知用户界面进行更新
	 */
	public void AddOrderInfo(OrderInfo orderInfo, Boolean ifBroadcast) {
		// Null entries and orderId 0 are ignored.
		if (orderInfo != null && orderInfo.orderId != 0) {
			pool.put(orderInfo.orderId, orderInfo);
			if (ifBroadcast) {
				final long orderId = orderInfo.orderId;
				Runnable broadcast = new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < callBackArray.size(); i++) {
							callBackArray.get(i).onOrderInfoUpdate(orderId);
						}
					}
				};
				// On the main thread the listeners run before AddOrderInfo returns; from a network
				// thread they are posted to the main looper instead.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					broadcast.run();
				} else {
					mHandler.post(broadcast);
				}
			}
		}
	}

	/**
	 * @push 添加到缓存池中.除去通知用户界面进行更新
	 * @1.添加到缓存池中.除去通知用户界面进行更新
	 */
	public void AddOrderInfo(OrderInfo orderInfo) {
		// Adds only unseen ids, so it never replaces a cached entry. The orderId is read before
		// any null check, so a null orderInfo throws here.
		if (pool.containsKey(orderInfo.orderId) == false) {
			AddOrderInfo(orderInfo, false);
		}
	}

	/**
	 * @push 请求求助单数据
	 * @1.筛选条件没有学校时使用用户的学校
	 */
	public void GetOrderInfos(final int page, final GetOrederInfoCallBack getOrederInfoCallBack,
			SelectBean selectBean) {
		final UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();

		// Writes the user's college into the caller's SelectBean, so later calls with the same
		// bean keep it.
		if (TextUtils.isEmpty(selectBean.colloge)) {
			selectBean.colloge = userInfo.college;
		}

		CacheType cacheType = CacheType.NETWORK_ELSE_CACHED;
		int tempPage = page;
		// A negative page is sent as 0, e.g. -1 becomes 0.
		if (tempPage < 0) {
			tempPage = 0;
		}

		ProtocolGetOrderList.Send(tempPage, selectBean.colloge, selectBean.sortby,
				selectBean.getFilter(), selectBean.activeOrder, new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						// ids keep the server's order; rows are cached without broadcast, so
						// listeners are not called for each row.
						List<Long> ids = new ArrayList<Long>();
						OrderInfos orderInfos = (OrderInfos) classvalue;
						if (orderInfos.orderInfos != null) {
							for (OrderInfo orderInfo : orderInfos.orderInfos) {
								ids.add(orderInfo.orderId);
								AddOrderInfo(orderInfo, false);
							}
						}
						getOrederInfoCallBack.onOrderInfoUpdate(ids);
						getOrederInfoCallBack.onBannerUpdate(orderInfos.banners);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						// Failure passes null for both, which callers can tell apart from an empty
						// page, where ids is an empty list.
						getOrederInfoCallBack.onOrderInfoUpdate(null);
						getOrederInfoCallBack.onBannerUpdate(null);
					}
				}, cacheType);
	}

}
