/*
 * Drives the JavaScript bridge of the web-hosting screens by calling the JsSendToClient methods
 * directly instead of running page scripts. Each test builds a host activity through Robolectric
 * with PAGE as its "url" extra, takes the object registered as "sendToApp" on the R.id.web_wallet
 * view, calls one or more bridge methods, and then checks the intent started, the result the host
 * sets, the server Store, or the last URL loaded, which is where javascript: callbacks to the page
 * show up. The helpers next and nextForResult each consume one started intent, so checks run in
 * call order. A static double-click time is reset before every test, and tests move the clock
 * forward between taps that must both count.
 */
package com.zennetra.youwo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.activity.AddressListActivity;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.ChargeAcitivty;
import com.zennetra.youwo.activity.GiftReceivedActivity;
import com.zennetra.youwo.activity.InputPayPasswordActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.WithdrawalAcitivty;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatActivityTest;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.ClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The JS bridge (window.sendToApp) of the web screens: each call made directly on the JsSendToClient the screen's
 * ExtendsWebView holds, checked by the screen it opens, the result the host hands back, the server's data and the
 * JS callbacks loaded into the page.
 */
public class ExtendsWebViewTest extends AppTestBase {

	/**
	 * Page URL on the local test server; the host screens read it from the "url" extra, and
	 * anyScreenOpensByNameWithJsonExtras shows that only this page, not an outside one, may open
	 * screens by name.
	 */
	private static final String PAGE = "http://127.0.0.1:8765/h5/page";

	/**
	 * uid of the second registered user, the target of chats, follows, transfers and user-info
	 * lookups.
	 */
	private int peer;
	private UserInfo me;

	@Before
	public void users() throws Exception {
		// the double-click guard outlives a test
		Field last = ClickUtil.class.getDeclaredField("lastClickTime");
		// Reflection is needed because the field is private and static; setting it to -1 lets the
		// first tap in each test pass the guard whatever an earlier test left behind.
		last.setAccessible(true);
		last.set(null, -1L);
		// The peer is registered before the sign-in, so the signed-in user is the current session
		// for the whole test.
		register("13800000002", "123456", "小红");
		peer = Store.instance.userByName("13800000002").uid;
		me = signIn("13800000001", "小明");
	}

	private static <T extends Activity> T host(Class<T> screen) {
		// setup() drives create, start and resume, so the layout is inflated and the bridge is
		// attached to the web view before the test uses it.
		return Robolectric.buildActivity(screen, new Intent(MyApplication.instance, screen).putExtra("url", PAGE))
				.setup().get();
	}

	private static ExtendsWebView web(Activity host) {
		return host.findViewById(R.id.web_wallet);
	}

	private static ExtendsWebView.JsSendToClient js(Activity host) {
		// The shadow returns the registered object untyped; the cast gives direct access to the
		// bridge methods.
		return (ExtendsWebView.JsSendToClient) shadowOf(web(host)).getJavascriptInterface("sendToApp");
	}

	private static String loaded(Activity host) {
		// javascript: callbacks are loaded as URLs, so the last loaded URL records the latest
		// thing the host told the page.
		return shadowOf(web(host)).getLastLoadedUrl();
	}

	private static Intent next(Activity host, Class<?> screen) {
		// Each call removes one intent from the shadow's queue, so a later next only sees
		// activities started after it, and an empty queue fails the assertion.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static ShadowActivity.IntentForResult nextForResult(Activity host, Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
		assertNotNull(r);
		// A null screen skips the class check for album and crop intents, which are not aimed at
		// an app class.
		if (screen != null) {
			assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		}
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	private static void answer(Activity host, ShadowActivity.IntentForResult r, Intent data) {
		// Feeds RESULT_OK with the given data back to the host for the recorded request; the
		// following waitFor lets any posted follow-up work run before the test checks.
		shadowOf(host).receiveResult(r.intent, Activity.RESULT_OK, data);
		waitFor(() -> true);
	}

	private static Intent result(Activity host) {
		// Checks RESULT_OK before handing back the intent, so every result check also proves the
		// host accepted the outcome.
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		return shadowOf(host).getResultIntent();
	}

	private static TextView inDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null both when no dialog exists and when the text is absent, which lets callers
		// poll it inside waitFor.
		return dialog == null ? null : ChatActivityTest.findText(dialog.getWindow().getDecorView(), text);
	}

