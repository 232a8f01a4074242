/*
 * Drives the product module's screens under Robolectric and checks them against the JSON bodies
 * recorded for each request path. The category screen is launched with a title and its list
 * clicked to get the intent for one category. The category screen is also launched directly with a
 * categoryId and title, and its grid or list sub-screen is reached through the group's
 * LocalActivityManager. Checks that depend on loaded data wait through TestSupport.idleUntil.
 * Before a load-more tap, each test notes how many requests the path has seen, so awaitRequest can
 * wait for one more.
 */
package com.ralleno.template.wuxiph.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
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

/** Module 4: the categories, a category's grid and list with its recommendation, load-more. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	/**
	 * Runs after every test, passing or failing, so a test that sets another app id cannot carry
	 * it into the next one.
	 */
	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	/**
	 * Starts a category screen the way the categories list does, with the categoryId and title
	 * extras that its click puts on the intent.
	 */
	private static ProductListActivity category(int id, String title) throws Exception {
		return TestSupport.launch(ProductListActivity.class, new Intent().putExtra("categoryId", id).putExtra("title", title));
	}

	/**
	 * The grid or list screen shown inside the group; it changes when the grid and list buttons
	 * are pressed, so callers look it up again after waiting.
	 */
	private static Activity child(ProductListActivity group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The newest JSON body recorded for the path; throws an index error if none was recorded.
	 */
	private static JSONObject lastReceived(String path) throws Exception {
		List<JSONObject> asked = TestSupport.received(path);
		return asked.get(asked.size() - 1);
	}

	/**
	 * The drawable resource the view's background was created from, which tells a checked button
	 * from an unchecked one.
	 */
	private static int backgroundOf(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void categoriesListedAndOneOpensItsProducts() throws Exception {
		Intent fromHost = new Intent().putExtra("TITLE", "产品展示").putExtra("isFromHost", true);
		final ProductActivity activity = TestSupport.launch(ProductActivity.class, fromHost);
		TestSupport.idleUntil("the categories", () -> activity.findViewById(R.id.product_listview) != null);
		ListView list = (ListView) activity.findViewById(R.id.product_listview);
		// Robolectric does not lay out list rows by itself; populateItems makes the adapter build
		// them so getChildAt and the row texts can be read.
		shadowOf(list).populateItems();
		List<String> texts = TestSupport.texts(activity);
		assertEquals("产品展示", texts.get(0));
		assertTrue(texts.containsAll(List.of("智能家电", "厨卫电器", "新品预告")));
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.product_list_list_item_img);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		// The categories request carries the app id, which is 1 unless a test changes it.
		assertEquals(1, lastReceived("mobile/productCategory/list").getInt("applyId"));

		// Position 1 is the second category, 厨卫电器, whose id from the server is 402.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(402, next.getIntExtra("categoryId", -1));
		assertEquals("厨卫电器", next.getStringExtra("title"));
	}

	@Test
	public void gridShowsFirstPageAndLoadMoreFetchesTheRest() throws Exception {
		final ProductListActivity group = category(401, "智能家电");
		assertTrue(TestSupport.texts(group).contains("智能家电"));
		TestSupport.idleUntil("the grid", () -> child(group).findViewById(R.id.product_list_gridview) != null);
		Activity grid = child(group);
		assertTrue(grid instanceof ProductGridViewActivity);
		// The grid screen is the default, so the grid button starts out checked.
		assertEquals(R.drawable.product_grid_btn_checked, backgroundOf(group, R.id.product_list_grid_btn));
		GridView gridView = (GridView) grid.findViewById(R.id.product_list_gridview);
		// The first page holds six of the category's eight products.
		assertEquals(6, gridView.getAdapter().getCount());
		ImageView big = (ImageView) grid.findViewById(R.id.product_list_big_img);
		assertNotNull(((BitmapDrawable) big.getDrawable()).getBitmap());
		// eight products, one recommendation: the products' total decides
		View more = grid.findViewById(R.id.product_list_gridview_footer_btn);
		assertEquals(View.VISIBLE, more.getVisibility());

		int seen = TestSupport.received("mobile/product/list").size();
		more.performClick();
		// the page is fetched off the main thread, then shown on it
		TestSupport.awaitRequest("mobile/product/list", seen);
		TestSupport.idleUntil("the last page", () -> gridView.getAdapter().getCount() == 8);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("数据全部加载完毕,没有更多数据!", ShadowToast.getTextOfLatestToast());
		// Load-more asks only for the rest: start 6 is the count already shown and limit 2 is 8
		// minus 6, after which the footer is hidden and the all-loaded toast appears.
		JSONObject last = lastReceived("mobile/product/list");
		assertEquals(401, last.getInt("categoryId"));
		assertEquals(6, last.getInt("start"));
		assertEquals(2, last.getInt("limit"));
	}

	@Test
	public void listButtonShowsTheListScreen() throws Exception {
		final ProductListActivity group = category(401, "智能家电");
		TestSupport.idleUntil("the grid", () -> child(group).findViewById(R.id.product_list_gridview) != null);
		group.findViewById(R.id.product_list_list_btn).performClick();
		TestSupport.idleUntil("the list", () -> child(group).findViewById(R.id.product_list_listview) != null);
		Activity listScreen = child(group);
		assertTrue(listScreen instanceof ProductListViewActivity);
		assertEquals(R.drawable.product_list_btn_checked, backgroundOf(group, R.id.product_list_list_btn));
		assertEquals(R.drawable.product_grid_btn, backgroundOf(group, R.id.product_list_grid_btn));
		ListView list = (ListView) listScreen.findViewById(R.id.product_list_listview);
		// On the list screen the load-more button is a footer view; once the last page is in, it
		// is removed and the footer count drops to 0.
		assertEquals(1, list.getFooterViewsCount());
		shadowOf(list).populateItems();
		List<String> texts = TestSupport.texts(listScreen);
		assertTrue(texts.containsAll(List.of("智能空调", "智能电视", "查看更多")));
		// The first page stops short of all eight products, so this one is not yet shown.
		assertTrue(!texts.contains("加湿器"));

		int seen = TestSupport.received("mobile/product/list").size();
		listScreen.findViewById(R.id.load_more_btn).performClick();
		TestSupport.awaitRequest("mobile/product/list", seen);
		TestSupport.idleUntil("the last page", () -> list.getFooterViewsCount() == 0);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("数据全部加载完毕,没有更多数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryWithoutProductsShowsTheFailure() throws Exception {
		final ProductListActivity group = category(403, "新品预告");
		// Category 403 has no products; the recommendation request is still made for it, and the
		// child screen shows the load-failure text.
		TestSupport.idleUntil("the failure", () -> TestSupport.texts(child(group)).contains("数据加载失败，请稍后再试！"));
		assertEquals(403, lastReceived("mobile/productRecommend/list").getInt("categoryId"));
	}

	@Test
	public void appWithoutCategoriesShowsTheFailure() throws Exception {
		// The server returns no categories for app id 99, so the category screen shows the failure
		// text instead of a list.
		Constants.APP_ID = 99;
		final ProductActivity activity = TestSupport.launch(ProductActivity.class, new Intent().putExtra("TITLE", "产品展示"));
		TestSupport.idleUntil("the failure", () -> TestSupport.texts(activity).contains("数据加载失败，请稍后再试！"));
	}
}
