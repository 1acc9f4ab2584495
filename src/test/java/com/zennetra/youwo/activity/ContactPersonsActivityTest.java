/*
 * Tests the address-book screen with a fake contacts provider registered under the contacts
 * authority. The screen looks up contacts' numbers on the server. A row of a registered user
 * offers a follow button, and a row of anyone else offers an SMS invitation carrying my id. With
 * no contacts an empty hint shows and the list is hidden. @Before signs out, empties the contact
 * rows, installs the provider and then signs in, so each test starts with its own address book.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests seed Contacts.rows before they open the screen.
 */
public class ContactPersonsActivityTest extends AppTestBase {

	/** The phone's address book: name and number rows. */
	public static class Contacts extends ContentProvider {
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the selection and sort and returns every row with the columns the screen
			// asked for. MatrixCursor throws if a row's length differs from the projection, so
			// rows must hold exactly the requested columns, here name then number.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		/**
		 * The screen only reads contacts, so the remaining provider methods do nothing.
		 */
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

	@Before
	public void phone() {
		// Signs out before the provider is installed and before signing in again.
		AccountScreens.loggedOut();
		Contacts.rows.clear();
		// Routes the screen's contacts queries to the fake provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		me = signIn("13900000061", "小明");
	}

	private ContactPersonsActivity open() {
		return Robolectric.buildActivity(ContactPersonsActivity.class).setup().get();
	}

	/** A row as the list draws it. */
	private static View row(ContactPersonsActivity act, int position) {
		ListView list = act.findViewById(R.id.lv_contact_friends);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void contactsListedUsersCanBeFollowed() {
		register("13900000062", "123456", "阿红");
		// A number with a country prefix and dashes; the invite goes to its bare digits.
		Contacts.rows.add(new String[]{"王五", "+86 139-0000-0063"});
		Contacts.rows.add(new String[]{"阿红同学", "13900000062"});
		ContactPersonsActivity act = open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.lv_contact_friends).getVisibility());
		assertEquals(2, ((ListView) act.findViewById(R.id.lv_contact_friends)).getAdapter().getCount());
		// The registered contact is row 0 here, although it was added second.
		View user = row(act, 0);
		assertEquals("阿红同学", ((TextView) user.findViewById(R.id.tv_phone_nick_name)).getText().toString());
		// Whether a number is a user is known only after the server answers, so the follow icon
		// appears later.
		waitFor(() -> user.findViewById(R.id.iv_new_contact).getVisibility() == View.VISIBLE);
		assertEquals("做到昵称：阿红", ((TextView) user.findViewById(R.id.tv_nickname_new)).getText().toString());
		user.findViewById(R.id.iv_new_contact).performClick();
		waitFor(() -> dialogText().contains("关注成功"));
		// The server now lists 阿红 among my follows.
		assertTrue(Store.instance.user(me.uid).follows.contains(Store.instance.userByName("13900000062").uid));

		View other = row(act, 1);
		// An unregistered contact shows the invite button once the lookup is done.
		waitFor(() -> other.findViewById(R.id.tv_new_contact).getVisibility() == View.VISIBLE);
		other.findViewById(R.id.tv_new_contact).performClick();
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000063", sms.getData().toString());
		// The SMS body carries my user id so the friend can search for me.
		assertTrue(sms.getStringExtra("sms_body").contains("搜ID：" + me.uid));
	}

	@Test
	public void noContactsShowsHint() {
		// No rows at all: the hint replaces the list.
		ContactPersonsActivity act = open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.empty_tips).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.lv_contact_friends).getVisibility());
	}
}
