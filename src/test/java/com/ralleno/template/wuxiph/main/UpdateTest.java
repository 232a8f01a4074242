/*
 * Checks the update prompt HostActivity raises after it queries mobile/newVersions with the
 * current package name and app id. Accepting the prompt downloads the newer package to external
 * storage, whose state ShadowEnvironment controls, and then verifies it. After each test, APP_ID
 * is reset, storage is unmounted and the saved file is deleted so nothing leaks between tests.
 */
package com.ralleno.template.wuxiph.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ralleno.common.utils.Constants;
import com.ralleno.template.wuxiph.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check at start: 软件更新 when the server holds a newer package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * This is where the download is expected to be written; tests compare its bytes and delete it.
	 */
	private final File saved = new File("/mnt/sdcard/ralleno/wuxiph1.1.apk");

	@After
	public void restore() {
		Constants.APP_ID = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		saved.delete();
	}

	/**
	 * Any alert dialog is accepted here, because at launch for app 1 the update prompt is the one
	 * shown.
	 */
	private AlertDialog offered() throws Exception {
		TestSupport.launch(HostActivity.class, new Intent());
		TestSupport.idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void dialogNamesBothVersions() throws Exception {
		AlertDialog dialog = offered();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("当前版本：1.0，发现新版本：1.1，是否更新？", shadowOf(dialog).getMessage().toString());
		List<JSONObject> asked = TestSupport.received("mobile/newVersions");
		JSONObject sent = asked.get(asked.size() - 1);
		// The query names the current package, 1.0.apk, together with the app id; the dialog pairs
		// 1.0 with the newer 1.1.
		assertEquals("1.0.apk", sent.getString("apkName"));
		assertEquals(1, sent.getInt("applyId"));
	}

	@Test
	public void noDialogWhenTheNewestIsTheCurrentVersion() throws Exception {
		Constants.APP_ID = 31;
		final HostActivity host = TestSupport.launch(HostActivity.class, new Intent());
		TestSupport.idleUntil("the tabs", () -> host.getLocalActivityManager().getCurrentActivity() != null);
		// the check runs on its own thread: wait for its request, then for its answer to be handled
		TestSupport.idleUntil("the version check", () -> {
			List<JSONObject> asked = TestSupport.received("mobile/newVersions");
			return asked.get(asked.size() - 1).getInt("applyId") == 31;
		});
		// The sleep gives the check's thread time to hand back its answer after the request is
		// recorded. Idling the main looper then runs that handling, so a null dialog means none
		// was offered rather than none yet.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateDownloadsThePackageAndRefusesItsSignature() throws Exception {
		// Mounting storage lets the download run. Deleting the file first makes the byte
		// comparison reflect this run only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		saved.delete();
		offered().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil("the refusal", () -> "安装包校验失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file matches the package under stubs/packages byte for byte, so the
		// verification refusal comes after a complete download.
		assertArrayEquals(Files.readAllBytes(new File("stubs/packages/wuxiph1.1.apk").toPath()), Files.readAllBytes(saved.toPath()));
		List<JSONObject> asked = TestSupport.received("mobile/newVersions/get");
		assertEquals("wuxiph1.1.apk", asked.get(asked.size() - 1).getString("apkName"));
	}

	@Test
	public void updateWithoutSdCardSaysSo() throws Exception {
		// Storage is not mounted here, so accepting the update only shows the SD card toast and
		// writes nothing.
		offered().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil("the toast", () -> "您没有安装SD卡！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(saved.exists());
	}
}
