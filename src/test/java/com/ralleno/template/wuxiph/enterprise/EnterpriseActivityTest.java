/*
 * Covers the enterprise description module. Several entries appear as buttons that open a detail
 * pager, and the tests check that the id and title reach that pager. A single entry skips the list
 * and opens its detail at once. A detail with no child pages shows the failure view. The app id is
 * switched to reach the single-entry answer and restored after each test.
 */
package com.ralleno.template.wuxiph.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Module 43: the description entries as buttons, and an entry's pages. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseActivityTest {

	@After
	public void restoreApp() {
		// APP_ID is static, so it is reset to keep app 2 from leaking into the next test.
		Constants.APP_ID = 1;
	}

	private EnterpriseActivity launch() throws Exception {
		return TestSupport.launch(EnterpriseActivity.class, new Intent().putExtra("TITLE", "企业简介"));
	}

	private Intent startedBy(final EnterpriseActivity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The assignment inside the lambda keeps the Intent that made the condition true, since a
		// second poll would return the next started activity instead.
		TestSupport.idleUntil("the detail to be started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void entriesAsButtonsThenADetailsPages() throws Exception {
		final EnterpriseActivity activity = launch();
		TestSupport.idleUntil("the entries", () -> ((ListView) activity.findViewById(R.id.enterprise_listview)).getCount() > 0);
		ListView list = (ListView) activity.findViewById(R.id.enterprise_listview);
		// Three entries and nothing started yet: a list of more than one entry waits for a tap.
		assertEquals(3, list.getCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("企业文化", TestSupport.texts(list.getAdapter().getView(1, null, list)).get(0));
		// The tap goes to the row's button, so that button's listener is what starts the detail.
		list.getAdapter().getView(0, null, list).findViewById(R.id.enterprise_list_item_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnterpriseDetailActivity.class.getName(), next.getComponent().getClassName());
		// Entry 0 carries id 201, and its title travels with it.
		assertEquals(201, next.getIntExtra("id", -1));
		assertEquals("公司简介", next.getStringExtra("title"));

		final EnterpriseDetailActivity detail = TestSupport.launch(EnterpriseDetailActivity.class, next);
		TestSupport.idleUntil("the first page", () -> TestSupport.texts(detail).contains("公司成立于2005年，专注于智能化系统集成与软件开发。"));
		assertTrue(TestSupport.texts(detail).contains("公司简介"));
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.enterprise_detail_content);
		// The detail has 3 pages, so index 2 below is the last page.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// The looper must run before the page at index 2 is built and its text can be read.
		TestSupport.idleUntil("the last page", () -> TestSupport.texts(detail).contains("服务客户遍及江苏、浙江、上海等地。"));
		List<JSONObject> asked = TestSupport.received("mobile/description/detail");
		assertEquals(201, asked.get(asked.size() - 1).getInt("id"));
	}

	@Test
	public void singleEntryOpensItsDetailAtOnce() throws Exception {
		// With app id 2 the list has one entry, 204 "关于我们", and its detail starts without a tap.
		Constants.APP_ID = 2;
		Intent next = startedBy(launch());
		assertEquals(EnterpriseDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(204, next.getIntExtra("id", -1));
		assertEquals("关于我们", next.getStringExtra("title"));
	}

	@Test
	public void detailWithoutChildrenShowsTheFailureView() throws Exception {
		// Entry 203 is opened directly, without the list, with an id whose detail has no child
		// pages.
		final EnterpriseDetailActivity detail = TestSupport.launch(EnterpriseDetailActivity.class,
				new Intent().putExtra("id", 203).putExtra("title", "发展历程"));
		TestSupport.idleUntil("the failure view", () -> TestSupport.texts(detail).contains("数据加载失败，请稍后再试！"));
	}
}
