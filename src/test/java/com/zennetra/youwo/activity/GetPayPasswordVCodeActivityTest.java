/*
 * Robolectric tests of the screen that sends and checks the SMS verify code before pay-password
 * setup. codeFromScreen taps get-code, confirms the dialog showing the bound phone, and waits
 * until the server Store holds a code, which the tests then type in. A correct code starts
 * FirstSetPayPasswordActivity with isModify false and the code, and that screen's RESULT_OK
 * finishes this one. A wrong code only produces a toast. The tests also cover the no-phone state
 * and the call-service link.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.clickDialog;
import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetPayPasswordVCodeActivityTest extends AppTestBase {

	private static final String PHONE = "13900000111";

	@Before
	public void me() {
		AccountScreens.loggedOut();
		signIn(PHONE, "小明");
	}

	private GetPayPasswordVCodeActivity open() {
		return Robolectric.buildActivity(GetPayPasswordVCodeActivity.class).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String codeFromScreen(GetPayPasswordVCodeActivity act) {
		act.findViewById(R.id.tv_get_code).performClick();
		// The confirmation dialog must name the full bound number before a code is sent.
		assertTrue(dialogText().contains("我们将发送验证码到 \n" + PHONE));
		clickDialog("确定");
		waitFor(() -> Store.instance.codes.containsKey(PHONE));
		return Store.instance.codes.get(PHONE);
	}

	@Test
	public void codeThenVerifiedOpensPasswordSetting() {
		GetPayPasswordVCodeActivity act = open();
		// The bound phone is masked, keeping the first three and last two digits: 13900000111
		// shows as 139 ****** 11.
		assertEquals("139 ****** 11", text(act, R.id.tv_bind_phone_number));
		String code = codeFromScreen(act);
		// After sending, the button is disabled for a 60-second countdown, and commit stays
		// unclickable until a code is typed.
		assertFalse(act.findViewById(R.id.tv_get_code).isEnabled());
		assertEquals("60s再获取", text(act, R.id.tv_get_code));
		assertFalse(act.findViewById(R.id.bt_commit).isClickable());
		((EditText) act.findViewById(R.id.et_vccode)).setText(code);
		assertTrue(act.findViewById(R.id.bt_commit).isClickable());
		act.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent setting = shadowOf(act).getNextStartedActivity();
		assertEquals(FirstSetPayPasswordActivity.class.getName(), setting.getComponent().getClassName());
		assertFalse(setting.getBooleanExtra("isModify", true));
		assertEquals(code, setting.getStringExtra("verifyCode"));
		shadowOf(act).receiveResult(setting, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
	}

	@Test
	public void wrongCodeIsRefused() {
		GetPayPasswordVCodeActivity act = open();
		String code = codeFromScreen(act);
		((EditText) act.findViewById(R.id.et_vccode)).setText(code.equals("0000") ? "1111" : "0000");
		act.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen may be started after a rejected code.
		assertTrue(shadowOf(act).getNextStartedActivity() == null);
	}

	@Test
	public void withoutPhoneAsksToBindOne() {
		// Giving the user a username that is not a phone number puts the screen into its
		// bind-first state, hiding the content area.
		UserInfoManager.instance.getMyUserInfo().username = "wx_o6zAJs5d3gBqPhd";
		GetPayPasswordVCodeActivity act = open();
		assertEquals(View.GONE, act.findViewById(R.id.ll_content).getVisibility());
		assertEquals("您还没有绑定手机号，请先绑定手机号", text(act, R.id.tips));
	}

	@Test
	public void serviceIsCalled() {
		GetPayPasswordVCodeActivity act = open();
		act.findViewById(R.id.tv_contact_service).performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		// The contact link must start a direct call intent to the service number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-12345678", call.getData().toString());
	}
}
