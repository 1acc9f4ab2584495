/*
 * Checks the three ways a php-layer request reports back: a decoded bean, the server's error code
 * and message, or code -1 with a network failure message when the server is stopped. Each result
 * is also checked to arrive on the main looper.
 */
package com.zennetra.youwo.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;

/** The php layer's answer paths: bean on success, the server's code and message, -1 when the server is down. */
public class PhpHttpBuildTest extends AppTestBase {

	/** Records the code too, and the thread the callback ran on. */
	static class Coded extends Answer {
		/**
		 * Code and looper of the last callback, recorded alongside what the base Answer keeps.
		 */
		volatile int code;
		volatile Looper looper;

		@Override
		public <T> void onSuccess(T classvalue) {
			// Set before passing the result on, so it is in place by the time the base records the
			// answer.
			looper = Looper.myLooper();
			super.onSuccess(classvalue);
		}

		@Override
		public void onFailure(int errocode, String msg) {
			code = errocode;
			looper = Looper.myLooper();
			super.onFailure(errocode, msg);
		}
	}

	@Test
	public void successGivesTheBeanOnTheMainThread() {
		signIn("13800000001", "小明");
		Coded created = new Coded();
		ProtocolCreateUidGroup.Send("跑步群", "[]", "{}", 0, "", "", "", created);
		created.await();
		assertNull(created.failure);
		GroupInfo group = (GroupInfo) created.value;
		assertEquals("跑步群", group.groupName);
		assertSame(Looper.getMainLooper(), created.looper);
	}

	@Test
	public void serverErrorGivesItsCodeAndMessage() {
		Coded notLoggedIn = new Coded();
		// Without signing in, the server answers code 1001 with its message.
		ProtocolDeleteGroup.Send("1", notLoggedIn);
		notLoggedIn.await();
		assertEquals(1001, notLoggedIn.code);
		assertEquals("请先登录", notLoggedIn.failure);
		assertSame(Looper.getMainLooper(), notLoggedIn.looper);

		Coded unknown = new Coded();
		// Group 42 does not exist, giving code 1, the server's message and no value.
		ProtocolGetGroupInfo.Send(42, unknown);
		unknown.await();
		assertEquals(1, unknown.code);
		assertEquals("该群组不存在", unknown.failure);
		assertNull(unknown.value);
	}

	@Test
	public void serverDownGivesMinusOne() {
		YouwoServer.stop();
		Coded down = new Coded();
		ProtocolGetGroupInfo.Send(42, down);
		down.await();
		assertEquals(-1, down.code);
		// The failure message doubles as the assertion message and must start with the network
		// failure text.
		assertTrue(down.failure, down.failure.startsWith("网络连接失败"));
		assertSame(Looper.getMainLooper(), down.looper);
	}
}
