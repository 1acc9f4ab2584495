/*
 * Drives MyOrderActivity under Robolectric, with orders created through the base class's helpers.
 * myOrders starts the screen with a user id and a from_type extra. It blocks until the list's
 * adapter holds exactly the expected number of rows, and only then do the tests check rows, the
 * empty panel, the intent a tap starts or the result the screen hands back. The act field always
 * holds the screen most recently started by myOrders, so later assertions read that screen. One
 * test builds the activity with its own controller so it can destroy it and show that a later
 * order update does not reach the destroyed list.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zennetra.youwo.activity.AppraiseActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zrc.widget.ZrcListView;

/** MyOrderFragment inside MyOrderActivity (the orders a user sent). */
public class MyOrderFragmentTest extends FragmentTestBase {

	/**
	 * Set by each myOrders call and read by the assertions that follow it; a second call in the
	 * same test replaces it.
	 */
	private MyOrderActivity act;

	/**
	 * Starts the screen for uid with the given from_type and waits until the adapter count equals
	 * rows. The wait compares with ==, so rows must be exactly what the load will produce, for
	 * example 0 when the server is stopped.
	 */
	private ZrcListView myOrders(int uid, int fromType, int rows) {
		Intent intent = new Intent(MyApplication.instance, MyOrderActivity.class);
		intent.putExtra("userId", uid);
		intent.putExtra("from_type", fromType);
		act = start(MyOrderActivity.class, intent);
		ZrcListView lv = act.findViewById(R.id.lv_msgs);
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	/**
	 * Runs one protocol request against a fresh Answer and fails the test unless the awaited
	 * answer has a null failure. The completed-order test uses it to move an order through
	 * sign-up, apply and complete, each step finishing before the next.
	 */
	private static void call(java.util.function.Consumer<Answer> send) {
		Answer a = new Answer();
		send.accept(a);
		assertNull(a.await().failure);
	}

	@Test
	public void listsTheUsersOrders() {
		int a = signIn(A, "小明").uid;
		createOrder("帮我取快递", 0);
		createOrder("帮我买饭", 0);
		ZrcListView lv = myOrders(a, 0, 2);
		// Rows come newest first: the second order created is row 0 and the first is row 1.
		assertEquals("帮我买饭", text(row(lv, 0), R.id.tv_particulars));
		assertEquals("帮我取快递", text(row(lv, 1), R.id.tv_particulars));
		assertEquals(View.GONE, act.findViewById(R.id.ll_no_data).getVisibility());
	}

	@Test
	public void failedLoadShowsEmptyPanel() {
		int a = signIn(A, "小明").uid;
		createOrder("帮我取快递", 0);
		// Stopping the server makes the list load fail, so the list stays at zero rows and the
		// empty panel with its tip is shown in place of the list.
		YouwoServer.stop();
		myOrders(a, 0, 0);
		waitFor(() -> act.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(act.getString(R.string.no_my_order_tip), text(act.findViewById(R.id.ll_no_data), R.id.tv_no_order_tip));
		assertEquals(View.GONE, act.findViewById(R.id.lv_msgs).getVisibility());
	}

	@Test
	public void rowOpensDetail() {
		int a = signIn(A, "小明").uid;
		long id = createOrder("帮我取快递", 0);
		ZrcListView lv = myOrders(a, 0, 1);
		// A plain from_type of 0 makes a tap open the order's detail, carrying the order id under
		// "orderId".
		clickRow(lv, 0);
		Intent intent = next();
		assertEquals(OrderDetialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("orderId", 0));
	}

	@Test
	public void pickerReturnsTheOrder() {
		int a = signIn(A, "小明").uid;
		long id = createOrder("帮我取快递", 0);
		// With from_type 65301 a tap hands the order back instead of opening it: result OK, the id
		// under "id", isOrder true, and the activity finishes.
		ZrcListView lv = myOrders(a, 65301, 1);
		clickRow(lv, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals(id, result.getLongExtra("id", 0));
		assertTrue(result.getBooleanExtra("isOrder", false));
		assertTrue(act.isFinishing());
	}

	@Test
	public void completedOrderOpensAppraisal() {
		register(B, "123456", "小红");
		int a = signIn(A, "小明").uid;
		long id = createOrder("帮我取快递", 0);
		int b = switchTo(B);
		// B signs up for the order A created; A then applies B to it and completes it. Each step
		// must succeed before the list is opened, or the status would not read as ready for
		// appraisal.
		call(ans -> ProtocolSignUpOrder.Send(id, ans));
		switchTo(A);
		call(ans -> ProtocolApplyOrder.Send(id, b, ans));
		call(ans -> ProtocolOrderComplete.Send(id, ans));
		View status = row(myOrders(a, 0, 1), 0).findViewById(R.id.tv_order_status);
		assertEquals("评价", ((android.widget.TextView) status).getText().toString());
		status.performClick();
		Intent intent = next();
		assertEquals(AppraiseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("orderId", 0));
		// on someone else's list the same order is only shown as completed
		switchTo(B);
		// The list is still user a's, but it is opened while B is signed in, so the status shows
		// as plain text and cannot be clicked.
		status = row(myOrders(a, 0, 1), 0).findViewById(R.id.tv_order_status);
		assertEquals("已完成", ((android.widget.TextView) status).getText().toString());
		assertFalse(status.isClickable());
	}

	@Test
	public void closedScreenHearsNoMoreOrderUpdates() {
		int a = signIn(A, "小明").uid;
		long id = createOrder("帮我取快递", 0);
		// Built with its own controller rather than myOrders, so the test can drive pause, stop
		// and destroy itself.
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(MyApplication.instance, MyOrderActivity.class).putExtra("userId", a)).setup();
		ZrcListView lv = c.get().findViewById(R.id.lv_msgs);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// The change counter is taken only after the first load has settled, so redrawn[0] counts
		// only changes made after this point.
		settle();
		int[] redrawn = changesOf(lv.getAdapter());
		c.pause().stop().destroy();
		// the order changes after the screen is gone: the dead list must not hear of it
		boolean[] updated = new boolean[1];
		// A callback of the test's own on OrderInfoManager reports when the refetched order has
		// been delivered; only after that is a zero count on the destroyed list meaningful.
		OrderInfoManager.instance.addUpdateCallBack(orderId -> updated[0] = true);
		// The true argument makes the manager fetch the order again, as the wait on updated[0]
		// shows.
		OrderInfoManager.instance.getOrderInfoByOrderId(id, true);
		waitFor(() -> updated[0]);
		assertEquals(0, redrawn[0]);
	}
}
