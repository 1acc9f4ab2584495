/*
 * Shows the warning and notice dialogs through the screens that raise them, or on their own with a
 * collecting listener. Each test finds the newest dialog through ShadowDialog, checks its text and
 * which parts are visible, then clicks a button and checks whether the dialog closed and which
 * activity started. State is set up directly in Store where needed: a user's diamonds, an order
 * already assigned to the signed-in helper, and task CMD messages imported into the chat manager.
 */
package com.zennetra.youwo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.activity.ChargeAcitivty;
import com.zennetra.youwo.activity.ContactActivity;
import com.zennetra.youwo.activity.ContactPersonsActivity;
import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.SendHelpActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The warning and notice dialogs, through the screens that show them (or on their own with the owner's listener). */
public class WarningDialogsTest extends AppTestBase {

	private final List<View> clicked = new ArrayList<>();

	@Before
	public void setUp() {
		FreshState.reset();
	}

	/**
	 * Only the most recently shown dialog, so call this right after the click that opens one.
	 */
	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsWarningOpensTheContactListOnYes() {
		signIn("13800000001", "小明");
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contacts.findViewById(R.id.iv_top_right_1).performClick();
		// The menu item is found by its text inside the menu dialog's window.
		FreshState.findByText(latest().getWindow().getDecorView(), "通讯录添加").performClick();
		Dialog warning = latest();
		assertTrue(warning instanceof ReadContantWarningDialog);
		assertEquals(contacts.getString(R.string.read_contant_waning_msg), text(warning, R.id.tv_warning));

		warning.findViewById(R.id.btn_no).performClick();
		assertFalse(warning.isShowing());
		assertNull(shadowOf(contacts).getNextStartedActivity());

		// The same warning is shown again so its other button can be tested.
		warning.show();
		warning.findViewById(R.id.btn_yes).performClick();
		assertEquals(ContactPersonsActivity.class.getName(),
				shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		assertFalse(warning.isShowing());
	}

	@Test
	public void sendHelpWarningsAskForInputOrRecharge() {
		register("13800000001", "123456", "小明");
		// Set before login, so the logged-in profile starts with zero diamonds.
		Store.instance.userByName("13800000001").diamond = 0;
		login("13800000001", "123456");
		SendHelpActivity send = Robolectric.buildActivity(SendHelpActivity.class).setup().get();
		// Confirming with no content gives the input-only form of the warning.
		send.findViewById(R.id.bt_confirm).performClick();
		Dialog empty = latest();
		assertTrue(empty instanceof SendHelpWarningDialog);
		assertEquals(send.getString(R.string.send_help_desc_tip), text(empty, R.id.tv_warning));
		assertEquals(View.GONE, empty.findViewById(R.id.ll_bottom).getVisibility());
		View input = empty.findViewById(R.id.tv_input);
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals(65280, input.getTag());
		input.performClick();
		assertFalse(empty.isShowing());

		// Not enough diamonds for the push fee.
		((EditText) send.findViewById(R.id.et_content)).setText("帮我取个快递");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With text entered but no diamonds, the same button now gives the recharge form.
		send.findViewById(R.id.bt_confirm).performClick();
		Dialog poor = latest();
		assertTrue(poor.isShowing());
		assertEquals(send.getString(R.string.diamond_not_enough_promote), text(poor, R.id.tv_warning));
		assertEquals(View.VISIBLE, poor.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.GONE, poor.findViewById(R.id.tv_input).getVisibility());
		poor.findViewById(R.id.tv_recharge).performClick();
		Intent charge = shadowOf(send).getNextStartedActivity();
		assertEquals(ChargeAcitivty.class.getName(), charge.getComponent().getClassName());
		// 2 is the same value that RechargeDialog below takes for its diamond message.
		assertEquals(2, charge.getIntExtra("moneyType", 0));
		assertFalse(poor.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		send.findViewById(R.id.bt_confirm).performClick();
		Dialog again = latest();
		again.findViewById(R.id.tv_send_help_warning_cancel).performClick();
		assertFalse(again.isShowing());
		// Cancel closes the dialog and starts nothing.
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	@Test
	public void rewardNoticeShowsTheHelpersShareAfterCompletion() {
		register("13800000002", "123456", "小红");
		UserInfo me = signIn("13800000001", "小明");
		long orderId;
		synchronized (Store.instance) {
			Store.Order order = new Store.Order();
			// The order is written straight into Store as SELECTED with the signed-in user as
			// helper, which skips the apply and select steps.
			order.orderId = orderId = Store.instance.nextId();
			order.uid = Store.instance.userByName("13800000002").uid;
			order.desc = "帮我取个快递";
			// The notice expects "8.00" for 1000, that is 10.00 after dividing by 100, times 0.8
			// for the helper's share.
			order.money = 1000;
			order.moneyType = 1;
			order.college = "深圳大学";
			order.selectuid = me.uid;
			order.status = Store.Order.SELECTED;
			Store.instance.orders.put(orderId, order);
		}
		OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class,
				new Intent().putExtra("orderId", orderId)).setup().get();
		TextView status = detail.findViewById(R.id.tv_order_deatil_apply);
		// Polls until the detail has loaded and offers confirm-finish.
		waitFor(() -> detail.getString(R.string.confirm_finish).contentEquals(status.getText()));
		detail.findViewById(R.id.tv_order_detail_apply_status).performClick();
		waitFor(() -> latest() instanceof RedRewardWarningDialog);
		Dialog reward = latest();
		assertEquals(Store.Order.DONE_BY_HELPER, Store.instance.orders.get(orderId).status);
		assertEquals("8.00", text(reward, R.id.tv_money_num));
		reward.findViewById(R.id.btn_i_know).performClick();
		assertFalse(reward.isShowing());
	}

	@Test
	public void rechargeDialogTellsWhatIsShortAndLeavesTheButtonsToTheOwner() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		RechargeDialog cash = new RechargeDialog(owner, clicked::add, 1);
		cash.show();
		assertEquals("您预存现金不足，请充值！", text(cash, R.id.tv_warning));
		cash.findViewById(R.id.bt_recharge).performClick();
		cash.findViewById(R.id.bt_cancle).performClick();
		assertEquals(2, clicked.size());
		assertEquals(R.id.bt_recharge, clicked.get(0).getId());
		// Neither button closes the dialog; both only reach the owner's listener.
		assertTrue(cash.isShowing());

		RechargeDialog diamond = new RechargeDialog(owner, clicked::add, 2);
		diamond.show();
		assertEquals("您钻石不足，请充值！", text(diamond, R.id.tv_warning));
	}

	@Test
	public void taskCompleteShowsTheReward() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		TaskCompleteDialog done = new TaskCompleteDialog(owner, 2, 5);
		done.show();
		assertEquals("任务完成", text(done, R.id.tv_1));
		assertEquals("经验值", text(done, R.id.tv_2));
		assertEquals("+5", text(done, R.id.tv_num));
		done.findViewById(R.id.btn_close).performClick();
		assertFalse(done.isShowing());
	}

	/**
	 * Builds a task CMD message; the popup shows title and money, and joins desc and target into
	 * one line.
	 */
	private static EMMessage task(String title, int money) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.setFrom("2");
		message.addBody(new CmdMessageBody(CMDManager.CMD_TASK));
		message.setAttribute("money", money);
		message.setAttribute("title", title);
		message.setAttribute("desc", "完善资料，");
		message.setAttribute("target", "去看看");
		return message;
	}

	@Test
	public void taskPopupsComeOneAfterAnotherAndOpenTheWallet() {
		signIn("13800000001", "小明");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Two tasks are imported, but only one popup shows at a time.
		EMChatManager.getInstance().importMessage(task("完善资料", 30), true);
		EMChatManager.getInstance().importMessage(task("首次发单", 10), true);
		waitFor(() -> latest() instanceof TaskPopupDialog);
		Dialog first = latest();
		assertEquals("完善资料", text(first, R.id.tv_1));
		assertEquals("+30", text(first, R.id.tv_num));
		assertEquals("完善资料，去看看", text(first, R.id.tv_3));
		first.findViewById(R.id.tv_3).performClick();
		Intent wallet = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
		assertEquals(PhpParamsManager.instance.getMyWalletUrl(), wallet.getStringExtra("url"));

		first.dismiss();
		// Dismissing the first lets the second popup appear.
		waitFor(() -> latest() != first);
		assertEquals("首次发单", text(latest(), R.id.tv_1));
	}
}
