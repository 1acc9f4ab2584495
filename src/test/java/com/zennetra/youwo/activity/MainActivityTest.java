package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.php.ProtocolCreateCan;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsHome() {
		signIn("13800000001", "小明");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.intance != null);
		assertNotNull(MainActivity.intance);
		assertEquals(main, MainActivity.intance);
	}
}
