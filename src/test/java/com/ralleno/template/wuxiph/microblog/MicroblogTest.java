/*
 * Launches MicroblogActivity for the app in APP_ID and checks the post list it fills from
 * mobile/microblog/list. It also checks the failure view and the server's toast when that request
 * is refused. APP_ID is static and reset to 1 after each test.
 */
package com.ralleno.template.wuxiph.microblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Microblog: the company's posts, and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class MicroblogTest {

	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	@Test
	public void postsShowNewestFirstWithTheirTimes() throws Exception {
		final MicroblogActivity activity = TestSupport.launch(MicroblogActivity.class, new Intent().putExtra("TITLE", "企业微博"));
		// Waits for exactly three rows, the full reply for app 1, before any row views are built.
		TestSupport.idleUntil("the posts", () -> ((ListView) activity.findViewById(R.id.weibo_list)).getCount() == 3);
		ListView list = (ListView) activity.findViewById(R.id.weibo_list);
		assertEquals("企业微博", ((TextView) activity.findViewById(R.id.textTittle)).getText().toString());
		// Rows are built straight from the adapter with no recycled view, so their texts can be
		// read without a layout pass. Row 0 is the newest post and row 2 the oldest, each with its
		// time shown to the minute.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("新品发布会将于下周在无锡举行，欢迎各位朋友莅临。", ((TextView) first.findViewById(R.id.weibo_content_text)).getText().toString());
		assertEquals("2013-05-20 10:30", ((TextView) first.findViewById(R.id.weibo_time_text)).getText().toString());
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("2013-03-12 16:40", ((TextView) last.findViewById(R.id.weibo_time_text)).getText().toString());
	}

	@Test
	public void refusalShowsTheFailureView() throws Exception {
		Constants.APP_ID = 99;
		final MicroblogActivity activity = TestSupport.launch(MicroblogActivity.class, new Intent().putExtra("TITLE", "企业微博"));
		// Both the failure view and the server's reason as a toast appear, and the request count
		// shows that a request was really sent.
		TestSupport.idleUntil("the failure view", () -> TestSupport.texts(activity).contains("数据加载失败，请稍后再试！"));
		assertEquals("该应用没有开通企业微博", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.received("mobile/microblog/list").size() > 0);
	}
}
