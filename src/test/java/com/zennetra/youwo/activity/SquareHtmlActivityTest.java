/*
 * Tests the in-app web page screen. It is opened with a "url" and an "onlyOne" flag and inspected
 * through Robolectric's WebView shadow, which records loaded URLs, the WebViewClient, goBack calls
 * and the object registered as "sendToApp". The tests drive that interface directly, standing in
 * for page script calling share, setHeadButton and enterChatroom, and then check the buttons,
 * dialogs and screens those calls produce.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.views.ExtendsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A web page in the app, and what the page asks of it (share, top buttons, group chat). */
public class SquareHtmlActivityTest extends AppTestBase {

	/**
	 * The shadow WebView records loads without fetching them, so this address only has to match
	 * across the assertions.
	 */
	private static final String PAGE = "http://127.0.0.1:8765/h5/question";

	private static SquareHtmlActivity open(String url, boolean onlyOne) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareHtmlActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("onlyOne", onlyOne);
		return Robolectric.buildActivity(SquareHtmlActivity.class, intent).setup().get();
	}

	private static ExtendsWebView web(SquareHtmlActivity a) {
		return a.findViewById(R.id.web_wallet);
	}

	/** What the page's script reaches as window.sendToApp. */
	private static ExtendsWebView.JsSendToClient page(SquareHtmlActivity a) {
		// This is the object the screen registered under "sendToApp", so calling its methods acts
		// like the page's script calling them.
		return (ExtendsWebView.JsSendToClient) shadowOf(web(a)).getJavascriptInterface("sendToApp");
	}

	@Test
	public void loadsThePageAndOpensEachLinkInANewScreen() {
		SquareHtmlActivity a = open(PAGE, false);
		assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.tv_top_right_1).getVisibility());
		WebViewClient client = shadowOf(web(a)).getWebViewClient();
		// With onlyOne false, the client reports the link as handled and opens a new
		// SquareHtmlActivity for that URL.
		assertTrue(client.shouldOverrideUrlLoading(web(a), PAGE + "?id=2"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SquareHtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PAGE + "?id=2", next.getStringExtra("url"));

		SquareHtmlActivity only = open(PAGE, true);
		// With onlyOne true, the client returns false, so the link loads inside the same WebView.
		assertFalse(shadowOf(web(only)).getWebViewClient().shouldOverrideUrlLoading(web(only), PAGE + "?id=2"));

		// a page with history: back goes back in the page, close leaves
		shadowOf(web(a)).setCanGoBack(true);
		// onPageFinished with history available makes tv_close visible.
		client.onPageFinished(web(a), PAGE + "?id=2");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_close).getVisibility());
		// While the page has history, back calls goBack once and the screen stays open.
		a.findViewById(R.id.ll_back).performClick();
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.tv_close).performClick();
		assertTrue(a.isFinishing());
		// The onlyOne screen has no history set, so back finishes it.
		only.findViewById(R.id.ll_back).performClick();
		assertTrue(only.isFinishing());
	}

	@Test
	public void mallShowsExchangeRecordAndSharesWhatThePageGives() {
		// The mall URL gets the "兑换记录" button on the right.
		SquareHtmlActivity a = open(PhpParamsManager.instance.getMallUrl(), false);
		TextView right = a.findViewById(R.id.tv_top_right_1);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("兑换记录", right.getText().toString());

		right.performClick();
		// That button asks the page for share data by running getShareData(). The page answers
		// through share(...), which opens the share panel.
		assertEquals("javascript:getShareData()", shadowOf(web(a)).getLastLoadedUrl());
		page(a).share(PAGE, "好问题", PAGE + "/a.png", "快来看", "9", 1);
		waitFor(() -> true);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信好友", panel.getListView().getAdapter().getItem(0).toString());
		// no WeChat client is reached from this build
		shadowOf(panel).clickOnItem(0);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageButtonsOpenPagesRunScriptAndCallTheScreen() {
		SquareHtmlActivity a = open(PAGE, false);
		// The JSON array fills the top buttons in order. A "url" entry opens a page, while
		// "jsAction" and "clientAction" run script and a screen action.
		page(a).setHeadButton("[{\"text\":\"规则\",\"url\":\"" + PAGE + "/rule\"},"
				+ "{\"text\":\"筛选\",\"jsAction\":\"refresh\",\"clientAction\":\"rightBarAction\"}]");
		waitFor(() -> true);
		TextView first = a.findViewById(R.id.tv_top_right_1);
		TextView second = a.findViewById(R.id.tv_top_right_2);
		assertEquals("规则", first.getText().toString());
		assertEquals("筛选", second.getText().toString());
		assertEquals(View.VISIBLE, second.getVisibility());

		first.performClick();
		assertEquals(PAGE + "/rule", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		second.performClick();
		// The jsAction name is run as javascript:refresh(). The clientAction "rightBarAction" then
		// shows a dialog, and picking "钻石" runs slideType(2).
		assertEquals("javascript:refresh()", shadowOf(web(a)).getLastLoadedUrl());
		SeedByProtocol.click(ShadowDialog.getLatestDialog(), "钻石");
		assertEquals("javascript:slideType(2)", shadowOf(web(a)).getLastLoadedUrl());
	}

	@Test
	public void pageEntersAGroupChat() {
		SquareHtmlActivity a = open(PAGE, false);
		page(a).enterChatroom("88", "新生群");
		waitFor(() -> true);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("88", chat.getStringExtra("groupId"));
		// enterChatroom opens ChatActivity for the given group id with chatType 2.
		assertEquals(2, chat.getIntExtra("chatType", 0));
	}
}
