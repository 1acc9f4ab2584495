/*
 * Checks OrderTypeAdapter and DynamicAdapter. Each row reports taps through the listener. The
 * tapped view carries the row position in its tag, so the owner can find the item.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ta.TAActivity;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.DynamicsInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The label grid and the dynamics list: their taps reach the owner with the row position. */
public class GridAdaptersTest extends AppTestBase {

	private final List<View> clicked = new ArrayList<>();
	private TAActivity host;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(TAActivity.class).setup().get();
	}

	@Test
	public void labelTapCarriesItsPosition() {
		OrderTypeBean help = new OrderTypeBean();
		help.orderTypeName = "帮忙";
		OrderTypeBean food = new OrderTypeBean();
		food.orderTypeName = "送餐";
		// The selected label is drawn in a highlight colour, compared below as a resolved colour
		// int.
		food.isSelected = true;
		OrderTypeAdapter adapter = new OrderTypeAdapter(host, Arrays.asList(help, food), clicked::add);
		TextView second = adapter.getView(1, null, new FrameLayout(host)).findViewById(R.id.tv_type);
		assertEquals("送餐", second.getText().toString());
		assertEquals(host.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045), second.getCurrentTextColor());
		second.performClick();
		assertEquals(Arrays.asList((View) second), clicked);
		assertEquals(1, second.getTag());
	}

	@Test
	public void dynamicPraiseAndHeadCarryTheirPosition() {
		DynamicsInfo post = new DynamicsInfo();
		post.id = 3001;
		post.uid = 10002;
		post.content = "今天天气真好";
		post.createTime = "2026-12-17 10:00:00";
		// An empty picture array, so the row has no images to bind.
		post.pic = new long[0];
		// The same post appears twice, so only the tag tells the two positions apart.
		DynamicAdapter adapter = new DynamicAdapter(host, Arrays.asList(post, post), clicked::add);
		View row = adapter.getView(1, null, new FrameLayout(host));
		// No user is cached for uid 10002, so the guest name is shown.
		assertEquals(host.getString(R.string.guest), ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
		row.findViewById(R.id.tv_praise_num).performClick();
		row.findViewById(R.id.iv_head).performClick();
		assertEquals(2, clicked.size());
		assertEquals(1, clicked.get(0).getTag());
		assertEquals(1, clicked.get(1).getTag());
	}
}
