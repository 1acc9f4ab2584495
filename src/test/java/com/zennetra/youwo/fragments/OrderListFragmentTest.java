package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.Test;

import java.net.URL;

import javax.imageio.ImageIO;

import zrc.widget.ZrcListView;

/** OrderListFragment: the home pager of MainActivity with the "I can" and "I want" lists. */
public class OrderListFragmentTest extends FragmentTestBase {

	@Test
	public void pagesFollowTopTabsAndSwipes() {
		signIn(A, "小明");
		MainActivity main = startMain();
		ViewPager pager = fragment(main, OrderListFragment.class).getView().findViewById(R.id.order_home_viewPager);
		View iCan = main.findViewById(R.id.tv_top_ican);
		View iWant = main.findViewById(R.id.tv_top_iwant);
		assertEquals(0, pager.getCurrentItem());
		// The active tab is told apart only by alpha, so the test compares the two alphas rather
		// than exact values.
		assertTrue(iCan.getAlpha() > iWant.getAlpha());
		iWant.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(iWant.getAlpha() > iCan.getAlpha());
		// a swipe back moves the top tab too
		pager.setCurrentItem(0, true);
		assertTrue(iCan.getAlpha() > iWant.getAlpha());
	}

	@Test
	public void homeTabReloadsBothLists() {
		signIn(A, "小明");
		MainActivity main = startMain();
		main.findViewById(R.id.tv_top_iwant).performClick();
		ZrcListView iCan = fragment(main, ICanHomeFragment.class).getView().findViewById(R.id.lv_list);
		ZrcListView iWant = fragment(main, IWantHomeFragment.class).getView().findViewById(R.id.lv_list);
		// Items start after row 0, which holds the banner area, so the first created item lands in
		// row 1 of each list.
		waitClock(() -> shown(iCan, 0) && shown(iWant, 0));
		// Creates one offer and one order as B, so each of A's lists gains exactly one item after
		// the reload.
		asB(() -> {
			createCan("修电脑", 0, 0, "");
			createOrder("帮我取快递", 0);
		});
		switchTo(A);
		// The home tab triggers the reload; without it, neither list would show the new items.
		main.findViewById(R.id.tv_tab_home).performClick();
		waitFor(() -> shown(iCan, 1) && shown(iWant, 1));
		assertEquals("修电脑", text(row(iCan, 1), R.id.tv_order_title));
		assertEquals("帮我取快递", text(row(iWant, 1), R.id.tv_particulars));
	}

	@Test
	public void serverBannerShowsOpensItsPageAndClosesOnBothLists() throws Exception {
		signIn(A, "小明");
		MainActivity main = startMain();
		// the "I want" list loads when its page is first shown
		main.findViewById(R.id.tv_top_iwant).performClick();
		View canArea = row(fragment(main, ICanHomeFragment.class).getView().findViewById(R.id.lv_list), 0)
				.findViewById(R.id.ad_area);
		View wantArea = row(fragment(main, IWantHomeFragment.class).getView().findViewById(R.id.lv_list), 0)
				.findViewById(R.id.ad_area);
		waitClock(() -> canArea.getVisibility() == View.VISIBLE && wantArea.getVisibility() == View.VISIBLE);
		// both ask for the picture, which the server's file store serves (Robolectric keeps the window hidden, so
		// Fresco draws nothing here)
		assertNotNull(((SimpleDraweeView) canArea.findViewById(R.id.img_baner)).getController());
		assertNotNull(((SimpleDraweeView) wantArea.findViewById(R.id.img_baner)).getController());
		JSONObject banner = Store.instance.banners.getJSONObject(0);
		// Reads the image from the URL the app builds from the banner's imageUrl, showing the
		// server's file store actually serves it.
		assertNotNull(ImageIO.read(new URL(UpLoadingUtils.getBannerUrl(banner.getString("imageUrl")))));

		wantArea.findViewById(R.id.img_baner).performClick();
		// Starts the activity from the intent the banner tap produced; its WebView must load the
		// banner's jumpUrl.
		SquareHtmlActivity page = start(SquareHtmlActivity.class, next());
		assertEquals(banner.getString("jumpUrl"), shadowOf((WebView) page.findViewById(R.id.web_wallet)).getLastLoadedUrl());

		canArea.findViewById(R.id.ad_close).performClick();
		assertEquals(View.GONE, canArea.getVisibility());
		assertEquals(View.GONE, wantArea.getVisibility());
		// a refresh keeps it closed
		main.findViewById(R.id.tv_tab_home).performClick();
		settle();
		assertEquals(View.GONE, canArea.getVisibility());
	}
}
