/*
 * Opens OfficalLinkActivity and checks the address its WebView loads. It also checks that the
 * WebViewClient passes tel: and sms: links to the device as intents instead of loading them. The
 * address depends on Constants.APP_ID, and the test that changes it restores it in a finally
 * block.
 */
package com.ralleno.template.wuxiph.officallink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Official site: the company's address loaded in the WebView, phone and sms links handed to the device. */
@RunWith(RobolectricTestRunner.class)
public class OfficalLinkActivityTest {

	/**
	 * The page is loaded some time after launch, so the helper waits until the shadow records any
	 * loaded URL.
	 */
	private OfficalLinkActivity open() throws Exception {
		final OfficalLinkActivity a = TestSupport.launch(OfficalLinkActivity.class, new Intent().putExtra("TITLE", "官方网站"));
		TestSupport.idleUntil("the page", () -> shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl() != null);
		return a;
	}

	@Test
	public void loadsTheShopSiteWithHttpAdded() throws Exception {
		OfficalLinkActivity a = open();
		assertEquals("http://www.example.com/wuxiph", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(TestSupport.texts(a).contains("官方网站"));
		assertTrue(TestSupport.texts(a).contains("页面加载中，请稍候···"));
	}

	@Test
	public void secureShopSiteIsLoadedAsGiven() throws Exception {
		Constants.APP_ID = 2;
		try {
			// An https address is loaded without change.
			assertEquals("https://www.example.com/dianzi", shadowOf((WebView) open().findViewById(R.id.webView)).getLastLoadedUrl());
		} finally {
			Constants.APP_ID = 1;
		}
	}

	@Test
	public void telAndSmsLinksGoToTheDevice() throws Exception {
		OfficalLinkActivity a = open();
		WebView wv = (WebView) a.findViewById(R.id.webView);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Returning true means the WebView does not load the URL itself. tel: becomes ACTION_DIAL
		// and sms: becomes ACTION_SENDTO, each keeping the same URI.
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:051085201234"));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:051085201234", call.getDataString());
		client.shouldOverrideUrlLoading(wv, "sms:10086");
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:10086", sms.getDataString());
	}
}
