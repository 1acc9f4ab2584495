/*
 * Keeps an in-memory cache of dynamics records keyed by id and fills it from the server in two
 * ways. A list fetch replaces the cache with one page. Single lookups return the cached value at
 * once and queue the id for a batched request. The Handler waits one second, sends up to MAXERS
 * queued ids in one request, and hands each returned record to the callbacks waiting on its id.
 * Ids queued without a callback also trigger a broadcast to registered UpdateDynamicInfoCallBack
 * listeners. startTime makes sure only one delayed batch message is pending at a time.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetDynamicsBatch;
import com.zennetra.youwo.php.ProtocolGetDynamicsList;
import com.zennetra.youwo.php.ProtocolGetDynamicssById;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.DynamicsInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicsManager {
	public static final int SEND_DYNAMICS = 0x1;
	/**
	 * Cap on ids per batch request; ids beyond it stay queued and go out in a follow-up batch.
	 */
	public static final int MAXERS = 50;
	public static DynamicsManager instance;
	private Context mContext;
	private Map<Long, DynamicsInfo> pool = new HashMap<Long, DynamicsInfo>();
	private List<UpdateDynamicInfoCallBack> callBacks = new ArrayList<UpdateDynamicInfoCallBack>();
	/**
	 * Pending ids mapped to the callbacks waiting for them; a key's presence means the id is
	 * queued for the next batch.
	 */
	private Map<Long, List<GetDynamicInfoCallback>> dynamicIdPool = new ConcurrentHashMap<>();
	// 需要接收广播的id
	private List<Long> needBroadcastpool = new ArrayList<>();

	/**
	 * True while a SEND_DYNAMICS message is scheduled, so lookups made within that second share
	 * one batch.
	 */
	private boolean startTime = false;
	// 延迟1秒后批量发送请求
	private Handler mHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_DYNAMICS:
				List<Long> dynamicIds = new ArrayList<>();
				Long[] tempUids = dynamicIdPool.keySet().toArray(new Long[dynamicIds.size()]);
				for (int i = 0; i < tempUids.length; i++) {
					if (!dynamicIds.contains(tempUids[i]))
						dynamicIds.add(tempUids[i]);
				}
				// Nothing queued: clear the flag so the next lookup can schedule again.
				if (dynamicIds.size() == 0) {
					startTime = false;
					return false;
				}
				Long[] sendDynamicIds;
				// Example: 120 queued ids send the first 50 in key order now. The remaining 70 go
				// as 50 and then 20 in later batches, each rescheduled after a success.
				if (dynamicIds.size() > MAXERS) {
					Long[] tempUids2 = new Long[MAXERS];
					for (int i = 0; i < tempUids2.length; i++) {
						tempUids2[i] = dynamicIds.get(i);
					}
					sendDynamicIds = tempUids2;
				} else {

					Long[] tempUids2 = new Long[dynamicIds.size()];
					for (int i = 0; i < tempUids2.length; i++) {
						tempUids2[i] = dynamicIds.get(i);
					}
					sendDynamicIds = tempUids2;
				}

				// Cleared before the request, so lookups made while it is in flight schedule their
				// own delayed batch.
				startTime = false;

				// Only these sent ids are removed on success, even if more were queued meanwhile.
				final Long[] sentIds = sendDynamicIds;
				ProtocolGetDynamicsBatch.Send(JSON.toJSONString(sendDynamicIds), new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						DynamicsInfos dynamics = (DynamicsInfos) classvalue;
						for (int i = 0; i < dynamics.dynamicsInfos.length; i++) {
							// 回调
							List<GetDynamicInfoCallback> callBacks = dynamicIdPool.get(dynamics.dynamicsInfos[i].id);

							if (callBacks != null && callBacks.size() > 0){

								for (GetDynamicInfoCallback callback:callBacks){

									callback.onGetDynamicInfo(dynamics.dynamicsInfos[i]);

								}
							}

							// Broadcast only for ids some caller queued without a callback; others
							// are cached silently.
							if (needBroadcastpool.contains(dynamics.dynamicsInfos[i].id)) {
								addDynamicInfo(dynamics.dynamicsInfos[i], true);
							} else {
								addDynamicInfo(dynamics.dynamicsInfos[i], false);
							}

						}
						// 回调成功，清除掉
						for (Long sentId : sentIds) {
							dynamicIdPool.remove(sentId);
							needBroadcastpool.remove(sentId);
						}
						if (!dynamicIdPool.isEmpty() && !startTime) {
							startTime = true;
							mHander.sendEmptyMessageDelayed(SEND_DYNAMICS, 1000);
						}

					}

					// Failure leaves the ids queued and schedules nothing; they go out only when a
					// later lookup or success schedules a batch.
					@Override
					public void onFailure(int errocode, String msg) {
					}
				});

				break;
			}

			return false;
		}
	});

	public DynamicsManager(Context context) {
		mContext = context;

	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new DynamicsManager(context);
		}
	}

	/**
	 * 获取动态列表
	 *
	 * @param pageIndex
	 * @param collage
	 * @param getDynamicInfosCallBack
	 */
	public void getDynamicInfos(int pageIndex, String collage, final GetDynamicInfoListCallBack getDynamicInfosCallBack) {
		// 优先请求网络,失败时使用缓存
		CacheType cacheType = CacheType.NETWORK_ELSE_CACHED;
		// A negative page index is sent as 0; the cache type asks for network first and falls back
		// to cached data.
		ProtocolGetDynamicsList.Send(pageIndex < 0 ? 0 : pageIndex, collage, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				DynamicsInfos dynamicsInfos = (DynamicsInfos) classvalue;
				List<Banner> bannerList = null;
				List<DynamicsInfo> dynamicsInfoList = null;
				if (dynamicsInfos.banners != null && dynamicsInfos.banners.length > 0) {
					bannerList = new ArrayList<>();
					for (Banner banner : dynamicsInfos.banners) {
						bannerList.add(banner);
					}
				}

				// Each successful page replaces the cache. Because every id is then absent, the
				// one-argument addDynamicInfo stores all of them without broadcasting.
				pool.clear();
				if (dynamicsInfos.dynamicsInfos != null && dynamicsInfos.dynamicsInfos.length > 0) {
					dynamicsInfoList = new ArrayList<>();
					for (DynamicsInfo dynamicsInfo : dynamicsInfos.dynamicsInfos) {
						dynamicsInfoList.add(dynamicsInfo);
						addDynamicInfo(dynamicsInfo);
					}

				}
				// A list is null when the server sent none; on failure both are null.
				getDynamicInfosCallBack.onDynamicInfosUpdate(dynamicsInfoList, bannerList);

			}

			@Override
			public void onFailure(int errocode, String msg) {

				getDynamicInfosCallBack.onDynamicInfosUpdate(null, null);
			}
		}, cacheType);

	}


	/**
	 * 根据动态id，获取动态详情
	 *
	 * @param dynamicId
	 * @return
	 */
	public DynamicsInfo getDynamicInfoById(long dynamicId) {



		// Returns the cached record, or null, right away. The server copy arrives later and is
		// stored with a broadcast.
		DynamicsInfo dynamicsInfo = pool.get(dynamicId);

		ProtocolGetDynamicssById.Send(dynamicId, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				DynamicsInfo tmpDynamicInfo = (DynamicsInfo) classvalue;
				addDynamicInfo(tmpDynamicInfo, true);
			}

			@Override
			public void onFailure(int errocode, String msg) {
			}
		});
		return dynamicsInfo;
	}

	/**
	 * 获取动态详情
	 *
	 * @param dynamicId
	 * @param ifUpdateFromServer 强制从服务器更新
	 * @return
	 */
	public DynamicsInfo getDynamicInfoById(long dynamicId, boolean ifUpdateFromServer) {

		// With no callback the id is marked for broadcast, so the result reaches the update
		// listeners instead.
		return 	getDynamicInfoById(dynamicId, ifUpdateFromServer, null);
	}

	/**
	 * 获取动态详情
	 *
	 * @param dynamicId
	 * @param ifUpdateFromServer 强制从服务器更新
	 * @return
	 */
	public DynamicsInfo getDynamicInfoById(long dynamicId, boolean ifUpdateFromServer, final GetDynamicInfoCallback getDynamicInfoCallBack) {

		DynamicsInfo dynamicsInfo = pool.get(dynamicId);

		// 防止重复请求
		if (dynamicsInfo == null || ifUpdateFromServer) {
			// Only uncached or forced ids are queued, and each id gets one entry, so several
			// callers of the same id share a single request.
			if (!dynamicIdPool.containsKey(dynamicId)) {
				dynamicIdPool.put(dynamicId, new ArrayList<GetDynamicInfoCallback>());
			}

			if (getDynamicInfoCallBack == null) {
				if (!needBroadcastpool.contains(dynamicId))
					needBroadcastpool.add(dynamicId);
			} else {
				dynamicIdPool.get(dynamicId).add(getDynamicInfoCallBack);
			}
			if (!startTime) {
				startTime = true;
				mHander.sendEmptyMessageDelayed(SEND_DYNAMICS, 1000);
			}

		}

		// Cached record or null; fresh data comes later through the callback or a broadcast.
		return dynamicsInfo;
	}

	/**
	 * 增加动态内容。不会强制广播
	 *
	 * @param dynamicsInfo
	 */
	public void addDynamicInfo(DynamicsInfo dynamicsInfo) {
		// Skips ids already cached, so it never overwrites or broadcasts.
		if (!pool.containsKey(dynamicsInfo.id))
			addDynamicInfo(dynamicsInfo, false);
	}

	/**
	 * 增加动态内容。并广播
	 *
	 * @param dynamicsInfo
	 * @param ifBroadcast  是否广播，广播表示强制更新。相关监听会收到广播。
	 */
	public void addDynamicInfo(final DynamicsInfo dynamicsInfo, boolean ifBroadcast) {
		// Null records and id 0 are ignored.
		if (dynamicsInfo == null || dynamicsInfo.id == 0) {
			return;
		}
		pool.put(dynamicsInfo.id, dynamicsInfo);
		if (ifBroadcast) {
			for (UpdateDynamicInfoCallBack callBack : callBacks) {
				callBack.updateDynamic(dynamicsInfo.id);
			}

		}
	}

	/**
	 * 删除一条动态消息
	 *
	 * @param dynamicId
	 * @param ifBroadcast
	 */
	public void removeDynamicInfo(final long dynamicId, boolean ifBroadcast) {
		// Id 0 is ignored; the broadcast is sent even if the id was not cached.
		if (dynamicId == 0) {
			return;
		}
		if (pool.containsKey(dynamicId)) {
			pool.remove(dynamicId);
		}
		if (ifBroadcast) {
			for (UpdateDynamicInfoCallBack callBack : callBacks) {
				callBack.updateDynamic(dynamicId);
			}

		}

	}

	/**
	 * 添加动态数据更新的回调
	 *
	 * @param updateDynamicInfoCallBack
	 */
	public void addUpdateDynamicInfoCallBack(final UpdateDynamicInfoCallBack updateDynamicInfoCallBack) {
		// Duplicates are kept, so a listener added twice gets each broadcast twice.
		callBacks.add(updateDynamicInfoCallBack);
	}

	/**
	 * 删除动态数据更新的回调
	 *
	 * @param updateDynamicInfoCallBack
	 */
	public void removeUpdateDynamicInfoCallBack(final UpdateDynamicInfoCallBack updateDynamicInfoCallBack) {
		callBacks.remove(updateDynamicInfoCallBack);
	}

	/**
	 * 收到动态数据更新广播接口
	 */
	public interface UpdateDynamicInfoCallBack {


		/**
		 * 在这里完成数据更新，dynamicId为被更新的动态id
		 *
		 * @param dynamicId
		 */
		public void updateDynamic(long dynamicId);

	}

	/**
	 * 获取动态数据回调接口
	 */
	public interface GetDynamicInfoListCallBack {


		/**
		 * 动态数据更新回调
		 *
		 * @param dynamicsInfos
		 * @param banners
		 */
		public void onDynamicInfosUpdate(List<DynamicsInfo> dynamicsInfos, List<Banner> banners);

	}

	public interface GetDynamicInfoCallback{

		/**
		 * Called for each callback registered under a returned record's id, during the batch
		 * success handler.
		 */
		public void onGetDynamicInfo(DynamicsInfo dynamicsInfo);
		public void onGetOrderInfoError();
	}
}
