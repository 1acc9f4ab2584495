/*
 * Tests the wallet web screen, which is opened signed in with a local page address in "url". The
 * tests check the loaded URL, the javascript pushed into the page when the user info refreshes,
 * and the FAQ and refresh buttons. They also check that the page's openShare call, made through
 * the "sendToApp" JavaScript interface, opens a share panel whose in-app entry starts
 * ShareActivity.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyWalletActivityTest extends AppTestBase {

	private static final String URL = "http://127.0.0.1:8765/h5/wallet";
	private MyWalletActivity act;
	private WebView web;

	@Before
	public void open() {
		AccountScreens.loggedOut();
		signIn("13900000081", "小明");
		Intent intent = new Intent(MyApplication.instance, MyWalletActivity.class);
		intent.putExtra("url", URL);
		act = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
		web = act.findViewById(R.id.web_wallet);
	}

	@Test
	public void pageShowsAndGetsNewBalance() {
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		// Changing cash directly in the Store means the next refreshMyUserInfo fetches 1500 as the
		// new balance.
		Store.instance.user(UserInfoManager.instance.getMyUserInfo().uid).cash = 1500;
		// what the page got when the screen heard of the update (the web view's own reload follows)
		String[] seen = new String[1];
		UserInfoManager.UpdataUserInfoCallBack probe = uid -> seen[0] = shadowOf(web).getLastLoadedUrl();
		UserInfoManager.instance.addUpdateCallBack(probe);
		UserInfoManager.instance.refreshMyUserInfo();
		waitFor(() -> seen[0] != null);
		// The probe is removed so it does not stay registered with the UserInfoManager singleton
		// after this test.
		UserInfoManager.instance.removeUpdateCallBack(probe);
		// The balance 1500 set in the Store reaches the page as the first argument of
		// setRecentMoney.
		assertEquals("javascript:setRecentMoney(1500,100)", seen[0]);
	}

	@Test
	public void questionOpensFaq() {
		act.findViewById(R.id.btn_question).performClick();
		Intent faq = shadowOf(act).getNextStartedActivity();
		assertEquals(SquareHtmlActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(PhpParamsManager.instance.getQuestionlUrl(), faq.getStringExtra("url"));
	}

	@Test
	public void refreshAsksThePage() {
		act.findViewById(R.id.btn_refresh).performClick();
		// The refresh button tells the page to reload its data by loading a javascript: URL that
		// calls refreshData.
		assertEquals("javascript:refreshData()", shadowOf(web).getLastLoadedUrl());
	}

	/** The page's share call opens the panel; the app's own platform sends it to friends in the app. */
	@Test
	public void pageShareToFriendsInTheApp() throws Exception {
		// The interface object is only known as Object here, so openShare is called by reflection
		// with a JSON payload that holds both an inner and an outer variant.
		Object page = shadowOf(web).getJavascriptInterface("sendToApp");
		page.getClass().getMethod("openShare", String.class).invoke(page, "{\"type\":1,\"title\":\"钱包\",\"ID\":\"7\","
				+ "\"inner\":{\"url\":\"http://in/7\",\"icon\":\"http://in/7.png\",\"desc\":\"里面\"},"
				+ "\"outer\":{\"url\":\"http://out/7\",\"icon\":\"http://out/7.png\",\"desc\":\"外面\"}}");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = panel.getListView();
		// The loop finds the panel entry whose label is 做到. If labels repeat, the last one wins;
		// if there is none, own stays -1.
		int own = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if ("做到".equals(String.valueOf(items.getAdapter().getItem(i)))) {
				own = i;
			}
		}
		shadowOf(panel).clickOnItem(own);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// For the in-app target, the inner block supplies the url, picUrl and content, and the
		// title is passed through unchanged.
		assertEquals(65303, share.getIntExtra("from_type", 0));
		assertEquals("http://in/7", share.getStringExtra("url"));
		assertEquals("钱包", share.getStringExtra("title"));
		assertEquals("里面", share.getStringExtra("content"));
		assertEquals("http://in/7.png", share.getStringExtra("picUrl"));
	}
}