	@Test
	public void pageCallsOpenScreens() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		js.login();
		next(host, LoginActivity.class);
		js.gotoWin("http://127.0.0.1/w");
		assertEquals("http://127.0.0.1/w", next(host, MyWalletActivity.class).getStringExtra("url"));
		js.startHTMLView("http://127.0.0.1/h");
		assertEquals("http://127.0.0.1/h", next(host, SquareHtmlActivity.class).getStringExtra("url"));
		js.enterOrder(42L);
		assertEquals(42L, next(host, OrderDetialActivity.class).getLongExtra("orderId", 0));
		js.enterPersonInfo(peer);
		assertEquals(peer, next(host, PersonInfoActivity.class).getIntExtra("showUID", 0));
		js.scan();
		// Scanning opens the capture screen with type 1, and the preview gets type 16, the start
		// position and the picture names parsed from the JSON array, so index 1 is "b.jpg".
		assertEquals(1, next(host, MipcaActivityCapture.class).getIntExtra("type", 0));
		js.getPhotoPreview("[\"a.jpg\",\"b.jpg\"]", 1);
		Intent preview = next(host, PhotoPreviewActivity.class);
		assertEquals(16, preview.getIntExtra("type", 0));
		assertEquals(1, preview.getIntExtra("position", 0));
		assertEquals("b.jpg", preview.getStringArrayListExtra("picIDS").get(1));
		js.openWriteNewContribute();
		assertTrue(next(host, ApplyDeclarationActivity.class).getBooleanExtra("isContribute", false));
		// All five report arguments are strings and go to the report screen as string extras
		// unchanged.
		js.openReport("5", "6", "2", "内容", "0");
		Intent report = next(host, ReportPersonActivity.class);
		assertEquals("5", report.getStringExtra("uid"));
		assertEquals("6", report.getStringExtra("orderId"));
		assertEquals("2", report.getStringExtra("type"));
	}

	@Test
	public void walletButtonsOpenChargeWithdrawAndMall() {
		MyWalletActivity host = host(MyWalletActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		// Message codes map to screens: "1" charge with moneyType 1, "2" withdraw, "3" charge with
		// moneyType 2, "4" the mall URL in a single-page screen, and an empty code starts nothing.
		js.sendMsgToApp("1");
		assertEquals(1, next(host, ChargeAcitivty.class).getIntExtra("moneyType", 0));
		js.sendMsgToApp("2");
		next(host, WithdrawalAcitivty.class);
		js.sendMsgToApp("3");
		assertEquals(2, next(host, ChargeAcitivty.class).getIntExtra("moneyType", 0));
		js.sendMsgToApp("4");
		Intent mall = next(host, SquareHtmlActivity.class);
		assertEquals(PhpParamsManager.instance.getMallUrl(), mall.getStringExtra("url"));
		assertTrue(mall.getBooleanExtra("onlyOne", false));
		js.sendMsgToApp("");
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void chatsOpenFromThePage() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		// Opening a one-to-one chat also marks the peer as greeted in SayHelloManager, besides
		// starting the chat with type 0.
		js.toChat(peer);
		Intent chat = next(host, ChatActivity.class);
		assertEquals(peer, chat.getIntExtra("chatUid", 0));
		assertEquals(0, chat.getIntExtra("chatType", -1));
		assertTrue(SayHelloManager.instance.isInHello(peer));

		// Entering a chat room starts its screen later, so the test waits before taking the
		// intent; a room chat has type 2 and carries its group id.
		js.enterChatroom("room9", "聊天室");
		waitFor(() -> true);
		Intent room = next(host, ChatActivity.class);
		assertEquals("room9", room.getStringExtra("groupId"));
		assertEquals(2, room.getIntExtra("chatType", -1));
		assertEquals("[]", js.getMyChats());
	}

	@Test
	public void anyScreenOpensByNameWithJsonExtras() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// the page engine reports its loads; an outside page may not open screens
		shadowOf(web(host)).performSuccessfulPageLoadClientCallbacks();
		web(host).loadUrl("http://example.com/");
		shadowOf(Looper.getMainLooper()).idle();
		// Called while the outside page is current, the same request starts nothing; after
		// reloading PAGE it opens the screen.
		js(host).startActivity(OrderDetialActivity.class.getName(), "{}");
		assertNull(shadowOf(host).getNextStartedActivity());
		web(host).loadUrl(PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		js(host).startActivity(OrderDetialActivity.class.getName(), "{\"orderId\":12,\"from\":\"web\"}");
		Intent intent = next(host, OrderDetialActivity.class);
		// a whole number is put as a long, a text as a String
		assertEquals(12L, intent.getLongExtra("orderId", 0));
		assertEquals("web", intent.getStringExtra("from"));
		// An unknown class name starts nothing and raises no exception out of the bridge.
		js(host).startActivity("com.zennetra.youwo.activity.NoSuchActivity", "{}");
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void userInfoReachesThePage() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		// The bridge hands the page the signed-in user as JSON; balance is "100,0" here and later
		// "40,0" after the diamond count changes to 40, so the first number follows the diamonds.
		assertEquals(me.uid, JSON.parseObject(js.getMyUserInfo(), UserInfo.class).uid);
		assertEquals("100,0", js.getLatestBalance());

		// User lookups answer asynchronously: the host later loads javascript:getUserInfo(json)
		// carrying the looked-up user.
		js.sendUID("[" + peer + "]");
		waitFor(() -> loaded(host).startsWith("javascript:getUserInfo("));
		assertEquals("小红", JSON.parseObject(between(loaded(host), "getUserInfo("), UserInfo.class).nickname);

		// The store is changed on the server side, then a refresh pushes sendMyUserInfo to the
		// page, because the web view listens for changes to the user info.
		Store.instance.users.get(me.uid).diamond = 40;
		UserInfoManager.instance.refreshMyUserInfo();
		waitFor(() -> loaded(host).startsWith("javascript:sendMyUserInfo("));
		assertEquals(40, JSON.parseObject(between(loaded(host), "sendMyUserInfo("), UserInfo.class).diamond);
		assertEquals("40,0", js.getLatestBalance());
	}

	/** The argument of a JS call. */
	private static String between(String call, String prefix) {
		// Takes the text after the prefix up to the final character, which is dropped as the
		// closing parenthesis: for "javascript:getUserInfo({...})" with prefix "getUserInfo(" it
		// yields "{...}". It assumes the prefix is present and the call ends with ')'.
		return call.substring(call.indexOf(prefix) + prefix.length(), call.length() - 1);
	}

	@Test
	public void cashLuckyMoneyAsksForThePayPassword() {
		YouwoMallHtmlActivity host = host(YouwoMallHtmlActivity.class);
		String json = "{\"money\":100,\"moneyType\":1,\"num\":3,\"type\":1}";
		// A cash lucky-money request (moneyType 1) opens the pay-password screen with request code
		// 27, passing keyword, amount, count and the original JSON.
		js(host).payPannel(json);
		ShadowActivity.IntentForResult pay = nextForResult(host, InputPayPasswordActivity.class, 27);
		assertEquals("做到红包", pay.intent.getStringExtra("keyword"));
		assertEquals(100, pay.intent.getIntExtra("money", 0));
		assertEquals(3, pay.intent.getIntExtra("num", 0));
		assertEquals(json, pay.intent.getStringExtra("json"));
		// a second tap at once is ignored
		js(host).payPannel(json);
		assertNull(shadowOf(host).getNextStartedActivityForResult());

		// The password screen's answer is relayed unchanged as the host's own result, after which
		// the host finishes.
		answer(host, pay, new Intent().putExtra("payKey", "123456").putExtra("json", json));
		assertEquals("123456", result(host).getStringExtra("payKey"));
		assertEquals(json, result(host).getStringExtra("json"));
		assertTrue(host.isFinishing());
	}

	@Test
	public void diamondLuckyMoneyNeedsEnoughDiamonds() {
		YouwoMallHtmlActivity host = host(YouwoMallHtmlActivity.class);
		// A diamond lucky-money request of 500 exceeds the balance of 100, so a not-enough dialog
		// appears whose recharge button opens charging with moneyType 2, and the host stays open.
		js(host).payPannel("{\"money\":500,\"moneyType\":2,\"num\":1,\"type\":1}");
		assertNotNull(inDialog(MyApplication.instance.getString(R.string.gift_diamond_not_enough)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_recharge).performClick();
		assertEquals(2, next(host, ChargeAcitivty.class).getIntExtra("moneyType", 0));
		assertFalse(host.isFinishing());

		// Two seconds forward takes the next tap past the double-click guard.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		String json = "{\"money\":50,\"moneyType\":2,\"num\":1,\"type\":1}";
		// 50 diamonds fit the balance, so no password screen opens; the JSON becomes the result at
		// once and the host finishes.
		js(host).payPannel(json);
		assertEquals(json, result(host).getStringExtra("json"));
		assertTrue(host.isFinishing());
	}

	@Test
	public void giftPaidInCashOrDiamonds() {
		YouwoMallHtmlActivity host = host(YouwoMallHtmlActivity.class);
		String cash = "{\"moneyType\":1,\"money\":500,\"num\":2,\"id\":4}";
		// A cash gift opens the pay-password screen with request code 28; as with lucky money, the
		// answer becomes the host's result.
		js(host).sendGift(cash);
		ShadowActivity.IntentForResult pay = nextForResult(host, InputPayPasswordActivity.class, 28);
		assertEquals("做到礼物", pay.intent.getStringExtra("keyword"));
		assertEquals(500, pay.intent.getIntExtra("money", 0));
		assertEquals(2, pay.intent.getIntExtra("num", 0));
		answer(host, pay, new Intent().putExtra("payKey", "123456").putExtra("json", cash));
		assertEquals("123456", result(host).getStringExtra("payKey"));
		assertEquals(cash, result(host).getStringExtra("json"));

		YouwoMallHtmlActivity second = host(YouwoMallHtmlActivity.class);
		// A new host does not clear the static double-click time, so the clock still has to move
		// past the guard.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// 2 x 60 diamonds, I have 100
		js(second).sendGift("{\"moneyType\":2,\"money\":60,\"num\":2,\"id\":2}");
		assertNotNull(inDialog(MyApplication.instance.getString(R.string.gift_diamond_not_enough)));
		assertFalse(second.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// 2 x 10 = 20 diamonds fit the balance of 100, so the gift goes straight back as the
		// result without a password screen.
		String diamonds = "{\"moneyType\":2,\"money\":10,\"num\":2,\"id\":1}";
		js(second).sendGift(diamonds);
		assertEquals(diamonds, result(second).getStringExtra("json"));
		assertTrue(second.isFinishing());
	}

	@Test
	public void transferPanelHandsBackTheTransfer() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		String cash = "{\"uid\":" + peer + ",\"type\":1,\"money\":50,\"remark\":\"\"}";
		// A cash transfer (type 1) asks for the password with request code 104 and passes the
		// amount and moneyType 1.
		js(host).openTransferPannel(cash);
		ShadowActivity.IntentForResult pay = nextForResult(host, InputPayPasswordActivity.class, 104);
		assertEquals("付款", pay.intent.getStringExtra("keyword"));
		assertEquals(50, pay.intent.getIntExtra("money", 0));
		assertEquals(1, pay.intent.getIntExtra("moneyType", 0));
		answer(host, pay, new Intent().putExtra("payKey", "123456").putExtra("json", cash));
		assertEquals("123456", result(host).getStringExtra("payKey"));
		assertEquals(cash, result(host).getStringExtra("json"));
		assertTrue(host.isFinishing());

		SquareHtmlActivity diamonds = host(SquareHtmlActivity.class);
		String json = "{\"uid\":" + peer + ",\"type\":2,\"money\":5}";
		// A diamond transfer (type 2) starts no password screen; the JSON is returned as the
		// result and the host closes.
		js(diamonds).openTransferPannel(json);
		assertNull(shadowOf(diamonds).getNextStartedActivityForResult());
		assertEquals(json, result(diamonds).getStringExtra("json"));
		assertTrue(diamonds.isFinishing());

		SquareHtmlActivity received = host(SquareHtmlActivity.class);
		// transferSuccess relays its JSON as the result and finishes the host.
		js(received).transferSuccess("{\"money\":5}");
		assertEquals("{\"money\":5}", result(received).getStringExtra("json"));
		assertTrue(received.isFinishing());
	}

	@Test
	public void mallPurchasePaysFromTheBalance() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// Pays for product 1 from the balance: after the server accepts, the host loads the given
		// URL and shows a success dialog, the balance drops from 100 to 0 both locally and in the
		// Store, and one payment is recorded.
		js(host).sendPayInfo("{\"productId\":\"1\",\"addressId\":\"3\",\"mark\":\"尽快\",\"url\":\"http://127.0.0.1/paid\"}");
		waitFor(() -> "http://127.0.0.1/paid".equals(loaded(host)));
		assertNotNull(inDialog("支付成功"));
		assertEquals(0, UserInfoManager.instance.getMyUserInfo().diamond);
		assertEquals(0, Store.instance.users.get(me.uid).diamond);
		assertEquals(1, Store.instance.payments.size());

		// ignored while the dialog shows
		js(host).sendPayInfo("{\"productId\":\"1\",\"addressId\":\"3\",\"mark\":\"\",\"url\":\"http://127.0.0.1/again\"}");
		waitFor(() -> true);
		// The payment count stays at 1, so the second request never reached the server.
		assertEquals(1, Store.instance.payments.size());
	}

	@Test
	public void mallPurchaseFailureIsShown() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// For an unknown product the server's error text is shown in a dialog, the page stays at
		// PAGE, and the balance is unchanged.
		js(host).sendPayInfo("{\"productId\":\"99\",\"addressId\":\"3\",\"mark\":\"\",\"url\":\"http://127.0.0.1/paid\"}");
		waitFor(() -> inDialog("商品不存在") != null);
		assertEquals(PAGE, loaded(host));
		assertEquals(100, UserInfoManager.instance.getMyUserInfo().diamond);
	}

	@Test
	public void exchangeAsksForPasswordThenPays() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		js(host).openAddrPanel();
		// The address picker opens in selection mode with request code 101, and its chosen JSON
		// goes to the page through getAddrInfoCallback.
		ShadowActivity.IntentForResult address = nextForResult(host, AddressListActivity.class, 101);
		assertTrue(address.intent.getBooleanExtra("isSelectAddress", false));
		answer(host, address, new Intent().putExtra("addressJson", "{\"id\":3}"));
		assertEquals("javascript:getAddrInfoCallback({\"id\":3})", loaded(host));

		String json = "{\"productId\":1,\"num\":1,\"addressId\":3,\"diamond\":100,\"cash\":0}";
		// the balance change would be told to the page after the callback (sendMyUserInfo)
		UserInfoManager.instance.removeChangeCallBack(web(host));
		js(host).openExchangePayPanel(json);
		// Exchange payment asks for the password with request code 102 and moneyType 1, then
		// reports back through getExchangePayInfoCallback, shows a toast and deducts the diamonds.
		ShadowActivity.IntentForResult pay = nextForResult(host, InputPayPasswordActivity.class, 102);
		assertEquals("做到商城", pay.intent.getStringExtra("keyword"));
		assertEquals(1, pay.intent.getIntExtra("moneyType", 0));
		answer(host, pay, new Intent().putExtra("payKey", "123456").putExtra("json", json));
		waitFor(() -> loaded(host).startsWith("javascript:getExchangePayInfoCallback("));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserInfoManager.instance.getMyUserInfo().diamond);
		assertEquals(0, Store.instance.users.get(me.uid).diamond);

		// Product 99 fails on the server, and its message ends up as the latest toast.
		js(host).openExchangePayPanel("{\"productId\":99,\"num\":1,\"addressId\":3,\"diamond\":0,\"cash\":0}");
		answer(host, nextForResult(host, InputPayPasswordActivity.class, 102), new Intent().putExtra("payKey", "1")
				.putExtra("json", "{\"productId\":99,\"num\":1,\"addressId\":3,\"diamond\":0,\"cash\":0}"));
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void receivedGiftOpensItsScreenAndAnswersThePage() {
		YouwoMallHtmlActivity host = host(YouwoMallHtmlActivity.class);
		String record = "{\"exchangeId\":5,\"sendUid\":" + peer + ",\"acceptUid\":" + me.uid + "}";
		// A received gift opens its screen with request code 29, passing exchangeId as a string,
		// both uids as ints and the whole record as giftJson.
		js(host).giftReceived(record);
		ShadowActivity.IntentForResult gift = nextForResult(host, GiftReceivedActivity.class, 29);
		assertEquals("5", gift.intent.getStringExtra("exchangeId"));
		assertEquals(peer, gift.intent.getIntExtra("sendUid", 0));
		assertEquals(me.uid, gift.intent.getIntExtra("acceptUid", 0));
		assertEquals(record, gift.intent.getStringExtra("giftJson"));
		// A repeat tap within the guard window starts nothing.
		js(host).giftReceived(record);
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		// The gift screen's answer goes to the page as giftReceivedCallBack with the returned
		// JSON.
		answer(host, gift, new Intent().putExtra("json", "{\"ok\":1}"));
		assertEquals("javascript:giftReceivedCallBack({\"ok\":1})", loaded(host));

		// The new diamond count is set only in the Store, so its arrival in the local user info
		// shows that acceptedCallback refreshes from the server besides returning its JSON as the
		// result.
		Store.instance.users.get(me.uid).diamond = 130;
		js(host).acceptedCallback("{\"ok\":1}");
		assertEquals("{\"ok\":1}", result(host).getStringExtra("json"));
		waitFor(() -> UserInfoManager.instance.getMyUserInfo().diamond == 130);
	}

	@Test
	public void closeAndBackLeaveThePage() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// Two history entries let the first back press step the page back to PAGE; the second
		// press has no history left and finishes the host.
		shadowOf(web(host)).pushEntryToHistory(PAGE);
		shadowOf(web(host)).pushEntryToHistory("http://127.0.0.1/second");
		js(host).onBackPressed();
		assertFalse(host.isFinishing());
		assertEquals(PAGE, web(host).copyBackForwardList().getCurrentItem().getUrl());
		js(host).onBackPressed();
		assertTrue(host.isFinishing());

		SquareHtmlActivity other = host(SquareHtmlActivity.class);
		// Closing is not immediate, so the test waits before checking that the host finishes.
		js(other).closeWin();
		waitFor(() -> true);
		assertTrue(other.isFinishing());
	}

	@Test
	public void followOrNotTogglesAndCallsBack() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		assertFalse(js.isFollowed(peer));
		// Following reports to the page as doFollowCallback(uid,true) and shows a success dialog;
		// the local follow state is polled because it updates after the server call.
		js.followOrNot(peer);
		waitFor(() -> ("javascript:doFollowCallback(" + peer + ",true)").equals(loaded(host)));
		waitFor(() -> inDialog("关注成功") != null);
		assertTrue(Store.instance.users.get(me.uid).follows.contains(peer));
		waitFor(() -> js.isFollowed(peer));

		// A second call on a followed user unfollows, reporting false and clearing both the Store
		// list and FollowerManager.
		js.followOrNot(peer);
		waitFor(() -> ("javascript:doFollowCallback(" + peer + ",false)").equals(loaded(host)));
		waitFor(() -> inDialog("取消关注成功") != null);
		assertFalse(Store.instance.users.get(me.uid).follows.contains(peer));
		assertFalse(FollowerManager.instance.isFollow(peer));
	}

	@Test
	public void refusedFollowCallsBackFalse() {
		// The peer's blacklist holds the signed-in user, so the server refuses the follow; the
		// page gets false and a failure dialog shows.
		Store.instance.users.get(peer).blacks.add(me.uid);
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		js(host).followOrNot(peer);
		waitFor(() -> ("javascript:doFollowCallback(" + peer + ",false)").equals(loaded(host)));
		waitFor(() -> inDialog("关注失败") != null);
		assertFalse(js(host).isFollowed(peer));
	}

	@Test
	public void headButtonsFilterAndShareReachTheScreen() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		// Header changes are applied later, so each one is followed by a wait before its view is
		// checked.
		js.showShareButton();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_top_right_1).getVisibility());
		// The first entry of the JSON array becomes the text button; a click runs its jsAction as
		// javascript:showLog() in the page and also opens its url in a new web screen.
		js.setHeadButton("[{\"text\":\"记录\",\"jsAction\":\"showLog\",\"url\":\"http://127.0.0.1/log\"}]");
		waitFor(() -> true);
		TextView button = host.findViewById(R.id.tv_top_right_1);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("记录", button.getText().toString());
		button.performClick();
		assertEquals("javascript:showLog()", loaded(host));
		assertEquals("http://127.0.0.1/log", next(host, SquareHtmlActivity.class).getStringExtra("url"));

		// share opens a list dialog of targets; the tap on item 0 is covered by the comment that
		// follows.
		js.share("http://127.0.0.1/s", "标题", "", "内容", "1", 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(panel.isShowing());
		// WeChat is not reachable from this build
		shadowOf(panel).clickOnItem(0);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filterButtonShows() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// The button is hidden first, so seeing it visible afterwards proves showFilterButton made
		// it so.
		host.findViewById(R.id.tv_top_right_1).setVisibility(View.GONE);
		js(host).showFilterButton();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, host.findViewById(R.id.tv_top_right_1).getVisibility());
	}

	@Test
	public void walletShareOpensThePanel() {
		MyWalletActivity host = host(MyWalletActivity.class);
		// openShare takes type, title, ID and inner and outer link entries, and opens the same
		// share panel as share.
		js(host).openShare("{\"type\":1,\"title\":\"标题\",\"ID\":\"9\",\"inner\":{\"url\":\"http://127.0.0.1/i\",\"icon\":\"\","
				+ "\"desc\":\"里\"},\"outer\":{\"url\":\"http://127.0.0.1/o\",\"icon\":\"\",\"desc\":\"外\"}}");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void apkDownloadsReportsProgressAndInstalls() throws Exception {
		// The file is first placed on the test server with a PUT of 20000 zero bytes, and the
		// server must answer 200.
		String url = "http://127.0.0.1:8765/apps/game.apk";
		HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		try (OutputStream out = put.getOutputStream()) {
			out.write(new byte[20000]);
		}
		assertEquals(200, put.getResponseCode());

		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		ExtendsWebView.JsSendToClient js = js(host);
		// With external storage removed the download does not start, so the URL is not marked as
		// downloaded.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		js.downloadApk(url);
		assertFalse(js.isDownloadApk(url));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		js.downloadApk(url);
		// Progress reaches the page as downloadApkCallback JSON with rate and url; the test waits
		// for rate 100, after which the file is complete under .youwo/apks.
		waitFor(() -> loaded(host).contains("\"rate\":100"));
		assertEquals("javascript:downloadApkCallback({\"rate\":100,\"url\":\"" + url + "\"})", loaded(host));
		assertTrue(js.isDownloadApk(url));
		assertEquals(20000, new File(Environment.getExternalStorageDirectory(), ".youwo/apks/game.apk").length());
		// Installing starts an ACTION_VIEW intent whose data path ends with the file name.
		js.installApk(url);
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("game.apk"));

		// The app's own package counts as installed; a package that is not on the device does not.
		assertTrue(js.isApkInstalled(MyApplication.instance.getPackageName()));
		assertFalse(js.isApkInstalled("com.example.none"));
	}

	@Test
	public void wordsAreMaskedAndCopied() {
		SquareHtmlActivity host = host(SquareHtmlActivity.class);
		// The sensitive part of the text is replaced by one asterisk per character, here the last
		// two.
		assertEquals("不要**", js(host).getSensitiveWord("不要赌博"));
		// Surrounding spaces are trimmed before the text is put on the clipboard.
		js(host).copyWords("  复制我 ");
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void otherSchemesOpenOutsideTheWebView() {
		MyWalletActivity host = host(MyWalletActivity.class);
		WebViewClient client = shadowOf(web(host)).getWebViewClient();
		// http links stay in the web view (false), while a tel: link is handed to an ACTION_VIEW
		// intent and consumed (true).
		assertFalse(client.shouldOverrideUrlLoading(web(host), "http://127.0.0.1/next"));
		assertTrue(client.shouldOverrideUrlLoading(web(host), "tel:10086"));
		Intent dial = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void uploadPicksAndCropsAPicture() {
		MyWalletActivity host = host(MyWalletActivity.class);
		Uri[] chosen = new Uri[1];
		((ExtendsWebView.WebChromeClient) shadowOf(web(host)).getWebChromeClient())
				.openFileChooser(value -> chosen[0] = (Uri) value, "image/*", "");
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("如何上传图片？", shadowOf(how).getTitle().toString());
		shadowOf(how).clickOnItem(1);
		ShadowActivity.IntentForResult album = nextForResult(host, null, 242);
		answer(host, album, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The album's Uri is passed on to a crop request with code 243.
		ShadowActivity.IntentForResult crop = nextForResult(host, null, 243);
		assertEquals("content://media/external/images/media/1", crop.intent.getDataString());
		Bundle cropped = new Bundle();
		// The crop returns a bitmap in the "data" extra; the chooser callback then gets a file Uri
		// whose file holds the saved picture, so its length is above zero.
		cropped.putParcelable("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		answer(host, crop, new Intent().putExtras(cropped));
		assertNotNull(chosen[0]);
		assertTrue(new File(chosen[0].getPath()).length() > 0);
	}
}
