/*
 * Tests ICanOrderInfoManager with offers created on the in-process server through
 * ProtocolCreateCan. When the SelectBean has no college, listing fills in the user's college. A
 * type that exists filters the list, and listed offers are cached. Lookups by id fetch on a miss,
 * then either broadcast the id to update listeners or answer the given callback. setUp records
 * every broadcast id so the tests can tell the two paths apart.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ICanOrderInfoManager: the "I can" cache, its list by college and type, its fetch by id. */
public class ICanOrderInfoManagerTest extends AppTestBase {

	/**
	 * Ids broadcast to update listeners, in order.
	 */
	private final List<Long> updated = new ArrayList<>();

	@Before
	public void setUp() {
		FreshState.reset();
		signIn("13800000001", "小明");
		ICanOrderInfoManager.instance.addUpdateCallBack(updated::add);
	}

	private static long createCan(int typeId, String type, String title, String college) {
		Answer created = new Answer();
		ProtocolCreateCan.Send(typeId, type, title, "", 500, 1, "次", 0, 0, "[]", college, created);
		// Fails the test on any error, then returns the new offer's id.
		assertNull(created.await().failure);
		return ((CanInfo) created.value).canId;
	}

	/** One list answer. */
	static class Page implements ICanOrderInfoManager.GetOrederInfoCallBack {
		List<Long> ids;
		Banner[] banners;
		boolean done;

		@Override
		public void onCanInfoUpdate(List<Long> canIds) {
			ids = canIds;
		}

		@Override
		public void onBannerUpdate(Banner[] banners) {
			this.banners = banners;
			// The test treats the banner callback as the last of the two, so done is set only
			// here.
			done = true;
		}
	}

	private static Page list(int page, SelectBean select) {
		Page answer = new Page();
		ICanOrderInfoManager.instance.GetCanInfos(page, "", answer, select);
		// Polls until the banner callback marks the page done.
		waitFor(() -> answer.done);
		return answer;
	}

	@Test
	public void listIsOfMyCollegeAndTheChosenType() {
		long help = createCan(2, "帮忙", "帮你取快递", null);
		long food = createCan(1, "送餐", "帮你带饭", null);
		createCan(2, "帮忙", "北大帮忙", "北京大学");

		SelectBean select = new SelectBean();
		select.canType = "帮忙";
		Page typed = list(-1, select);
		// Listing with no college set fills in the signed-in user's college.
		assertEquals("深圳大学", select.colloge);
		// Only the 帮忙 offer at that college is listed; the one at 北京大学 is left out.
		assertEquals(Arrays.asList(help), typed.ids);
		assertEquals(1, typed.banners.length);
		// The listed offers are cached without a broadcast.
		assertEquals("帮你取快递", ICanOrderInfoManager.instance.getCanInfoByOrderId(help, false).title);
		assertTrue(updated.isEmpty());

		SelectBean any = new SelectBean();
		any.canType = "不存在的类型";
		// A type with no offers does not filter, so both offers at the college come back newest
		// first: food, then help.
		assertEquals(Arrays.asList(food, help), list(0, any).ids);
	}

	@Test
	public void serverDownGivesTheLastPageOrNull() {
		createCan(3, "设计", "帮你做海报", null);
		SelectBean select = new SelectBean();
		select.canType = "设计";
		List<Long> ids = list(0, select).ids;
		assertEquals(1, ids.size());

		// With the server down, the same selection gets back the last ids it received. A college
		// never listed gets null ids and null banners.
		YouwoServer.stop();
		assertEquals(ids, list(0, select).ids);
		SelectBean never = new SelectBean();
		never.colloge = "从未请求过的学校";
		Page failed = list(0, never);
		assertNull(failed.ids);
		assertNull(failed.banners);
	}

	@Test
	public void fetchByIdBroadcastsOrAnswersTheCaller() {
		long canId = createCan(2, "帮忙", "帮你取快递", null);
		// The lookup misses and returns null; once the fetch ends, canId is broadcast and the
		// cached copy is returned.
		assertNull(ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, false));
		waitFor(() -> updated.contains(canId));
		CanInfo cached = ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, false);
		assertEquals("帮你取快递", cached.title);

		CanInfo[] got = new CanInfo[1];
		boolean[] error = new boolean[1];
		ICanOrderInfoManager.GetCanInfoExCallBack callBack = new ICanOrderInfoManager.GetCanInfoExCallBack() {
			@Override
			public void onGetCanInfo(CanInfo orderInfo) {
				got[0] = orderInfo;
			}

			@Override
			public void onGetCanInfoError() {
				error[0] = true;
			}
		};
		// With true the cached entry is returned at once and fetched again. The result goes to the
		// callback instead of a broadcast, so updated stays at one entry.
		assertNotNull(ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, true, callBack));
		waitFor(() -> got[0] != null);
		assertEquals(canId, got[0].canId);
		assertEquals(1, updated.size());

		// An id the server does not have ends in onGetCanInfoError.
		ICanOrderInfoManager.instance.getCanInfoByOrderId(424242, false, callBack);
		waitFor(() -> error[0]);

		// Deleting with true broadcasts the id a second time and drops it from the cache.
		ICanOrderInfoManager.instance.deleteCanInfo(cached, true);
		assertEquals(2, updated.size());
		assertNull(ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, false));
	}
}
