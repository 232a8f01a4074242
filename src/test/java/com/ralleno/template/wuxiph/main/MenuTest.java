/*
 * Drives the app's main screen under Robolectric and checks what the menu grid items and the dial
 * tab start. Each test sets Constants.APP_ID, launches HostActivity, and waits until the tabs and
 * the first embedded module are on screen. It then switches to the menu tab and clicks a grid
 * item's image. Results are read from the next started intent, the latest dialog or toast, and the
 * JSON bodies TestSupport recorded for each request path.
 */
package com.ralleno.template.wuxiph.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.RadioButton;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;
import com.ralleno.template.wuxiph.onlinemessage.OnlineMessageActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu grid and the tab bar: modules, one-touch dial (42), sharing by SMS (49). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Constants.APP_ID is a static that outlives a test, so every test leaves it at 1 for the next
	 * one, whatever value it set.
	 */
	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	/**
	 * Sets APP_ID before launching so the screen is built for that app. It returns only once the
	 * first radio button has a label and the current tab shows the message form's submit button,
	 * meaning the modules have arrived and the first one is embedded.
	 */
	private HostActivity host(int appId) throws Exception {
		Constants.APP_ID = appId;
		final HostActivity host = TestSupport.launch(HostActivity.class, new Intent());
		TestSupport.idleUntil("the tabs", () -> ((RadioButton) host.findViewById(R.id.radio_button01)).getText().length() > 0
				&& host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.online_message_submit_btn) != null);
		return host;
	}

	/** Opens the menu tab of the app's main screen and taps the grid item of that name. */
	private MenuActivity tap(int appId, String name) throws Exception {
		final HostActivity host = host(appId);
		host.findViewById(R.id.main_tab_menu_btn).performClick();
		// The grid fills after the click. Waiting for a nonzero count keeps tap(menu, name) from
		// failing on a still-empty grid.
		TestSupport.idleUntil("the menu grid", () -> ((GridView) host.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.menu_grid)).getCount() > 0);
		MenuActivity menu = (MenuActivity) host.getLocalActivityManager().getCurrentActivity();
		tap(menu, name);
		return menu;
	}

	/**
	 * Searches the grid linearly by item name. It clicks the item's image view, taken from a view
	 * the adapter builds fresh for that position. When the name is absent it throws an
	 * AssertionError naming the item, so a renamed or missing module fails clearly.
	 */
	private void tap(MenuActivity menu, String name) {
		GridView grid = (GridView) menu.findViewById(R.id.menu_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((MenuGridItemData) grid.getItemAtPosition(i)).itemName)) {
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_item_image).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the poll stores and tests it in one
	 * step. The one-element array exists because the lambda cannot assign a local variable.
	 */
	private Intent started(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil("an activity to be started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list of numbers, once it shows (not the spinner, not an earlier list). */
	private AlertDialog chooser(final AlertDialog earlier) throws Exception {
		// Passing the earlier dialog makes the wait skip it and return only a newer one. Passing
		// null accepts any dialog that has a list view.
		TestSupport.idleUntil("the chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != earlier
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Counts only the recorded contacts-list requests whose applyId equals the given app; requests
	 * made for other apps are ignored.
	 */
	private int contactRequests(int appId) throws Exception {
		int n = 0;
		for (JSONObject body : TestSupport.received("mobile/contacts/list")) {
			n += body.getInt("applyId") == appId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void gridItemOpensItsModuleWithTitle() throws Exception {
		// The started intent names CaseActivity and carries the tapped item's label under
		// MenuActivity.TITLE.
		Intent next = started(tap(1, "成功案例"));
		assertEquals("com.ralleno.template.wuxiph.cases.CaseActivity", next.getComponent().getClassName());
		assertEquals("成功案例", next.getStringExtra(MenuActivity.TITLE));
	}

	@Test
	public void dialWithOneContactOpensTheDialer() throws Exception {
		// With app 1 a single number comes back, so the dialer opens directly with no chooser. The
		// last recorded request carries siteId 1 and Constants.IMEI as the token.
		Intent next = started(tap(1, "一键拨号"));
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:0510-88886666", next.getDataString());
		List<JSONObject> asked = TestSupport.received("mobile/contacts/list");
		JSONObject sent = asked.get(asked.size() - 1);
		assertEquals(1, sent.getInt("siteId"));
		assertEquals(Constants.IMEI, sent.getString("token"));
	}

	@Test
	public void dialWithSeveralContactsOffersAChooser() throws Exception {
		// For app 32 the chooser lists three contacts. The third has nothing after its colon, and
		// choosing it gives the failure toast instead of a dial intent.
		MenuActivity menu = tap(32, "一键拨号");
		AlertDialog chooser = chooser(null);
		assertArrayEquals(new CharSequence[] {"销售部：0510-88880001", "售后服务：0510-88880002", "前台："}, shadowOf(chooser).getItems());
		shadowOf(chooser).clickOnItem(2);
		assertEquals("联系方式获取失败，请稍后再试！", ShadowToast.getTextOfLatestToast());

		// a second tap reuses the loaded list
		tap(menu, "一键拨号");
		// The first chooser is passed in so the wait returns the new one. contactRequests(32)
		// staying at 1 shows that the second tap sent no new request.
		shadowOf(chooser(chooser)).clickOnItem(1);
		Intent next = started(menu);
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:0510-88880002", next.getDataString());
		assertEquals(1, contactRequests(32));
	}

	@Test
	public void refusalShowsTheServersReason() throws Exception {
		tap(33, "一键拨号");
		// The reason arrives only after the request completes, so the test polls for the toast
		// instead of asserting at once.
		TestSupport.idleUntil("the reason", () -> "该应用尚未设置联系电话".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dialWithoutNetworkSaysSo() throws Exception {
		// With no active network the toast is asserted right after tap returns, so it is shown
		// without waiting for any request.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(1, "一键拨号");
		assertEquals("您的网络好像有问题哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareBySms() throws Exception {
		// The SMS intent has an empty smsto: recipient, leaving the user to choose one; the body
		// holds the download link.
		Intent next = started(tap(1, "推荐好友"));
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		assertEquals("smsto:", next.getDataString());
		assertEquals("推荐一个好用的App给你玩玩，下载地址：http://app.example/template", next.getStringExtra("sms_body"));
	}

	@Test
	public void dialTabCallsInsteadOfSwitching() throws Exception {
		// With app 31, clicking the second tab starts ACTION_CALL with the number, and the
		// embedded activity stays OnlineMessageActivity instead of switching.
		HostActivity host = host(31);
		host.findViewById(R.id.radio_button02).performClick();
		Intent next = started(host);
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals("tel:0510-88880000", next.getDataString());
		assertEquals(OnlineMessageActivity.class, host.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
