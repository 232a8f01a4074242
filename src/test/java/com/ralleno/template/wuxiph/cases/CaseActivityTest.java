/*
 * Covers the case module: the first page of rows with a load-more footer, the final page replacing
 * the footer, a row opening its detail pager, and the failure view for an app with no cases. Page
 * sizes are read back from the server replacement's log. The module names the screen is opened
 * with are checked against what the screen shows.
 */
package com.ralleno.template.wuxiph.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

/** Module 23: the case list with load-more, and a case's detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseActivityTest {

	/**
	 * APP_ID is static, so a test that switches to app 2 would otherwise leak that choice into the
	 * next test in the same JVM.
	 */
	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	private ListView caseList(CaseActivity activity) throws Exception {
		// Rows arrive after a server round trip, so the count is polled with the looper running.
		TestSupport.idleUntil("the case rows", () -> ((ListView) activity.findViewById(R.id.case_listview)).getCount() > 0);
		return (ListView) activity.findViewById(R.id.case_listview);
	}

	/** Opened from the menu grid, which sends the module's name as TITLE. */
	private CaseActivity launch() throws Exception {
		return TestSupport.launch(CaseActivity.class, new Intent().putExtra("TITLE", "成功案例"));
	}

	@Test
	public void firstPageThenLoadMoreToTheEnd() throws Exception {
		CaseActivity activity = launch();
		ListView list = caseList(activity);
		// The first page leaves one footer, the load-more row.
		assertEquals(1, list.getFooterViewsCount());
		// 7 = 6 case rows from a page of limit 6, plus the footer.
		assertEquals(7, list.getCount());
		assertTrue(TestSupport.texts(activity).contains("成功案例"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("滨湖区政务服务大厅", TestSupport.texts(row).get(0));
		// no thumbnail: the placeholder shows
		assertNotNull(((ImageView) row.findViewById(R.id.case_list_item_img)).getDrawable());
		JSONObject first = TestSupport.received("mobile/case/list").get(0);
		assertEquals(0, first.getInt("start"));
		assertEquals(6, first.getInt("limit"));

		// Position 6 is the footer, just after rows 0 to 5.
		Button more = (Button) list.getAdapter().getView(6, null, list).findViewById(R.id.load_more_btn);
		assertEquals("查看更多", more.getText().toString());
		// The log size before the click lets the wait below pick out the new request.
		int seen = TestSupport.received("mobile/case/list").size();
		more.performClick();
		assertEquals("正在加载中...", more.getText().toString());
		// the page is fetched off the main thread, then shown on it
		TestSupport.awaitRequest("mobile/case/list", seen);
		// 8 = the 6 earlier rows plus 2 more, with the footer gone.
		TestSupport.idleUntil("the last page", () -> list.getCount() == 8);

		assertEquals("数据全部加载完毕,没有更多数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(8, list.getCount());
		assertEquals("宜兴陶瓷产业园", TestSupport.texts(list.getAdapter().getView(7, null, list)).get(0));
		List<JSONObject> asked = TestSupport.received("mobile/case/list");
		JSONObject second = asked.get(asked.size() - 1);
		// The second page starts after the 6 rows already shown and asks for only the 2 left, so
		// start 6 and limit 2.
		assertEquals(6, second.getInt("start"));
		assertEquals(2, second.getInt("limit"));
	}

	@Test
	public void rowOpensItsDetail() throws Exception {
		CaseActivity activity = launch();
		ListView list = caseList(activity);
		// The click goes to the row's inner layout, not the list item, so the row's own listener
		// is what starts the detail.
		list.getAdapter().getView(0, null, list).findViewById(R.id.case_list_item_layout).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaseDetailActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 carries case id 101, which the detail later sends back to the server.
		assertEquals(101, next.getIntExtra("id", -1));

		final CaseDetailActivity detail = TestSupport.launch(CaseDetailActivity.class, next);
		TestSupport.idleUntil("the case page", () -> TestSupport.texts(detail).contains("无锡太湖国际会议中心"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.case_detail_content);
		// This case has a single page in the pager.
		assertEquals(1, pager.getAdapter().getCount());
		List<String> texts = TestSupport.texts(detail);
		assertTrue(texts.contains("案例详情"));
		assertTrue(texts.get(texts.size() - 1).startsWith("会议中心弱电与智能化系统集成"));
		assertNotNull(((ImageView) detail.findViewById(R.id.case_detail_item_img)).getDrawable());
		List<JSONObject> asked = TestSupport.received("mobile/case/detail");
		assertEquals(101, asked.get(asked.size() - 1).getInt("id"));
	}

	@Test
	public void noCasesShowsTheFailureView() throws Exception {
		// With app id 2 the case list request is expected to give no rows, so the screen shows its
		// failure text.
		Constants.APP_ID = 2;
		final CaseActivity activity = launch();
		TestSupport.idleUntil("the failure view", () -> TestSupport.texts(activity).contains("数据加载失败，请稍后再试！"));
	}
}
