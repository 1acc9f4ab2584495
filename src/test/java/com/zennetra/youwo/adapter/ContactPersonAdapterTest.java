/*
 * Drives the phone book screen's contact rows end to end. A ContentProvider registered under the
 * contacts authority supplies two contacts. The screen finds that 小红's number belongs to a
 * registered user. That row offers a follow button, while the other offers an SMS invite. Users
 * are registered in setUp before the screen is built, and rows are taken from whatever adapter the
 * screen set on its ListView.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.activity.ContactPersonsActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** ContactPersonAdapter in the phone book screen: follow a contact who uses the app, invite one who does not. */
public class ContactPersonAdapterTest extends AppTestBase {

	/** The phone's contacts: 小红 uses the app, 张三 does not. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each row has exactly two values, name then number, so the screen's query must ask
			// for two columns in that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The number carries a country code, spaces and dashes, yet the invite goes to the
			// bare digits, so the screen normalises it.
			cursor.addRow(new Object[]{"张三", "+86 139-0000-0009"});
			// Listed second here but shown at position 0, so the screen puts app users first.
			cursor.addRow(new Object[]{"小红", "13800000002"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private UserInfo me;
	private ContactPersonsActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		FreshState.reset();
		register("13800000002", "123456", "小红");
		me = signIn("13800000001", "小明");
		// Registered before the activity is built, so that the screen's first contacts query
		// reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		screen = Robolectric.buildActivity(ContactPersonsActivity.class).setup().get();
		list = screen.findViewById(R.id.lv_contact_friends);
	}

	/** Row position bound by the list's adapter. */
	private View row(int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	@Test
	public void contactWhoUsesTheAppIsFollowed() {
		assertEquals(2, list.getAdapter().getCount());
		View xiaohong = row(0);
		View follow = xiaohong.findViewById(R.id.iv_new_contact);
		// The follow button only appears after the asynchronous lookup of the contact's account
		// finishes.
		waitFor(() -> follow.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, xiaohong.findViewById(R.id.tv_new_contact).getVisibility());
		int uid = Store.instance.userByName("13800000002").uid;

		follow.performClick();
		// Following is asynchronous; the test waits for the local manager and then checks that the
		// Store recorded it too.
		waitFor(() -> FollowerManager.instance.isFollow(uid));
		assertTrue(Store.instance.user(me.uid).follows.contains(uid));
		assertNotNull(FreshState.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注成功"));
	}

	@Test
	public void contactWhoDoesNotUseTheAppIsInvitedBySms() {
		View zhangsan = row(1);
		View invite = zhangsan.findViewById(R.id.tv_new_contact);
		assertEquals(View.VISIBLE, invite.getVisibility());
		invite.performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getData().toString());
		// The invite text embeds the sender's own uid.
		assertEquals("哈哈，强烈推荐我最近在玩的做到app，搜ID：" + me.uid
				+ "加我好友，下载轻戳：http://www.download.example/downApp74.html", sms.getStringExtra("sms_body"));
	}
}
