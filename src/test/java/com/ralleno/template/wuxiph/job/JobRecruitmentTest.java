/*
 * Covers the job module. The tests follow the list's first page of 5, a load-more that fetches off
 * the main thread and is applied only when the looper runs, the last page hiding the button, and a
 * failed load-more that keeps the button and later asks for the same page again. They also check
 * that a row opens the job's detail, which opens the application form with the same position and
 * id. Footer rows are subtracted so that counts are of jobs only.
 */
package com.ralleno.template.wuxiph.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Module 48: the job list with load-more, a row opening the detail, the detail opening the form. */
@RunWith(RobolectricTestRunner.class)
public class JobRecruitmentTest {

	private static int jobs(ListView list) {
		// The footer is left out, so 5 means five jobs whatever footer is attached.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static JobRecruitmentActivity firstPage() throws Exception {
		final JobRecruitmentActivity activity = TestSupport.launch(JobRecruitmentActivity.class,
				new Intent().putExtra("TITLE", "人才招聘"));
		// Only the list being inflated is awaited; the rows are counted in the test itself.
		TestSupport.idleUntil("the first page", () -> activity.findViewById(R.id.job_recruitment_lvi) != null);
		return activity;
	}

	@Test
	public void firstPageThenLoadMoreUntilTheLastPage() throws Exception {
		final JobRecruitmentActivity activity = firstPage();
		final ListView list = (ListView) activity.findViewById(R.id.job_recruitment_lvi);
		final TextView more = (TextView) activity.findViewById(R.id.loadMoreButton);
		assertEquals(5, jobs(list));
		assertEquals(View.VISIBLE, more.getVisibility());
		List<String> row = TestSupport.texts(list.getAdapter().getView(0, null, list));
		assertEquals("软件工程师", row.get(0));
		// The count is shown with a label and a unit, so the whole string is compared.
		assertEquals("招聘人数： 3 人", row.get(1));
		// Long content is cut short and ends with the ······ marker.
		assertTrue(row.get(2).endsWith("······"));
		assertEquals("工作地点： 无锡市滨湖区", row.get(3));

		// a tap within 800 ms of an earlier one, in any screen, is ignored
		Thread.sleep(800);
		more.performClick();
		assertEquals("正在加载中...", more.getText().toString());
		// the page is fetched off the main thread and joins the list on it, when the list is told
		TestSupport.awaitPost(() -> jobs(list) != 5);
		// Still 5, because the fetched page waits in a posted task.
		assertEquals(5, jobs(list));
		// The button text returning to "查看更多" shows that the posted result has been applied.
		TestSupport.idleUntil("the second page", () -> "查看更多".contentEquals(more.getText()));
		// Position 6 is the second job of the second page.
		assertEquals("仓库管理员", ((JobRecruitmentListItemData) list.getItemAtPosition(6)).getName());
		// the server gives this job no content: its row shows none
		TextView content = (TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.job_recruitment_list_item_content_txt);
		assertEquals("", content.getText().toString());
		// The button is hidden once a page comes back with the last jobs.
		assertEquals(View.INVISIBLE, more.getVisibility());
		List<JSONObject> asked = TestSupport.received("mobile/recruitment/list");
		JSONObject last = asked.get(asked.size() - 1);
		// start 5 skips the first page, and limit 5 is the page size again.
		assertEquals(5, last.getInt("start"));
		assertEquals(5, last.getInt("limit"));

		// Row 1 is 销售经理, job 302, which the detail and form tests use.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobRecruitmentDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("销售经理", next.getStringExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_POSITION));
		assertEquals(302, next.getIntExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_ID, 0));
	}

	@Test
	public void failedLoadMoreKeepsTheButtonAndAsksForTheSamePageAgain() throws Exception {
		final JobRecruitmentActivity activity = firstPage();
		final ListView list = (ListView) activity.findViewById(R.id.job_recruitment_lvi);
		final TextView more = (TextView) activity.findViewById(R.id.loadMoreButton);
		Thread.sleep(800);
		// Requests now go to a socket that hangs up, so the load-more request fails the way a
		// dropped network does.
		Runnable network = TestSupport.dropConnections();
		try {
			more.performClick();
			// Both the error toast and the restored button text are awaited, so the failure has
			// been fully handled before the network is restored.
			TestSupport.idleUntil("the failure", () -> "数据请求异常，请稍后再试！".equals(ShadowToast.getTextOfLatestToast())
					&& "查看更多".contentEquals(more.getText()));
		} finally {
			// This sits in finally so that the real server is restored even if the wait times out.
			network.run();
		}
		assertEquals(5, jobs(list));
		assertEquals(View.VISIBLE, more.getVisibility());

		// The earlier click is more than 800 ms back, so this one is not ignored.
		Thread.sleep(800);
		more.performClick();
		// 7 = the 5 shown plus 2 on the second page.
		TestSupport.idleUntil("the second page", () -> jobs(list) == 7);
		List<JSONObject> asked = TestSupport.received("mobile/recruitment/list");
		// The retry asks from 5 again, so the failed page was not counted as loaded.
		assertEquals(5, asked.get(asked.size() - 1).getInt("start"));
	}

	@Test
	public void detailShowsTheJobAndOpensTheForm() throws Exception {
		// The detail is opened straight from the extras the list would send, without the list.
		Intent fromList = new Intent().putExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_POSITION, "销售经理")
				.putExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_ID, 302);
		final JobRecruitmentDetailActivity detail = TestSupport.launch(JobRecruitmentDetailActivity.class, fromList);
		TestSupport.idleUntil("the detail", () -> detail.findViewById(R.id.job_recruitment_detail_position_txt) != null);
		List<String> shown = TestSupport.texts(detail);
		assertTrue(shown.contains("销售经理"));
		assertTrue(shown.contains("招聘人数： 2 人"));
		assertTrue(shown.contains("负责华东地区客户的开发与维护，完成公司下达的销售任务。"));
		assertTrue(shown.contains("工作地点： 无锡市新区"));

		detail.findViewById(R.id.job_recruitment_detail_myapplication_btn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(JobApplicationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("销售经理", next.getStringExtra("JOB_RECRUITMENT_ITEM_POSITION"));
		assertEquals(302, next.getIntExtra("JOB_RECRUITMENT_ITEM_ID", 0));
	}
}
