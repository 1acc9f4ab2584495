/*
 * Checks the applicant rows of an order. row() builds a new adapter over applicants 10002 and
 * 10003, and the order's selectuid is 10002, so position 0 is always the chosen applicant.
 * personStatus sets the viewer's role, and orderStatus sets the stage of the order. Taps reach the
 * listener, which stores the tapped views in clicked with the applicant's uid in a tag.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ta.TAActivity;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ApplyListAdapter: an applicant's row, its action by the viewer's role and the order's status. */
public class ApplyListAdapterTest extends AppTestBase {

	/**
	 * Every view the adapter reports as tapped, in order of the taps.
	 */
	private final List<View> clicked = new ArrayList<>();
	private TAActivity host;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(TAActivity.class).setup().get();
	}

	private static OrderApplyInfo applicant(int uid) {
		OrderApplyInfo apply = new OrderApplyInfo();
		apply.uid = uid;
		// Time and coordinates are fixed so that the row has a time and a distance to format.
		apply.time = "2026-12-17 10:00:00";
		apply.latitude = "22.5333";
		apply.longitude = "113.9305";
		return apply;
	}

	private View row(int personStatus, int orderStatus, int position) {
		OrderInfo order = new OrderInfo();
		order.status = orderStatus;
		// Matches the first applicant, which makes position 0 the chosen row.
		order.selectuid = 10002;
		ApplyListAdapter adapter = new ApplyListAdapter(host, Arrays.asList(applicant(10002), applicant(10003)),
				personStatus, clicked::add, order);
		// A null convertView makes every call inflate a new row.
		return adapter.getView(position, null, new FrameLayout(host));
	}

	private static String pass(View row) {
		return ((TextView) row.findViewById(R.id.tv_pass)).getText().toString();
	}

	@Test
	public void creatorSeesTheNextStepOnTheChosenApplicant() {
		// Viewer status 0 on an order at status 1: the chosen applicant offers confirm-finish.
		View chosen = row(0, 1, 0);
		assertEquals(host.getString(R.string.confirm_finish), pass(chosen));
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.tv_order_pass).getVisibility());
		// An applicant who was not chosen gets no action button.
		assertEquals(View.GONE, row(0, 1, 1).findViewById(R.id.tv_pass).getVisibility());
		// Order statuses 3 and 7 change the label on the chosen row.
		assertEquals(host.getString(R.string.look_reply), pass(row(0, 3, 0)));
		assertEquals(host.getString(R.string.processing), pass(row(0, 7, 0)));

		chosen.findViewById(R.id.tv_chat).performClick();
		chosen.findViewById(R.id.tv_pass).performClick();
		chosen.findViewById(R.id.riv_header).performClick();
		assertEquals(3, clicked.size());
		assertEquals(10002, clicked.get(0).getTag());
		assertEquals(10002, clicked.get(1).getTag());
		// The head carries the uid under a keyed tag rather than the plain tag used by chat and
		// pass.
		assertEquals(10002, clicked.get(2).getTag(R.id.order_apply_list_header));
		String distance = ((TextView) chosen.findViewById(R.id.tv_distance)).getText().toString();
		// The distance comes from the applicant's coordinates and is shown in metres.
		assertEquals(true, distance.endsWith("m"));
	}

	@Test
	public void othersSeeNoActions() {
		// Viewer statuses 3 and 2 get no chat or pass buttons; for the chosen helper the order
		// pass mark still shows.
		assertEquals(View.GONE, row(3, 0, 0).findViewById(R.id.ll_chat_pass).getVisibility());
		View chosenHelper = row(2, 7, 0);
		assertEquals(View.GONE, chosenHelper.findViewById(R.id.ll_chat_pass).getVisibility());
		assertEquals(View.VISIBLE, chosenHelper.findViewById(R.id.tv_order_pass).getVisibility());
	}
}
