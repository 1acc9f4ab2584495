package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.Banner;

import org.junit.Test;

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
		waitClock(() -> shown(iCan, 0) && shown(iWant, 0));
		asB(() -> {
			createCan("修电脑", 0, 0, "");
			createOrder("帮我取快递", 0);
		});
		switchTo(A);
		main.findViewById(R.id.tv_tab_home).performClick();
		waitFor(() -> shown(iCan, 1) && shown(iWant, 1));
		assertEquals("修电脑", text(row(iCan, 1), R.id.tv_order_title));
		assertEquals("帮我取快递", text(row(iWant, 1), R.id.tv_particulars));
	}

	@Test
	public void bannerOpensPageAndClosesOnBothLists() {
		signIn(A, "小明");
		MainActivity main = startMain();
		ICanHomeFragment iCan = fragment(main, ICanHomeFragment.class);
		IWantHomeFragment iWant = fragment(main, IWantHomeFragment.class);
		Banner banner = new Banner();
		banner.imageUrl = "b1";
		banner.jumpUrl = "http://127.0.0.1:8765/act.html";
		// as the list managers hand on a banner that came with a list
		iCan.onBannerUpdate(new Banner[]{banner});
		iWant.onBannerUpdate(new Banner[]{banner});
		View canArea = row(iCan.getView().findViewById(R.id.lv_list), 0).findViewById(R.id.ad_area);
		View wantArea = row(iWant.getView().findViewById(R.id.lv_list), 0).findViewById(R.id.ad_area);
		assertEquals(View.VISIBLE, wantArea.getVisibility());

		wantArea.findViewById(R.id.img_baner).performClick();
		Intent intent = next();
		assertEquals(SquareHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(banner.jumpUrl, intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("onlyOne", false));

		canArea.findViewById(R.id.ad_close).performClick();
		assertEquals(View.GONE, canArea.getVisibility());
		assertEquals(View.GONE, wantArea.getVisibility());
		iCan.onBannerUpdate(new Banner[]{banner});
		assertEquals(View.GONE, canArea.getVisibility());
	}
}
