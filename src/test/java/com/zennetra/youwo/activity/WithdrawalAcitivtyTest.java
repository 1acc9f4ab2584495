/*
 * Exercises the withdrawal screen against the in-process Store. Each test starts with a logged-in
 * user who has a known balance and pay password, fills the two account fields and the amount
 * through next, and then checks what the screen starts or refuses. On the success path the pay
 * password screen is not driven: its starting Intent is handed back as an OK result through paid,
 * the confirm dialog is accepted, and the test waits for the server's answer before checking the
 * balance. Cash is held in hundredths of a yuan, so 5000 shows as 50.0 and a withdrawal of "20"
 * moves 2000.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.clickDialog;
import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WithdrawalAcitivtyTest extends AppTestBase {

	/**
	 * Used both as the login name for register and login and as the key for Store.userByName and
	 * Store.codes.
	 */
	private static final String PHONE = "13900000091";
	private WithdrawalAcitivty act;
	private Store.User user;

	/** A user with 50 yuan and a pay password. */
	@Before
	public void open() {
		AccountScreens.loggedOut();
		register(PHONE, "123456", "小明");
		user = Store.instance.userByName(PHONE);
		// Set on the Store's own user object, so the server side sees it at once; the hint check
		// expects "50.0", which makes the unit a hundredth of a yuan.
		user.cash = 5000;
		user.payKey = Store.md5("135790");
		login(PHONE, "123456");
		// Built only after the balance and the login are in place, because the hint checked in
		// withdrawAfterPayPassword already shows the balance read during setup.
		act = Robolectric.buildActivity(WithdrawalAcitivty.class).setup().get();
	}

	/**
	 * The screen checks the input when next is tapped, so a mismatch or an amount over the balance
	 * ends in a toast and no activity is started.
	 */
	private void next(String account, String again, String yuan) {
		((EditText) act.findViewById(R.id.et_one)).setText(account);
		((EditText) act.findViewById(R.id.et_two)).setText(again);
		((EditText) act.findViewById(R.id.et_withdrawal_money)).setText(yuan);
		act.findViewById(R.id.tv_next).performClick();
	}

	/** The pay password screen says yes; the withdrawal is confirmed. */
	private void paid(Intent password) {
		// The password screen's own starting Intent is returned as the result data, which is
		// enough for the withdrawal screen to ask for confirmation.
		shadowOf(act).receiveResult(password, Activity.RESULT_OK, null);
		assertTrue(dialogText().contains("是否确认提现吗"));
		clickDialog("确认");
	}

	@Test
	public void withdrawAfterPayPassword() {
		// The balance is shown in yuan: 5000 / 100 = 50.0.
		assertEquals("当前现金余额50.0", ((EditText) act.findViewById(R.id.et_withdrawal_money)).getHint().toString());
		next("pay@example.com", "pay@example.com", "20");
		Intent password = shadowOf(act).getNextStartedActivity();
		assertEquals(InputPayPasswordActivity.class.getName(), password.getComponent().getClassName());
		assertEquals("现金提现", password.getStringExtra("keyword"));
		// The 20 typed as yuan arrives as 2000, the same unit as user.cash.
		assertEquals(2000, password.getIntExtra("money", 0));
		assertEquals(1, password.getIntExtra("moneyType", 0));
		paid(password);
		// The request completes asynchronously, so the test waits for the success dialog before
		// reading the balance: 5000 - 2000 = 3000.
		waitFor(() -> dialogText().contains("提现成功"));
		assertEquals(3000, user.cash);
		// The commit screen is only opened after a delay, so later(1100) runs before the test
		// looks for it.
		later(1100);
		Intent done = shadowOf(act).getNextStartedActivity();
		assertEquals(CommitWithdrawalAcitivty.class.getName(), done.getComponent().getClassName());
		assertEquals("20", done.getStringExtra("withdrawCash"));
		assertEquals("pay@example.com", done.getStringExtra("alipayAccountNumber"));
		assertTrue(act.isFinishing());
	}

	/**
	 * Consumes the Intent that from last started and builds that screen with it, so the extras
	 * reach the new activity.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** No pay password: 忘记密码, the code from the server's log, the new one twice; the withdrawal then takes it. */
	@Test
	public void forgottenPasswordSetThenWithdraw() {
		// With no pay password stored, entering the password has to go through the
		// forgotten-password path.
		user.payKey = "";
		next("pay@example.com", "pay@example.com", "20");
		// Peek leaves the Intent queued for opened to consume on the next line, while keeping a
		// reference to hand back through paid at the end.
		Intent password = shadowOf(act).peekNextStartedActivity();
		InputPayPasswordActivity input = opened(act, InputPayPasswordActivity.class);
		input.findViewById(R.id.tv_complete).performClick();
		GetPayPasswordVCodeActivity vcode = opened(input, GetPayPasswordVCodeActivity.class);
		vcode.findViewById(R.id.tv_get_code).performClick();
		// Asking for a code shows a confirm dialog first; the code is only requested once it is
		// accepted.
		clickDialog("确定");
		// The Store records each code it sends under the phone number, so its presence shows the
		// request reached the server.
		waitFor(() -> Store.instance.codes.containsKey(PHONE));
		((EditText) vcode.findViewById(R.id.et_vccode)).setText(Store.instance.codes.get(PHONE));
		vcode.findViewById(R.id.bt_commit).performClick();
		// Submitting the code is asynchronous; the next screen is only started after the server
		// accepts it.
		waitFor(() -> shadowOf(vcode).peekNextStartedActivity() != null);
		FirstSetPayPasswordActivity first = opened(vcode, FirstSetPayPasswordActivity.class);
		FirstSetPayPasswordActivityTest.type(first, "246810");
		// The first entry opens a second instance of the same screen, where the password is
		// entered again.
		FirstSetPayPasswordActivity second = opened(first, FirstSetPayPasswordActivity.class);
		FirstSetPayPasswordActivityTest.type(second, "246810");
		second.findViewById(R.id.tv_complete).performClick();
		waitFor(() -> dialogText().contains("密码设置成功"));
		// The key is stored as the MD5 of the new password, the same form the setup in open uses.
		assertEquals(Store.md5("246810"), user.payKey);
		// Back on the original password screen, typing the new password closes it; the withdrawal
		// then goes ahead with the Intent saved earlier.
		FirstSetPayPasswordActivityTest.type(input, "246810");
		waitFor(input::isFinishing);
		paid(password);
		waitFor(() -> dialogText().contains("提现成功"));
		assertEquals(3000, user.cash);
	}

	@Test
	public void accountsMustMatch() {
		// The two accounts differ only in the last part, which is enough to be refused.
		next("pay@example.com", "pay@example.cn", "20");
		assertEquals("两次输入的支付宝账号不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void notMoreThanTheBalance() {
		// 60 yuan is more than the 50.0 balance.
		next("pay@example.com", "pay@example.com", "60");
		assertEquals("超出本次可以提现金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void serverRefusalIsShown() {
		// With no pay password the server refuses the withdrawal, even though the password
		// screen's result is simulated as OK.
		user.payKey = "";
		next("pay@example.com", "pay@example.com", "20");
		paid(shadowOf(act).getNextStartedActivity());
		waitFor(() -> dialogText().contains("请先设置支付密码"));
		assertEquals(5000, user.cash);
		later(1100);
		// After a refusal the screen is still open once the same delay has passed.
		assertFalse(act.isFinishing());
	}
}
