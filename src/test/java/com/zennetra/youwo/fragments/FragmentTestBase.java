package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Users and what they publish (through the app's own calls), the host screens, and list/row helpers. */
public abstract class FragmentTestBase extends AppTestBase {

	protected static final String A = "13800000001";
	protected static final String B = "13800000002";

	private final List<ActivityController<?>> started = new ArrayList<>();

	@After
	public void closeScreens() {
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** Logs out and in as another (registered) user. */
	protected static int switchTo(String phone) {
		UserInfoManager.instance.logOut();
		return login(phone, "123456").uid;
	}

	/** B (registered now) publishes, then logs out. Returns B's uid. */
	protected static int asB(Runnable publish) {
		register(B, "123456", "小红");
		int uid = login(B, "123456").uid;
		publish.run();
		UserInfoManager.instance.logOut();
		return uid;
	}

	protected static long createCan(String title, long audio, int audioLen, String picture) {
		Answer a = new Answer();
		ProtocolCreateCan.Send(1, "跑腿", title, "描述" + title, 500, 1, "次", audio, audioLen, picture,
				UserInfoManager.instance.getMyUserInfo().college, a);
		assertNull(a.await().failure);
		return ((CanInfo) a.value).canId;
	}

	protected static long createOrder(String desc, int sex) {
		return createOrder(desc, sex, 0, 0, "").orderId;
	}

	/** An order paid in diamonds (0 plus the push fee) by the signed-in user; sex 2: women only. */
	protected static OrderInfo createOrder(String desc, int sex, long audio, int audioLen, String picture) {
		Answer a = new Answer();
		ProtocolCreateOrder.Send(0, 2, desc, sex, audio, audioLen, picture, UserInfoManager.instance.getMyUserInfo().college, 1, a);
		assertNull(a.await().failure);
		return (OrderInfo) a.value;
	}

	/** A comment by the signed-in user on an order or offer. */
	protected static void comment(long targetId, String content) {
		Answer a = new Answer();
		ProtocolSetOrderComment.Send(targetId, UserInfoManager.instance.getMyUserInfo().uid, 0, content, 0, a);
		assertNull(a.await().failure);
	}

	protected static Store.Comment lastComment() {
		Store.Comment last = null;
		for (Store.Comment c : Store.instance.comments.values()) {
			last = c;
		}
		return last;
	}

	/** Uploads a voice clip as the signed-in user (as the recorder does); the player is told its length. */
	protected static long uploadClip(int seconds) {
		File clip = new File(MyApplication.instance.getCacheDir(), "clip.wav");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write(new byte[64]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		long id = UpLoadingUtils.uploadRecord(clip.getPath());
		String local = UpLoadingUtils.getLocalRecordPath(
				UpLoadingUtils.getRecordURL(UserInfoManager.instance.getMyUserInfo().uid, id));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		return id;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	protected MainActivity startMain() {
		return start(MainActivity.class, new Intent(MyApplication.instance, MainActivity.class));
	}

	@SuppressWarnings("unchecked")
	protected static <F extends Fragment> F fragment(FragmentActivity act, Class<F> cls) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (F) f;
			}
		}
		return null;
	}

	/** Types a comment in a detail screen's comment bar and sends it. */
	protected static void send(Activity act, String content) {
		((EditText) act.findViewById(R.id.et_recomment)).setText(content);
		act.findViewById(R.id.btn_send).performClick();
	}

	/** Like waitFor, but lets the clock run too (delayed posts, e.g. the list refresh after a location fix). */
	protected static void waitClock(BooleanSupplier condition) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Waits until the app's server calls have all been answered (for answers that change nothing to wait on). */
	protected static void waitAnswered() {
		Dispatcher d = MyApplication.instance.okHttpUtils.getClient().getDispatcher();
		waitFor(() -> d.getRunningCallCount() == 0 && d.getQueuedCallCount() == 0);
	}

	/**
	 * Lets the screen finish what it started: the home lists refresh after each location fix, and a
	 * list keeps one page number for all its requests, so overlapping ones skip or repeat pages.
	 */
	protected static void settle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitAnswered();
		}
	}

	/** Whether a home list shows its header and these rows (0: the empty-list row). */
	protected static boolean shown(ListView lv, int rows) {
		return lv.getAdapter().getCount() == 1 + Math.max(rows, 1) && (rows == 0 || lv.getAdapter().getItem(rows) != null);
	}

	/** The row view shown for a list position (scrolled into view first). */
	protected static View row(AbsListView lv, int position) {
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static void clickRow(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	protected static Intent next() {
		return shadowOf(MyApplication.instance).getNextStartedActivity();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown TextView under root with this text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
