/*
 * Exercises DynamicsManager against the in-process YouwoServer, with posts created through
 * ProtocolAddDynamics and then listed per college or looked up by id. setUp registers a listener
 * that collects every id the manager broadcasts as updated. The tests compare that list against
 * which lookups had a callback. Lookups that miss the cache within a second are fetched together,
 * so tests advance the main looper's clock to let the batch go.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.php.ProtocolAddDynamics;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DynamicsManager: the square's posts, listed by college, fetched by id one at a time or in a batch. */
public class DynamicsManagerTest extends AppTestBase {

	/**
	 * Ids broadcast by the manager's update callback, in arrival order.
	 */
	private final List<Long> updated = new ArrayList<>();

	@Before
	public void setUp() {
		FreshState.reset();
		signIn("13800000001", "小明");
		DynamicsManager.instance.addUpdateDynamicInfoCallBack(updated::add);
	}

	private static long post(String content, String college) {
		Answer added = new Answer();
		ProtocolAddDynamics.Send(content, 1, college, "[]", added);
		// Fails the test on any failure message, then returns the new post's id from the server's
		// answer.
		assertNull(added.await().failure);
		return ((DynamicsInfo) added.value).id;
	}

	/** One list answer. */
	static class Page implements DynamicsManager.GetDynamicInfoListCallBack {
		List<DynamicsInfo> infos;
		List<Banner> banners;
		boolean done;

		@Override
		public void onDynamicInfosUpdate(List<DynamicsInfo> dynamicsInfos, List<Banner> banners) {
			infos = dynamicsInfos;
			this.banners = banners;
			// done is set last, so the polling in list sees it only after both lists are stored.
			done = true;
		}
	}

	private static Page list(int page, String college) {
		Page answer = new Page();
		DynamicsManager.instance.getDynamicInfos(page, college, answer);
		// The answer arrives asynchronously, so this polls until onDynamicInfosUpdate has run.
		waitFor(() -> answer.done);
		return answer;
	}

	@Test
	public void listIsOfTheCollegeNewestFirstAndCached() {
		long first = post("今天天气真好", "深圳大学");
		long second = post("有人一起吃饭吗", "深圳大学");
		post("北大的动态", "北京大学");

		Page page = list(-1, "深圳大学");
		// Only the two 深圳大学 posts come back, newest first, with one banner. Listing also caches
		// each post, so getDynamicInfoById finds it without a fetch.
		assertEquals(2, page.infos.size());
		assertEquals(second, page.infos.get(0).id);
		assertEquals(first, page.infos.get(1).id);
		assertEquals(1, page.banners.size());
		assertEquals("今天天气真好", DynamicsManager.instance.getDynamicInfoById(first, false).content);

		// With the server stopped, a college listed before still answers from cache, while a
		// college never listed answers null for both lists.
		YouwoServer.stop();
		assertEquals(2, list(0, "深圳大学").infos.size());
		Page failed = list(0, "从未请求过的学校");
		assertNull(failed.infos);
		assertNull(failed.banners);
	}

	@Test
	public void missesWithinASecondGoInOneBatch() {
		long first = post("今天天气真好", "深圳大学");
		long second = post("有人一起吃饭吗", "深圳大学");
		DynamicsInfo[] got = new DynamicsInfo[1];
		DynamicsManager.GetDynamicInfoCallback callback = new DynamicsManager.GetDynamicInfoCallback() {
			@Override
			public void onGetDynamicInfo(DynamicsInfo dynamicsInfo) {
				got[0] = dynamicsInfo;
			}

			@Override
			public void onGetOrderInfoError() {
			}
		};
		// Both ids miss the cache, so each call returns null and queues a fetch; the first passes
		// a callback, the second does not.
		assertNull(DynamicsManager.instance.getDynamicInfoById(first, false, callback));
		assertNull(DynamicsManager.instance.getDynamicInfoById(second, false));
		// 900 ms of main looper time is short of the one second batch delay, so nothing has
		// arrived yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(got[0]);

		// Each poll advances the clock another 100 ms, crossing the one second mark, until both
		// the callback and the broadcast have happened.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return got[0] != null && !updated.isEmpty();
		});
		assertEquals(first, got[0].id);
		// Only the one asked for without a callback is broadcast.
		assertEquals(Arrays.asList(second), updated);
		assertEquals("有人一起吃饭吗", DynamicsManager.instance.getDynamicInfoById(second, false).content);
	}

	@Test
	public void singleFetchBroadcastsAndRemovalToo() {
		long id = post("今天天气真好", "深圳大学");
		// The one-argument lookup misses and returns null; the fetched post is then broadcast to
		// the update listener.
		assertNull(DynamicsManager.instance.getDynamicInfoById(id));
		waitFor(() -> updated.contains(id));
		DynamicsInfo cached = DynamicsManager.instance.getDynamicInfoById(id, false);
		assertEquals("今天天气真好", cached.content);

		DynamicsInfo other = new DynamicsInfo();
		other.id = id;
		other.content = "改过的";
		// addDynamicInfo leaves an entry already cached for the same id in place, so the content
		// stays as fetched.
		DynamicsManager.instance.addDynamicInfo(other);
		assertEquals("今天天气真好", DynamicsManager.instance.getDynamicInfoById(id, false).content);

		// Removing with true broadcasts the id a second time and drops it from the cache.
		DynamicsManager.instance.removeDynamicInfo(id, true);
		assertEquals(Arrays.asList(id, id), updated);
		assertNull(DynamicsManager.instance.getDynamicInfoById(id, false));
	}
}
