/*
 * Covers the launch path. LoginActivity shows a cover image and then starts HostActivity, which
 * loads the app's module list into four radio-button tabs plus a menu tab whose grid holds the
 * other modules. Asynchronous loads are awaited with TestSupport.idleUntil, and started intents
 * are read from Robolectric shadows. APP_ID is static, so @After puts it back to 1; other values
 * select apps with different replies, such as no cover or a refusal.
 */
package com.ralleno.template.wuxiph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;
import com.ralleno.template.wuxiph.onlinemessage.OnlineMessageActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: cover, main tab screen, menu grid, and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	/**
	 * getNextStartedActivity removes what it returns, so the poll assigns and tests in one step.
	 * The array holds the result because the lambda cannot assign a local variable.
	 */
	private Intent startedBy(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil("an activity to be started", () -> {
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Uses the same readiness condition as MenuTest's host helper, but for whatever APP_ID is
	 * currently set.
	 */
	private HostActivity hostWithModules() throws Exception {
		final HostActivity host = TestSupport.launch(HostActivity.class, new Intent());
		TestSupport.idleUntil("the tabs", () -> ((RadioButton) host.findViewById(R.id.radio_button01)).getText().length() > 0
				&& host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.online_message_submit_btn) != null);
		return host;
	}

	@Test
	public void coverThenMainScreenWithTheServersModules() throws Exception {
		final LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		// Waits for the cover image to be set before asserting it is a BitmapDrawable. The
		// HostActivity intent is polled only after that.
		TestSupport.idleUntil("the cover", () -> ((ImageView) login.findViewById(R.id.login_img_head)).getDrawable() != null);
		assertTrue(((ImageView) login.findViewById(R.id.login_img_head)).getDrawable() instanceof BitmapDrawable);
		Intent next = startedBy(login);
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());

		// A fresh HostActivity is launched here; the intent captured above is checked only by
		// class name.
		HostActivity host = hostWithModules();
		assertEquals("在线留言", ((RadioButton) host.findViewById(R.id.radio_button01)).getText().toString());
		// the second module has no name of its own: its old name shows
		assertEquals("新闻", ((RadioButton) host.findViewById(R.id.radio_button02)).getText().toString());
		assertEquals("产品展示", ((RadioButton) host.findViewById(R.id.radio_button03)).getText().toString());
		assertEquals("最新活动", ((RadioButton) host.findViewById(R.id.radio_button04)).getText().toString());
		// Index 1 of getCompoundDrawables is the top drawable, so the tab shows an icon above its
		// label.
		assertNotNull(((RadioButton) host.findViewById(R.id.radio_button01)).getCompoundDrawables()[1]);
		Activity first = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(first instanceof OnlineMessageActivity);
		assertTrue(TestSupport.texts(first).contains("在线留言"));
	}

	@Test
	public void replyWithoutCoverOpensMainScreenAtOnce() throws Exception {
		// For app 2, LoginActivity starts HostActivity and is finishing without any cover wait
		// being needed.
		Constants.APP_ID = 2;
		LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(HostActivity.class.getName(), startedBy(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void menuButtonShowsTheOtherModulesInTheGrid() throws Exception {
		final HostActivity host = hostWithModules();
		host.findViewById(R.id.main_tab_menu_btn).performClick();
		// The menu content appears after the click. The instanceof check guards the cast before
		// the grid count is read.
		TestSupport.idleUntil("the menu grid", () -> host.getLocalActivityManager().getCurrentActivity() instanceof MenuActivity
				&& ((GridView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.menu_grid)).getCount() > 0);
		GridView grid = (GridView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.menu_grid);
		// The grid holds 11 modules, with 优惠促销 at position 0 and 成功案例 at 10. The fifth radio
		// button is checked, marking the menu tab.
		assertEquals(11, grid.getCount());
		assertEquals("优惠促销", ((MenuGridItemData) grid.getItemAtPosition(0)).itemName);
		assertEquals("成功案例", ((MenuGridItemData) grid.getItemAtPosition(10)).itemName);
		assertTrue(((RadioButton) host.findViewById(R.id.radio_button05)).isChecked());
	}

	@Test
	public void refusalShowsTheServersReason() throws Exception {
		Constants.APP_ID = 99;
		TestSupport.launch(HostActivity.class, new Intent());
		TestSupport.idleUntil("the refusal", () -> "该应用没有可用的模块".equals(ShadowToast.getTextOfLatestToast()));
		// The request count shows the refusal toast followed a real module-list request.
		List<?> asked = TestSupport.received("mobile/applyMenu/list");
		assertTrue(asked.size() > 0);
	}

	@Test
	public void menuRequestThatFailsShowsTheFailure() throws Exception {
		// dropConnections returns a Runnable that restores the network. The finally block runs it,
		// so later tests are not left offline even if the wait times out.
		Runnable network = TestSupport.dropConnections();
		try {
			TestSupport.launch(HostActivity.class, new Intent());
			TestSupport.idleUntil("the failure", () -> "数据请求异常，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			network.run();
		}
	}
}
