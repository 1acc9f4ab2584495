package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolLogin;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppointListActivityTest extends AppTestBase {

	@Before
	public void me() {
		AccountScreens.loggedOut();
	}

	private static AppointListActivity open(long canId) {
		Intent intent = new Intent(MyApplication.instance, AppointListActivity.class);
		intent.putExtra("orderId", canId);
		return Robolectric.buildActivity(AppointListActivity.class, intent).setup().get();
	}

	/** My offer, booked by another user (through that user's own session). */
	@Test
	public void bookersListedAndOpened() {
		// The booker is only registered; its session is taken later through ProtocolLogin, so
		// UserInfoManager keeps 小明 as the logged-in user.
		register("13900000142", "123456", "阿红");
		signIn("13900000141", "小明");
		Answer created = new Answer();
		ProtocolCreateCan.Send(1, "跑腿", "代取快递", "", 5, 1, "次", 0, 0, "[]", "深圳大学", created);
		long canId = ((CanInfo) created.await().value).canId;
		// The owner's token, put back once the booking is made.
		String mine = PhpHttpBuild.token;
		Answer other = new Answer();
		ProtocolLogin.Send("13900000142", MD5.getMessageDigest("123456".getBytes()), other);
		// From here on, calls go out under the booker's session, so the booking is made by the
		// booker and not the owner.
		PhpHttpBuild.token = ((Login) other.await().value).token;
		Answer booked = new Answer();
		ProtocolSignUpCan.Send(canId, booked);
		assertNull(booked.await().failure);
		// Back to the owner, so the screen loads as the offer's creator.
		PhpHttpBuild.token = mine;
		// the offer's details are cached, as its detail screen has them
		CanInfo[] cached = new CanInfo[1];
		ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, true, new ICanOrderInfoManager.GetCanInfoExCallBack() {
			@Override
			public void onGetCanInfo(CanInfo orderInfo) {
				cached[0] = orderInfo;
			}

			@Override
			public void onGetCanInfoError() {
			}
		});
		// Runs the looper until the manager's callback has the offer.
		waitFor(() -> cached[0] != null);

		AppointListActivity act = open(canId);
		ListView list = act.findViewById(R.id.lv_msgs);
		// The header's count reaching one marks that the bookings have loaded.
		waitFor(() -> "已有1人预约".equals(((TextView) act.findViewById(R.id.tv_appoint_num)).getText().toString()));
		// The adapter's count includes the list's header and footer views; subtracting them leaves
		// the single booking.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The booker's uid as the server stored it, looked up by phone number.
		int booker = Store.instance.userByName("13900000142").uid;
		assertEquals(booker, ((OrderApplyInfo) list.getAdapter().getItem(0)).uid);
		list.performItemClick(null, 0, 0);
		Intent person = shadowOf(act).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(booker, person.getIntExtra("showUID", 0));
	}

	@Test
	public void unknownOfferStaysEmpty() {
		signIn("13900000141", "小明");
		AppointListActivity act = open(999);
		// 999 is not in the store, which is emptied for each test, so the list never gets an
		// adapter.
		assertNull(((ListView) act.findViewById(R.id.lv_msgs)).getAdapter());
	}
}
