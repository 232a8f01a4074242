/*
 * Checks the technical-support screen: the company details from the server, the dial dialog with
 * its yes and no buttons, and the map intent for the address. open waits for the company name
 * view. callDialog taps the call button and returns the CustomDialog it shows. Tests that change
 * the static Constants.APP_ID rely on the teardown to set it back to 1.
 */
package com.ralleno.template.wuxiph.technicalSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ralleno.common.ctrl.CustomDialog;
import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;
import com.ralleno.template.wuxiph.map.MapShowActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Technical support: the company's details, the call dialog, the map. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalActivityTest {

	@After
	public void restoreApp() {
		Constants.APP_ID = 1;
	}

	private TechnicalActivity open() throws Exception {
		final TechnicalActivity a = TestSupport.launch(TechnicalActivity.class, new Intent().putExtra("TITLE", "技术支持"));
		// Waits for the name view, which is not found until the company has loaded.
		TestSupport.idleUntil("the company", () -> a.findViewById(R.id.technical_name) != null);
		return a;
	}

	private Dialog callDialog(TechnicalActivity a) {
		a.findViewById(R.id.technical_call_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails the test here if the tap showed some other dialog or none.
		assertTrue(d instanceof CustomDialog && d.isShowing());
		return d;
	}

	@Test
	public void showsTheCompanysDetails() throws Exception {
		TechnicalActivity a = open();
		List<String> texts = TestSupport.texts(a);
		assertTrue(texts.contains("技术支持"));
		assertTrue(texts.contains("无锡示例科技有限公司"));
		assertTrue(texts.contains("联系电话: 400-826-5190"));
		assertTrue(texts.contains("示例公司地址: 无锡市新区长江路7号"));
	}

	@Test
	public void callDialogConfirmedCallsTheNumber() throws Exception {
		TechnicalActivity a = open();
		Dialog d = callDialog(a);
		List<String> texts = TestSupport.texts(d.getWindow().getDecorView());
		assertTrue(texts.contains("拨号提示"));
		assertTrue(texts.contains("是否拨打 400-826-5190 号码? 运营商会收取一定的费用。"));
		d.findViewById(R.id.custom_dialog_yes_btn).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the shown one with its dashes removed, so 400-826-5190 becomes
		// 4008265190, and the dialog closes once the call starts.
		assertEquals("tel:4008265190", call.getDataString());
		assertFalse(d.isShowing());
	}

	@Test
	public void callDialogCancelledCallsNothing() throws Exception {
		TechnicalActivity a = open();
		Dialog d = callDialog(a);
		d.findViewById(R.id.custom_dialog_no_btn).performClick();
		assertFalse(d.isShowing());
		// Cancelling is checked by the absence of any started activity, not only by the dialog
		// closing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void addressOpensTheMapAtTheCompany() throws Exception {
		TechnicalActivity a = open();
		a.findViewById(R.id.technical_address_btn).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
		// The coordinates are doubles, so they are compared with a 1e-9 tolerance.
		assertEquals(120.351, map.getDoubleExtra("lon", 0), 1e-9);
		assertEquals(31.492, map.getDoubleExtra("lat", 0), 1e-9);
	}

	@Test
	public void noPhoneNumberTellsTheUserInsteadOfDialling() throws Exception {
		// App 2's company has no phone number, so the call button shows a toast and never opens
		// the dialog.
		Constants.APP_ID = 2;
		TechnicalActivity a = open();
		a.findViewById(R.id.technical_call_btn).performClick();
		assertEquals("获取电话号码失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusalShowsTheLoadFailure() throws Exception {
		// The server refuses app id 99, so the screen shows the load-failure text rather than the
		// details.
		Constants.APP_ID = 99;
		final TechnicalActivity a = TestSupport.launch(TechnicalActivity.class, new Intent().putExtra("TITLE", "技术支持"));
		TestSupport.idleUntil("the failure", () -> TestSupport.texts(a).contains("数据加载失败，请稍后再试！"));
	}
}
