/*
 * Exercises the news module. NewsActivity loads the categories and embeds a NewsBodyActivity for
 * the selected one through its LocalActivityManager; that body pages its news list with start and
 * limit, and shows pictured items in a ViewPager. The helpers wait on the embedded activity's
 * categoryId extra and row count, because switching category replaces the embedded activity and
 * pages load asynchronously. Recorded request bodies show the paging values sent. APP_ID is static
 * and reset after each test.
 */
package com.ralleno.template.wuxiph.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

/** Module 6: categories, a category's list with its picture pager and load-more, the detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	/** The news module as HostActivity opens it in its second tab. */
	private NewsActivity openNews() throws Exception {
		// The isFromHost extra is set as it would be when the module opens inside a host tab.
		Intent it = new Intent().putExtra("TITLE", "新闻").putExtra("isFromHost", true);
		return TestSupport.launch(NewsActivity.class, it);
	}

	/** The embedded category screen once its list of the given category shows. */
	private NewsBodyActivity body(final NewsActivity news, final int categoryId, final int rows) throws Exception {
		// Checking the categoryId extra keeps a body left from the previous category from passing
		// the wait. Rows exclude the load-more footer: 7 adapter items with one footer count as 6.
		TestSupport.idleUntil("the category's list", () -> {
			NewsBodyActivity b = (NewsBodyActivity) news.getLocalActivityManager().getCurrentActivity();
			return b.getIntent().getIntExtra("categoryId", 0) == categoryId && list(b).getAdapter().getCount() - list(b).getFooterViewsCount() == rows;
		});
		return (NewsBodyActivity) news.getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(NewsBodyActivity b) {
		return (ListView) b.findViewById(R.id.news_listview);
	}

	/**
	 * The adapter's count includes footer views, so the footer count is subtracted to get the news
	 * rows.
	 */
	private static int rows(NewsBodyActivity b) {
		return list(b).getAdapter().getCount() - list(b).getFooterViewsCount();
	}

	/** Taps load-more: the page is fetched off the main thread, then shown on it. */
	private static void loadMore(NewsBodyActivity b) throws Exception {
		// Taking the request count before the click lets awaitRequest wait for a new request
		// rather than an earlier one. The wait then ends once the button is enabled.
		final View more = b.findViewById(R.id.load_more_btn);
		int seen = TestSupport.received("mobile/news/list").size();
		more.performClick();
		TestSupport.awaitRequest("mobile/news/list", seen);
		TestSupport.idleUntil("the next page", () -> more.isEnabled());
	}

	@Test
	public void categoriesShownAndFirstOnesListEmbedded() throws Exception {
		NewsActivity news = openNews();
		NewsBodyActivity b = body(news, 1, 6);
		ViewGroup bar = (ViewGroup) news.findViewById(R.id.news_category_body);
		// Each category is a child button of the bar, and the first one starts selected.
		assertEquals(3, bar.getChildCount());
		assertEquals("[公司新闻, 行业动态, 通知公告]", TestSupport.texts(bar).toString());
		assertTrue(bar.getChildAt(0).isSelected());
		// The body is embedded by making its window's decor view the first child of news_body.
		assertTrue(((ViewGroup) news.findViewById(R.id.news_body)).getChildAt(0) == b.getWindow().getDecorView());
		JSONObject asked = last("mobile/newsCategory/list");
		assertEquals(1, asked.getInt("siteId"));
		assertEquals(1, asked.getInt("applyId"));
		JSONObject page = last("mobile/news/list");
		assertEquals(1, page.getInt("categoryId"));
		// The first page is requested from start 0 with a limit of 6.
		assertEquals(0, page.getInt("start"));
		assertEquals(6, page.getInt("limit"));
	}

	@Test
	public void listAndPagerTextsAndPictureOpensItsNews() throws Exception {
		NewsBodyActivity b = body(openNews(), 1, 6);
		List<String> texts = TestSupport.texts(b);
		assertTrue(texts.contains("新产品发布会圆满举行"));
		assertTrue(texts.contains("公司与高校签署合作协议。点击查看详细内容。"));
		// six news of the first page have a picture; the pager takes five
		assertEquals(5, ((ViewGroup) b.findViewById(R.id.news_guide_images)).getChildCount());
		TextView name = (TextView) b.findViewById(R.id.news_image_name);
		assertEquals("新产品发布会圆满举行", name.getText().toString());
		ViewPager pager = (ViewPager) b.findViewById(R.id.news_images);
		// Moving the pager to index 1 changes the caption to that item's name, and clicking that
		// page's image opens the detail with id 102.
		pager.setCurrentItem(1);
		assertEquals("公司荣获年度优秀企业称号", name.getText().toString());
		pager.getChildAt(1).findViewById(R.id.news_pager_item_img).performClick();
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("id", -1));
	}

	@Test
	public void loadMoreAddsTheNextPageAndEndsAtCount() throws Exception {
		NewsBodyActivity b = body(openNews(), 1, 6);
		loadMore(b);
		// After one load-more there are 12 rows and the footer remains. The next request asks for
		// start 12 and limit 2, exactly what is left of 14, which ends at 14 rows, removes the
		// footer and shows the end-of-data toast.
		assertEquals(12, rows(b));
		assertEquals(1, list(b).getFooterViewsCount());
		loadMore(b);
		assertEquals(14, rows(b));
		assertEquals(0, list(b).getFooterViewsCount());
		assertEquals("数据全部加载完毕,没有更多数据!", ShadowToast.getTextOfLatestToast());
		JSONObject page = last("mobile/news/list");
		assertEquals(12, page.getInt("start"));
		assertEquals(2, page.getInt("limit"));
		assertTrue(TestSupport.texts(b).contains("公司官网全新改版上线"));
	}

	@Test
	public void rowOpensTheDetailWithItsId() throws Exception {
		NewsBodyActivity b = body(openNews(), 1, 6);
		// Row 3 is built through the adapter; clicking its layout starts NewsDetailActivity with
		// id 104.
		View row = list(b).getAdapter().getView(3, null, list(b));
		row.findViewById(R.id.news_list_item_layout).performClick();
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(104, next.getIntExtra("id", -1));
	}

	@Test
	public void detailShowsTheNews() throws Exception {
		// The detail is fetched by its id extra. The visible image view shows that this news item
		// has a picture.
		final NewsDetailActivity d = TestSupport.launch(NewsDetailActivity.class, new Intent().putExtra("id", 103));
		TestSupport.idleUntil("the detail", () -> TestSupport.texts(d).contains("第三季度业绩再创新高"));
		List<String> texts = TestSupport.texts(d);
		assertTrue(texts.contains("详情"));
		assertTrue(texts.contains("2013-10-03 09:30:00"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.news_detail_item_img).getVisibility());
		assertEquals(103, last("mobile/news/detail").getInt("id"));
	}

	@Test
	public void unknownNewsShowsTheLoadFailure() throws Exception {
		// An unknown id still sends a detail request, which ends in the failure text.
		final NewsDetailActivity d = TestSupport.launch(NewsDetailActivity.class, new Intent().putExtra("id", 999));
		TestSupport.idleUntil("the failure", () -> TestSupport.texts(d).contains("数据加载失败，请稍后再试！"));
		assertEquals(999, last("mobile/news/detail").getInt("id"));
	}

	@Test
	public void categoryWithoutPicturesHidesThePagerAndStillLoadsMore() throws Exception {
		NewsActivity news = openNews();
		body(news, 1, 6);
		Button second = (Button) ((ViewGroup) news.findViewById(R.id.news_category_body)).getChildAt(1);
		// Clicking the second category selects it at once. Its body then replaces the first one,
		// and body(news, 2, 6) waits for that. It has no pictures, so the pager layout is GONE,
		// and a single load-more reaching 8 rows ends the list.
		second.performClick();
		assertTrue(second.isSelected());
		NewsBodyActivity b = body(news, 2, 6);
		assertEquals(View.GONE, b.findViewById(R.id.news_images_layout).getVisibility());
		loadMore(b);
		assertEquals(8, rows(b));
		assertEquals(0, list(b).getFooterViewsCount());
		assertEquals("数据全部加载完毕,没有更多数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedCategoriesShowTheReason() throws Exception {
		Constants.APP_ID = 99;
		openNews();
		// The reason comes from the categories request, so the test polls for the toast.
		TestSupport.idleUntil("the refusal", () -> "暂无新闻分类".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the latest body recorded for a path. With none recorded, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static JSONObject last(String path) throws Exception {
		List<JSONObject> got = TestSupport.received(path);
		return got.get(got.size() - 1);
	}
}
