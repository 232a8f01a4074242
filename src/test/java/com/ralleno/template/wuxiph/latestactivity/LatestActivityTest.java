/*
 * Covers the latest activities module. The gallery is opened as the host's tab would open it and
 * is considered ready once its first picture has loaded. A picture opens its detail with the
 * activity's phone number. The detail's call button opens the dialer, or only warns when the
 * number is empty. With app 2 the list is refused and the failure view appears in place of the
 * gallery.
 */
package com.ralleno.template.wuxiph.latestactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralleno.common.ctrl.MyGallery;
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

/** Module 3: the gallery of latest activities and the detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class LatestActivityTest {

	@After
	public void restoreApp() {
		// APP_ID is static, so it is reset to keep app 2 from leaking into the next test.
		Constants.APP_ID = 1;
	}

	/** The fourth tab as HostActivity starts it, once its first picture has arrived. */
	private LatestActivityActivity gallery() throws Exception {
		final LatestActivityActivity a = TestSupport.launch(LatestActivityActivity.class,
				new Intent().putExtra("TITLE", "最新活动").putExtra("isFromHost", true));
		// The wait ends only when the first image holds a BitmapDrawable, so the downloaded
		// picture has been set.
		TestSupport.idleUntil("the first thumbnail", () -> firstImage(a).getDrawable() instanceof BitmapDrawable);
		return a;
	}

	private static ImageView firstImage(LatestActivityActivity a) {
		MyGallery g = (MyGallery) a.findViewById(R.id.latest_activity_gallery);
		// Child 0 is the first item view the gallery has laid out.
		return (ImageView) g.getChildAt(0).findViewById(R.id.latest_activity_item_img);
	}

	private LatestDetailActivity detail(String phone) throws Exception {
		// The detail is built from extras alone, so the phone value under test is the only thing
		// that changes between tests.
		return TestSupport.launch(LatestDetailActivity.class, new Intent().putExtra("id", 1)
				.putExtra("title", "春季新品发布会").putExtra("desc", "新品发布会").putExtra("phone", phone));
	}

	@Test
	public void galleryShowsTheActivitiesAndTheirThumbnails() throws Exception {
		LatestActivityActivity a = gallery();
		List<String> texts = TestSupport.texts(a);
		assertEquals("最新活动", texts.get(0));
		assertTrue(texts.contains("春季新品发布会"));
		// The gallery holds 4 activities.
		assertEquals(4, ((MyGallery) a.findViewById(R.id.latest_activity_gallery)).getCount());
		List<JSONObject> asked = TestSupport.received("mobile/activity/list");
		// The list request carries app id 1.
		assertEquals(1, asked.get(asked.size() - 1).getInt("applyId"));
	}

	@Test
	public void tappingAPictureOpensItsDetail() throws Exception {
		LatestActivityActivity a = gallery();
		firstImage(a).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LatestDetailActivity.class.getName(), next.getComponent().getClassName());
		// The phone number is handed to the detail from the list data.
		assertEquals("0510-88880001", next.getStringExtra("phone"));

		final LatestDetailActivity d = TestSupport.launch(LatestDetailActivity.class, next);
		TestSupport.idleUntil("the detail", () -> d.findViewById(R.id.latest_activity_detail_title) != null);
		List<String> texts = TestSupport.texts(d);
		assertTrue(texts.contains("春季新品发布会"));
		assertTrue(texts.contains("新品发布会将展示本季全部新品，到场客户可领取精美礼品一份。"));
		d.findViewById(R.id.latest_activity_detail_back_btn).performClick();
		// Back only finishes the detail; no new activity is started.
		assertTrue(d.isFinishing());
	}

	@Test
	public void callButtonOpensTheDialer() throws Exception {
		final LatestDetailActivity d = detail("0510-88880001");
		TestSupport.idleUntil("the detail", () -> d.findViewById(R.id.latest_activity_detail_call_btn) != null);
		d.findViewById(R.id.latest_activity_detail_call_btn).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0510-88880001", dial.getDataString());
	}

	@Test
	public void callWithoutPhoneOnlyWarns() throws Exception {
		final LatestDetailActivity d = detail("");
		TestSupport.idleUntil("the detail", () -> d.findViewById(R.id.latest_activity_detail_call_btn) != null);
		d.findViewById(R.id.latest_activity_detail_call_btn).performClick();
		// With an empty phone no activity starts, and only a toast appears.
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals("该活动没有联系电话！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedListShowsTheFailureView() throws Exception {
		Constants.APP_ID = 2;
		final LatestActivityActivity a = TestSupport.launch(LatestActivityActivity.class,
				new Intent().putExtra("TITLE", "最新活动").putExtra("isFromHost", true));
		TestSupport.idleUntil("the failure view", () -> TestSupport.texts(a).contains("数据加载失败，请稍后再试！"));
		// The gallery view is gone from the hierarchy, not merely hidden.
		assertNull(a.findViewById(R.id.latest_activity_gallery));
	}
}
