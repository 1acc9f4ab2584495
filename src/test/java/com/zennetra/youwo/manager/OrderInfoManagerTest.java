/*
 * Tests OrderInfoManager with orders created through ProtocolCreateOrder on the in-process server.
 * setUp registers an update callback that records each broadcast order id and the Looper it ran
 * on. The tests check that list loads cache orders without a broadcast, and that fetches by id
 * broadcast on the main thread.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.OrderInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OrderInfoManager: the "I want" cache, its list and its fetch by id with a broadcast on the main thread. */
public class OrderInfoManagerTest extends AppTestBase {

	private final List<Long> updated = new ArrayList<>();
	/**
	 * The looper each broadcast ran on, paired by index with updated.
	 */
	private final List<Looper> loopers = new ArrayList<>();

	@Before
	public void setUp() {
		FreshState.reset();
		signIn("13800000001", "小明");
		OrderInfoManager.instance.addUpdateCallBack(orderId -> {
			updated.add(orderId);
			loopers.add(Looper.myLooper());
		});
	}

	private static long createOrder(String desc, String college) {
		Answer created = new Answer();
		ProtocolCreateOrder.Send(5, 2, desc, 0, 0, 0, "[]", college, 1, created);
		// Fails the test on any error, then returns the new order's id.
		assertNull(created.await().failure);
		return ((OrderInfo) created.value).orderId;
	}

	@Test
	public void listIsOfMyCollegeAndCachedWithoutBroadcast() {
		long first = createOrder("帮我取个快递", null);
		long second = createOrder("求带一份午饭", null);
		createOrder("北大的订单", "北京大学");

		List<List<Long>> ids = new ArrayList<>();
		Banner[][] banners = new Banner[1][];
		SelectBean select = new SelectBean();
		// Page -1 with an empty SelectBean; the manager fills in the user's college.
		OrderInfoManager.instance.GetOrderInfos(-1, new OrderInfoManager.GetOrederInfoCallBack() {
			@Override
			public void onOrderInfoUpdate(List<Long> orderIds) {
				ids.add(orderIds);
			}

			@Override
			public void onBannerUpdate(Banner[] banner) {
				banners[0] = banner;
			}
		}, select);
		// Waits for the banners, then reads the first id list delivered.
		waitFor(() -> banners[0] != null);
		assertEquals("深圳大学", select.colloge);
		// Newest first, and the 北京大学 order is not in it.
		assertEquals(Arrays.asList(second, first), ids.get(0));
		assertEquals("求带一份午饭", OrderInfoManager.instance.getOrderInfoByOrderId(second, false).desc);
		// Orders cached by a list load raise no broadcast.
		assertEquals(0, updated.size());
	}

	@Test
	public void missIsFetchedAndBroadcastOnTheMainThread() {
		long orderId = createOrder("帮我取个快递", null);
		assertNull(OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false));
		waitFor(() -> !updated.isEmpty());
		assertEquals(Arrays.asList(orderId), updated);
		// The broadcast ran on the main looper.
		assertSame(Looper.getMainLooper(), loopers.get(0));
		assertEquals("帮我取个快递", OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false).desc);

		// A forced refresh answers with the cached copy and broadcasts the new one.
		OrderInfoManager.instance.getOrderInfoByOrderId(orderId, true);
		// A second broadcast for the same id marks the forced fetch as done.
		waitFor(() -> updated.size() == 2);
	}
}
