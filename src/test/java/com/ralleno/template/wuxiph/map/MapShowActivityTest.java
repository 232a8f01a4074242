/*
 * Checks that MapShowActivity hands a point to the device's map app as an ACTION_VIEW geo: intent
 * and then finishes. It uses the lon and lat extras when given; otherwise it loads the company
 * position, and when that load is refused it shows a failure text instead. COMP_LON, COMP_LAT and
 * APP_ID are statics, so they are zeroed or reset around every test.
 */
package com.ralleno.template.wuxiph.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Module 51 and the technical support's address: the point goes to the device's map app. */
@RunWith(RobolectricTestRunner.class)
public class MapShowActivityTest {

	/**
	 * The method runs before as well as after each test, so every test starts without a stored
	 * company position.
	 */
	@Before
	@After
	public void clearPosition() {
		Constants.COMP_LON = 0;
		Constants.COMP_LAT = 0;
		Constants.APP_ID = 1;
	}

	/**
	 * The geo URI puts latitude first: lat 31.5 and lon 120.3 give geo:31.5,120.3?q=31.5,120.3.
	 */
	private void assertMapOpened(MapShowActivity map, String geo) {
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(geo, view.getDataString());
		assertTrue(map.isFinishing());
	}

	@Test
	public void givenPointIsHandedToTheMapApp() throws Exception {
		MapShowActivity map = TestSupport.launch(MapShowActivity.class,
				new Intent().putExtra("lon", 120.3).putExtra("lat", 31.5));
		assertMapOpened(map, "geo:31.5,120.3?q=31.5,120.3");
	}

	@Test
	public void withoutAPointTheCompanysPositionIsLoadedAndShown() throws Exception {
		final MapShowActivity map = TestSupport.launch(MapShowActivity.class, new Intent().putExtra("TITLE", "公司地图"));
		// The company position arrives asynchronously, so the wait ends when the activity is
		// finishing, after the map intent has been started.
		TestSupport.idleUntil("the map app", () -> map.isFinishing());
		assertMapOpened(map, "geo:31.492,120.351?q=31.492,120.351");
	}

	@Test
	public void refusedAppShowsTheLoadFailureAndOpensNoMap() throws Exception {
		Constants.APP_ID = 99;
		final MapShowActivity map = TestSupport.launch(MapShowActivity.class, new Intent());
		TestSupport.idleUntil("the failure", () -> TestSupport.texts(map).contains("数据加载失败，请稍后再试！"));
		// After a refusal no intent has been started and the activity stays open with the failure
		// text.
		assertNull(shadowOf(map).getNextStartedActivity());
		assertFalse(map.isFinishing());
	}
}
