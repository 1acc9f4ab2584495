/*
 * Checks a row of the nearby-order list. row() builds a new adapter around one order, with the
 * viewer placed at the order's own position, and inflates position 0. started() and alertShows()
 * read what a tap led to: the next started activity, or the text in the latest dialog. The label
 * and action of tv_apply depend on who is signed in, whose order it is, how many have signed up,
 * the allowed sex and the status.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.FromOrderGroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** NewerComingOrderAdapter: an order row's sign-up / create-group button, its head and its picture. */
public class NewerComingOrderAdapterTest extends AppTestBase {

	private Activity host;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static OrderInfo order(int uid, int signUps) {
		OrderInfo order = new OrderInfo();
		order.orderId = 1001;
		order.uid = uid;
		order.desc = "帮我取个快递 ";
		order.createTime = "2026-12-17 10:00:00";
		// Longitude first, then latitude, the same point as the viewer's location in row().
		order.position = new double[]{113.93, 22.53};
		// Sign-ups get uids 20000, 20001 and so on; only their number matters for creating a
		// group.
		order.signUp = new OrderApplyInfo[signUps];
		for (int i = 0; i < signUps; i++) {
			order.signUp[i] = new OrderApplyInfo();
			order.signUp[i].uid = 20000 + i;
		}
		return order;
	}

	/** The row bound to order, as the list shows it. */
	private View row(OrderInfo order) {
		GISInfo here = new GISInfo();
		here.latitude = 22.53;
		here.longitude = 113.93;
		NewerComingOrderAdapter adapter = new NewerComingOrderAdapter(host, new ArrayList<>(Arrays.asList(order)),
				R.layout.order_type_normal_item, here);
		return adapter.getView(0, null, new FrameLayout(host));
	}

	private static String apply(View row) {
		return ((TextView) row.findViewById(R.id.tv_apply)).getText().toString();
	}

	private String started() {
		Intent next = shadowOf(host).getNextStartedActivity();
		// Null when nothing was started, so tests can assert that a tap was refused.
		return next == null ? null : next.getComponent().getClassName();
	}

	private static boolean alertShows(String text) {
		// Searches the latest dialog's view tree for a view with exactly this text.
		return FreshState.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
	}

	@Test
	public void signUpNeedsALogin() {
		// With nobody signed in, tapping sign up leads to the login screen.
		UserInfoManager.instance.logOut();
		View row = row(order(10002, 0));
		assertEquals("报名", apply(row));
		row.findViewById(R.id.tv_apply).performClick();
		assertEquals(LoginActivity.class.getName(), started());
	}

	@Test
	public void signUpOpensTheDeclarationForAllowedSexOnly() {
		UserInfo me = signIn("13800000001", "小明");
		OrderInfo open = order(10002, 1);
		View row = row(open);
		row.findViewById(R.id.tv_apply).performClick();
		Intent declaration = shadowOf(host).getNextStartedActivity();
		assertEquals(ApplyDeclarationActivity.class.getName(), declaration.getComponent().getClassName());
		assertEquals(1001, declaration.getLongExtra("order_id", 0));

		OrderInfo womenOnly = order(10002, 0);
		// Picks the sex opposite to the signed-in user's, for example 1 gives 2; the expected
		// message reads 1 as 男 and 2 as 女.
		womenOnly.sex = me.sex == 1 ? 2 : 1;
		row(womenOnly).findViewById(R.id.tv_apply).performClick();
		assertNull(started());
		assertTrue(alertShows("该订单只允许" + (womenOnly.sex == 1 ? "男" : "女") + "性报名"));
	}

	@Test
	public void ownOrderCreatesAGroupFromTwoSignUps() {
		UserInfo me = signIn("13800000001", "小明");
		// On the user's own order the button becomes create-group, but one sign-up is below the
		// minimum of two.
		View one = row(order(me.uid, 1));
		assertEquals("一键建群", apply(one));
		one.findViewById(R.id.tv_apply).performClick();
		assertNull(started());
		assertTrue(alertShows("建群至少需要2人"));

		row(order(me.uid, 2)).findViewById(R.id.tv_apply).performClick();
		Intent groups = shadowOf(host).getNextStartedActivity();
		assertEquals(FromOrderGroupListActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals(1001, groups.getLongExtra("orderId", 0));
		// The type travels as the ordinal of the FromType value.
		assertEquals(FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal(), groups.getIntExtra("type", -1));
	}

	@Test
	public void closedOrComplainedOrdersCannotBeSignedUpFor() {
		signIn("13800000001", "小明");
		OrderInfo closed = order(10002, 0);
		// Status 5 shows as closed and disables the button; status 6 shows as complained.
		closed.status = 5;
		View row = row(closed);
		assertEquals("已关闭", apply(row));
		assertFalse(row.findViewById(R.id.tv_apply).isEnabled());
		OrderInfo complained = order(10002, 0);
		complained.status = 6;
		assertEquals("投诉中", apply(row(complained)));
	}

	@Test
	public void headAndPictureOpenTheProfileAndThePreview() {
		UserInfo poster = new UserInfo();
		poster.uid = 10002;
		poster.nickname = "小红";
		poster.birthday = "2000-01-01";
		UserInfoManager.instance.AddUserInfo(poster, false);
		OrderInfo order = order(10002, 0);
		order.picture = new long[]{555};
		View row = row(order);
		assertEquals("小红", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

		row.findViewById(R.id.iv_head).performClick();
		Intent profile = shadowOf(host).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(10002, profile.getIntExtra("showUID", 0));

		row.findViewById(R.id.iv_image_have_one).performClick();
		Intent preview = shadowOf(host).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(16, preview.getIntExtra("type", 0));
		// The expected address is built with the same helper from the poster's uid and the picture
		// id, so the check does not depend on the address format.
		assertEquals(Arrays.asList(UpLoadingUtils.getSmallPicUrlFromType(10002, 555L, UpLoadingUtils.DETALPHOTO)),
				preview.getStringArrayListExtra("picIDS"));
	}
}
