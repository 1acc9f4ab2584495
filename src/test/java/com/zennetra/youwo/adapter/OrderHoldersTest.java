/*
 * Builds single rows through OrderListAdapter and ICanOrderListAdapter inside a Robolectric
 * activity, then checks the text they bind, the tags they put on their views and the clicks they
 * pass on. The adapters receive only ids, so each test first adds its entries to OrderInfoManager
 * or ICanOrderInfoManager. Clicks that a row hands to its owner land in the clicked list through
 * the listener given to the adapter.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The order rows of the "I want" and "I can" lists: the tags they hand to the owner's listener, their labels. */
public class OrderHoldersTest extends AppTestBase {

	/**
	 * Filled by the adapter's listener in click order; the assertion on sound, head, then picture
	 * depends on that order.
	 */
	private final List<View> clicked = new ArrayList<>();
	private Activity host;
	/**
	 * The viewer's position; the distance label comes from this point and the order's position.
	 */
	private GISInfo here;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		here = new GISInfo();
		here.latitude = 22.53;
		here.longitude = 113.93;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderRowTagsItsPartsForTheOwner() {
		OrderInfo order = new OrderInfo();
		order.orderId = 1001;
		order.uid = 10002;
		order.desc = "帮我取个快递";
		order.createTime = "2026-12-17 10:00:00";
		order.college = "深圳大学";
		order.audio = 777;
		order.audioLen = 10;
		order.picture = new long[]{555};
		// The values put longitude first. At 22.53° latitude, 0.01° of longitude is about 1.11 km
		// × cos 22.53° ≈ 1.03 km, which is why the row shows "1.0km".
		order.position = new double[]{113.94, 22.53};
		// Two sign-ups, which the apply button reports as 2 under its signUpNum tag.
		order.signUp = new OrderApplyInfo[]{new OrderApplyInfo(), new OrderApplyInfo()};
		order.selectuid = 10003;
		// 1250 / 100 = 12.5, yet the label expected is "12", so the fraction is dropped.
		order.money = 1250;
		order.moneyType = 1;
		OrderInfoManager.instance.AddOrderInfo(order, false);
		OrderListAdapter adapter = new OrderListAdapter(host, here, Arrays.asList(1001L), false, clicked::add);
		// A null convertView makes the adapter inflate a new row, so every tag checked below was
		// set on this call.
		View row = adapter.getView(0, null, new FrameLayout(host));

		assertEquals("1.0km", text(row, R.id.tv_distance));
		assertEquals("12", text(row, R.id.tv_money));
		assertEquals("进行中", text(row, R.id.tv_apply));
		assertFalse(row.findViewById(R.id.tv_apply).isEnabled());
		View apply = row.findViewById(R.id.tv_apply);
		assertEquals(2, apply.getTag(R.string.signUpNum));
		assertSame(order, apply.getTag(R.id.tv_apply));

		View sound = row.findViewById(R.id.rl_sound);
		assertEquals(10, sound.getTag(R.id.order_sound_lenght));
		assertEquals(777L, sound.getTag(R.id.order_sound_resource));
		assertEquals(10002, sound.getTag(R.id.order_creater_uid));
		View picture = row.findViewById(R.id.iv_image_have_one);
		assertEquals(0, picture.getTag(R.id.order_photo_position));
		assertArrayEquals(order.picture, (long[]) picture.getTag(R.id.order_photo_content));
		sound.performClick();
		row.findViewById(R.id.iv_head).performClick();
		picture.performClick();
		// Every delegated click passes the clicked view itself, so the list holds the exact view
		// objects in the order they were clicked.
		assertEquals(Arrays.asList(sound, row.findViewById(R.id.iv_head), picture), clicked);
		assertEquals(10002, row.findViewById(R.id.iv_head).getTag(R.id.order_creater_uid));

		// The description opens and closes.
		TextView desc = row.findViewById(R.id.tv_particulars);
		row.findViewById(R.id.order_desp_click).performClick();
		// Read after one click because the starting line count is not asserted.
		int first = desc.getMaxLines();
		row.findViewById(R.id.order_desp_click).performClick();
		// The two clicks are compared as a set, so the test only checks that the description
		// toggles between 6 lines and no limit, whichever comes first.
		assertEquals(new HashSet<>(Arrays.asList(6, Integer.MAX_VALUE)), new HashSet<>(Arrays.asList(first, desc.getMaxLines())));
	}

	@Test
	public void canRowIsReservedByOthersAndEditedByItsOwner() {
		// Signing in decides which row counts as the current user's own.
		UserInfo me = signIn("13800000001", "小明");
		CanInfo others = new CanInfo();
		others.canId = 2001;
		others.uid = 10002;
		others.title = "帮你取快递";
		others.desc = "";
		others.createTime = "2026-12-17 10:00:00";
		// 2500 / 100 gives the "25" label, and unit "次" gives the "/次" suffix.
		others.money = 2500;
		others.moneyType = 1;
		others.unit = "次";
		CanInfo mine = new CanInfo();
		mine.canId = 2002;
		// Owned by the signed-in user, so this row offers edit instead of reserve.
		mine.uid = me.uid;
		mine.title = "帮你带饭";
		mine.desc = "";
		mine.createTime = "2026-12-17 10:00:00";
		ICanOrderInfoManager.instance.AddCanInfo(others, false);
		ICanOrderInfoManager.instance.AddCanInfo(mine, false);
		ICanOrderListAdapter adapter = new ICanOrderListAdapter(host, here, Arrays.asList(2001L, 2002L), false, clicked::add);

		View reserve = adapter.getView(0, null, new FrameLayout(host));
		assertEquals("预约", text(reserve, R.id.tv_apply));
		assertEquals("25", text(reserve, R.id.tv_money));
		assertEquals("/次", text(reserve, R.id.tv_money_style));
		// A reserve row tags only the canId, as a Long; an edit row tags the whole CanInfo under a
		// different key.
		assertEquals(2001L, reserve.findViewById(R.id.tv_apply).getTag(R.id.tv_apply));

		View edit = adapter.getView(1, null, new FrameLayout(host));
		assertEquals("编辑", text(edit, R.id.tv_apply));
		assertSame(mine, edit.findViewById(R.id.tv_apply).getTag(R.id.tv_apply_order_info));
		edit.findViewById(R.id.tv_apply).performClick();
		// Only the edit button was clicked, so exactly one view reached the owner.
		assertEquals(1, clicked.size());
	}
}
