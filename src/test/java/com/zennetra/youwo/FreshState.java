package com.zennetra.youwo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.DBManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.utils.ClickUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Test helper. The app's singletons outlive a test in Robolectric's sandbox: the managers DBManager.init makes
 * (with the caches, the database and the activity callbacks of an earlier app), CMDManager's IM listener, and
 * the IM replacement's data, the php layer's session and cached answers, ClickUtil's last click time (ahead of the clock that restarts with each test). reset() drops them, so that
 * DBManager.init makes new managers on the running app with a new database file.
 */
public final class FreshState {

	private static final String[] MANAGERS = {"DBManager", "UserInfoManager", "SchoolsDBHelper", "SchoolUtils",
			"ErrorsManager", "OrderInfoManager", "ICanOrderInfoManager", "CMDManager", "PhpParamsManager",
			"ShareManager", "StatisticsManager", "FollowerManager", "LoginRecordManager", "SayHelloManager",
			"GroupInfoManager", "JoinApplyInfoManager", "UserAddressInfoManager", "MessageRefreshManager",
			"TaskMessageManager", "MyRedPointManager", "DynamicsManager"};

	private FreshState() {
	}

	public static void reset() {
		if (CMDManager.instance != null) {
			EMChatManager.getInstance().unregisterEventListener(CMDManager.instance);
		}
		try {
			for (String name : MANAGERS) {
				Class.forName("com.zennetra.youwo.manager." + name).getField("instance").set(null, null);
			}
			// the IM replacement keeps its server's data in its singletons: emptied like the PHP server's
			for (Object im : new Object[]{EMChatManager.getInstance(), EMGroupManager.getInstance(), EMContactManager.getInstance()}) {
				for (Field f : im.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					Object v = f.get(im);
					if (v instanceof Map) {
						((Map<?, ?>) v).clear();
					} else if (v instanceof Collection) {
						((Collection<?>) v).clear();
					} else if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
						f.set(im, "");
					} else if (f.getType() == boolean.class) {
						f.setBoolean(im, false);
					}
				}
			}
			PhpHttpBuild.token = "";
			Field cached = PhpHttpBuild.class.getDeclaredField("cached");
			cached.setAccessible(true);
			((Map<?, ?>) cached.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		resetClickGuard();
		DBManager.init(MyApplication.instance, 1);
	}

	/** ClickUtil's double-click guard keeps its last time while the clock starts again. */
	public static void resetClickGuard() {
		try {
			Field last = ClickUtil.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, -1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The first view under root whose text is text; null when none. */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
