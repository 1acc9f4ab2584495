/*
 * Exercises the in-app mall page. The screen loads the url extra into its WebView. Its
 * WebViewClient sends links deeper than that page to a separate screen instead of loading them in
 * place. Both back and close finish the screen when the WebView has no history.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YouwoMallHtmlActivityTest extends AppTestBase {

	private static final String MALL = "http://127.0.0.1:8765/h5/mall";

	private YouwoMallHtmlActivity open() {
		Intent intent = new Intent(MyApplication.instance, YouwoMallHtmlActivity.class);
		intent.putExtra("url", MALL);
		return Robolectric.buildActivity(YouwoMallHtmlActivity.class, intent).setup().get();
	}

	@Test
	public void mallLoadsAndLinksOpenOutside() {
		YouwoMallHtmlActivity act = open();
		WebView web = act.findViewById(R.id.web_wallet);
		assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
		// A link below the mall page is claimed by the client (true is returned) and opened in
		// PersonInfoActivity, with the link as its url extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MALL + "/goods/3"));
		Intent page = shadowOf(act).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(MALL + "/goods/3", page.getStringExtra("url"));
		// The mall page itself is not handed to another screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MALL);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void backWithoutHistoryCloses() {
		YouwoMallHtmlActivity act = open();
		// After a single load there is no history to go back through, so back closes the screen.
		act.findViewById(R.id.ll_back).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void closeButtonCloses() {
		YouwoMallHtmlActivity act = open();
		act.findViewById(R.id.tv_close).performClick();
		assertTrue(act.isFinishing());
	}
}
