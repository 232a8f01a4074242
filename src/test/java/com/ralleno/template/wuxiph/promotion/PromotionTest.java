/*
 * Checks the promotion list and detail screens against the server's data. The list helper launches
 * the list and waits for rendered rows. The detail helper launches any detail intent and waits for
 * text. A row tap yields the intent that the detail test then launches itself, so the id extra
 * links the two screens.
 */
package com.ralleno.template.wuxiph.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Module 53: the promotions and their detail. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private PromotionActivity list() throws Exception {
		final PromotionActivity a = TestSupport.launch(PromotionActivity.class, new Intent().putExtra("TITLE", "优惠促销"));
		// Waits for child views rather than adapter data, because the tests read texts and images
		// from laid-out rows.
		TestSupport.idleUntil("the rows", () -> ((ListView) a.findViewById(R.id.promotion_listview)).getChildCount() > 0);
		return a;
	}

	private PromotionDetailActivity detail(Intent intent) throws Exception {
		final PromotionDetailActivity d = TestSupport.launch(PromotionDetailActivity.class, intent);
		// Waits until the screen shows any text, which holds for both the loaded detail and the
		// failure message, so the unknown-id test can use the same helper.
		TestSupport.idleUntil("the detail", () -> !TestSupport.texts(d).isEmpty());
		return d;
	}

	@Test
	public void listShowsThePromotions() throws Exception {
		PromotionActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.promotion_listview);
		// Five promotions; getCount reads the adapter, not only the rows on screen.
		assertEquals(5, lv.getCount());
		List<String> texts = TestSupport.texts(a);
		assertEquals("优惠促销", texts.get(0));
		assertTrue(texts.contains("全场满200减50"));
		List<String> row = TestSupport.texts(lv.getChildAt(0));
		// Index 1 of a row's texts holds the description and index 2 the end date.
		assertEquals("活动期间全场商品满200元立减50元，可与会员折扣同时使用。", row.get(1));
		assertEquals("2026-06-30", row.get(2));
		ImageView img = (ImageView) lv.getChildAt(0).findViewById(R.id.promotion_list_item_img);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void rowOpensTheDetail() throws Exception {
		PromotionActivity a = list();
		ListView lv = (ListView) a.findViewById(R.id.promotion_listview);
		// The click goes to the row's inner layout, not through the ListView's item click. Row 1
		// is the promotion with id 2.
		lv.getChildAt(1).findViewById(R.id.promotion_list_item_layout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PromotionDetailActivity.class.getName(), next.getComponent().getClassName());

		PromotionDetailActivity d = detail(next);
		List<JSONObject> asked = TestSupport.received("mobile/promotion/detail");
		assertEquals(2, asked.get(asked.size() - 1).getInt("id"));
		List<String> texts = TestSupport.texts(d);
		assertTrue(texts.contains("新客户首单九折"));
		assertTrue(texts.contains("截止时间： 2026-07-15"));
		assertTrue(texts.contains("首次购买的新客户下单即享九折优惠，每位客户限一次。"));
		assertTrue(((ImageView) d.findViewById(R.id.promotion_detail_image)).getDrawable() instanceof BitmapDrawable);
		d.findViewById(R.id.promotion_detail_back_btn).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void unknownIdShowsTheFailureAndTheReason() throws Exception {
		// The server does not know id 404, so the screen shows the generic failure text and the
		// toast carries the server's reason.
		PromotionDetailActivity d = detail(new Intent().putExtra("id", 404));
		assertTrue(TestSupport.texts(d).contains("数据加载失败，请稍后再试！"));
		assertEquals("该促销活动已结束或不存在", ShadowToast.getTextOfLatestToast());
	}
}
