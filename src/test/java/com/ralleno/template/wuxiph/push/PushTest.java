/*
 * Runs the push feature end to end under Robolectric. A notification is sent to the push server
 * over HTTP and NotificationService fetches it for the device. The tests then check the stored
 * row, the system notification, the list, the detail and the settings. The tests and the app share
 * the notification_info table, read and written here through DatabaseHelper, and the
 * template_preference store, which decides whether pushes are shown. A started service is kept in
 * a field so it can be destroyed after the test, and Constants.IMEI is restored then because one
 * test replaces it.
 */
package com.ralleno.template.wuxiph.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.common.db.DatabaseHelper;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;
import com.ralleno.template.wuxiph.main.HostActivity;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push: the service's fetch, the receiver's rules, the system notification, the list, the detail, the settings. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Saved at construction so the teardown can restore the static IMEI that a test overwrites.
	 */
	private final String imei = Constants.IMEI;
	/**
	 * Set only by tests that create the service; otherwise it stays null, which the teardown
	 * checks.
	 */
	private ServiceController<NotificationService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
		Constants.IMEI = imei;
	}

	/** Sends a notification for app 1 to one device through the push server; returns its id. */
	private static String send(String title, String message, String to) throws Exception {
		JSONObject body = new JSONObject().put("title", title).put("message", message)
				.put("image", "push.png").put("uri", "1").put("to", to);
		String reply = HttpUtils.getHttpString("http://push.example:8088/Androidpn/notification.do?action=send", body.toString());
		// The reply's object.id is the notification id that the stored row and the detail intent
		// later carry.
		return new JSONObject(reply).getJSONObject("object").getString("id");
	}

	private void receivePush(String yesNo) {
		// A 0:00 to 23:59 window covers the whole day, so with Y the time setting never stops the
		// notification from being shown.
		context.getSharedPreferences("template_preference", Context.MODE_PRIVATE).edit()
				.putString("receivePush", yesNo).putString("startTime", "0:00").putString("endTime", "23:59").commit();
	}

	private void insertRow(String id, String title, String time) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// Rows start with status 0, the unread state the other checks expect.
		db.execSQL("INSERT INTO notification_info (notification_id, title, time, status) VALUES (?, ?, ?, 0)", new Object[] {id, title, time});
		db.close();
	}

	/** The row's status, or -1 when there is none. */
	private int status(String id) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT status FROM notification_info WHERE notification_id = ?", new String[] {id});
		int s = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		// Each call opens and closes its own database handle, so idleUntil can poll it repeatedly.
		db.close();
		return s;
	}

	private static NotificationInfoListAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.notification_info_lvi);
		// The ListView wraps its adapter once a header or footer is added; unwrapping gives the
		// activity's own adapter, whose positions start at 0 with no header.
		return (NotificationInfoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void sentNotificationReachesListAndSystemNotificationOpensDetail() throws Exception {
		receivePush("Y");
		HostActivity host = TestSupport.launch(HostActivity.class, new Intent());
		// Launching the host starts NotificationService, and the test builds the service from that
		// same intent rather than starting it on its own.
		Intent started = shadowOf(host.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		String id = send("新品上市", "春季新品今日上市", Constants.IMEI);
		// The notification is sent before the service is created, so the service's first fetch can
		// pick it up.
		service = Robolectric.buildService(NotificationService.class, started).create();

		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.idleUntil("the system notification", () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals("新品上市", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("春季新品今日上市", n.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("NOTIFICATION_ID"));
		// The row is stored as unread even though the system notification was shown.
		assertEquals(0, status(id));

		final NotificationInfoActivity list = TestSupport.launch(NotificationInfoActivity.class,
				new Intent().putExtra("TITLE", "推送消息"));
		TestSupport.idleUntil("the list", () -> TestSupport.texts(list).contains("新品上市"));
		assertEquals("推送消息", ((TextView) list.findViewById(R.id.notification_info_title_txt)).getText().toString());
	}

	@Test
	public void withReceivePushOffTheNotificationIsStoredNotShown() throws Exception {
		receivePush("N");
		// A fresh device id per run, so the notification is addressed to this test alone; the
		// teardown puts the shared IMEI back.
		Constants.IMEI = "push-" + UUID.randomUUID();
		final String id = send("维护通知", "今晚系统维护", Constants.IMEI);
		service = Robolectric.buildService(NotificationService.class).create();
		// Status 0 shows the row was stored; with receivePush N it is stored but not posted to the
		// notification manager.
		TestSupport.idleUntil("the stored row", () -> status(id) == 0);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		// The service records, under push_preferences, the device id it fetched for.
		assertEquals(Constants.IMEI, context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE).getString("DEVICE_ID", ""));
	}

	@Test
	public void listPagesNewestFirstAndDeletesAfterConfirming() throws Exception {
		// Twelve rows with ascending seconds, so p12 is the newest and 消息12 heads the list.
		for (int i = 1; i <= 12; i++) {
			insertRow("p" + i, String.format("消息%02d", i), String.format("2013-06-01 10:00:%02d", i));
		}
		final NotificationInfoActivity activity = TestSupport.launch(NotificationInfoActivity.class, new Intent());
		// The first page holds ten of the twelve rows.
		TestSupport.idleUntil("the first page", () -> rows(activity).getCount() == 10);
		ListView list = (ListView) activity.findViewById(R.id.notification_info_lvi);
		assertEquals("消息12", ((NotificationInfoListItemData) rows(activity).getItem(0)).getTitle());
		final TextView more = (TextView) activity.findViewById(R.id.loadMoreButton);
		assertEquals(View.VISIBLE, more.getVisibility());

		// a tap within 800 ms of an earlier one, in any screen, is ignored
		Thread.sleep(800);
		more.performClick();
		// The footer's text changes at once, before the page arrives.
		assertEquals("正在加载中...", more.getText().toString());
		// the page is read off the main thread and joins the list on it, when the list is told
		TestSupport.awaitPost(() -> rows(activity).getCount() != 10);
		// Right after the wait the adapter still reports ten, so the new rows are not counted
		// until the list is notified on the main thread.
		assertEquals(10, rows(activity).getCount());
		// The footer turns invisible once no rows remain; the 12 rows then run oldest last, with
		// 消息01 at index 11.
		TestSupport.idleUntil("the second page", () -> more.getVisibility() == View.INVISIBLE);
		assertEquals(12, rows(activity).getCount());
		assertEquals("消息01", ((NotificationInfoListItemData) rows(activity).getItem(11)).getTitle());

		// getView builds row 0's view directly, because its delete button is not reached through
		// item clicks.
		rows(activity).getView(0, null, list).findViewById(R.id.notification_info_list_item_delete).performClick();
		TestSupport.idleUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil("the row removed", () -> rows(activity).getCount() == 11);
		// Deleting the newest row moves 消息11 to the top and takes the count from 12 to 11; the
		// database delete is awaited on its own just after.
		assertEquals("消息11", ((NotificationInfoListItemData) rows(activity).getItem(0)).getTitle());
		TestSupport.idleUntil("the row deleted", () -> status("p12") == -1);
	}

	@Test
	public void tappedRowShowsReadAndDetailLoadsAndMarksItRead() throws Exception {
		// Addressed to a device id that no service here fetches for, so the row is inserted by
		// hand and only the detail's server lookup uses the id.
		final String id = send("展会邀请", "诚邀您参加本月展会", "device-none");
		insertRow(id, "展会邀请", "2013-06-02 09:00:00");
		final NotificationInfoActivity activity = TestSupport.launch(NotificationInfoActivity.class, new Intent());
		TestSupport.idleUntil("the list", () -> rows(activity).getCount() > 0);
		ListView list = (ListView) activity.findViewById(R.id.notification_info_lvi);

		// Position 1 is past the list's single header, so it maps to adapter row 0.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("NOTIFICATION_ID"));
		// The row shows as read in the adapter at once, before the detail screen runs.
		assertEquals(1, ((NotificationInfoListItemData) rows(activity).getItem(0)).getStatus());

		final NotificationDetailActivity detail = TestSupport.launch(NotificationDetailActivity.class, open);
		TestSupport.idleUntil("the detail", () -> TestSupport.texts(detail).contains("展会邀请"));
		assertTrue(TestSupport.texts(detail).contains("诚邀您参加本月展会"));
		assertNotNull(((ImageView) detail.findViewById(R.id.notification_detail_image_imgView)).getDrawable());
		// Opening the detail writes status 1 to the table and reports to the server through
		// mobile/push/update with the push id.
		assertEquals(1, status(id));
		List<JSONObject> updates = TestSupport.received("mobile/push/update");
		assertEquals(id, updates.get(updates.size() - 1).getString("pushId"));
	}

	@Test
	public void detailOfUnknownNotificationShowsFailure() throws Exception {
		TestSupport.launch(NotificationDetailActivity.class, new Intent().putExtra("NOTIFICATION_ID", "no-such-push"));
		// An unknown id gets the server's reason as a toast.
		TestSupport.idleUntil("the server's reason", () -> "该推送消息不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsTurnPushOnAndRefuseStartNotBeforeEnd() throws Exception {
		final NotificationSettingActivity activity = TestSupport.launch(NotificationSettingActivity.class, new Intent());
		TestSupport.idleUntil("the settings", () -> activity.findViewById(R.id.notification_setting_switch_btn) != null);
		View timeRow = activity.findViewById(R.id.notification_setting_time_ll);
		// Pushes start off here, so the time row stays hidden until the switch turns them on and
		// stores Y.
		assertEquals(View.INVISIBLE, timeRow.getVisibility());
		activity.findViewById(R.id.notification_setting_switch_btn).performClick();
		assertEquals(View.VISIBLE, timeRow.getVisibility());
		assertEquals("Y", context.getSharedPreferences("template_preference", Context.MODE_PRIVATE).getString("receivePush", ""));

		activity.findViewById(R.id.notification_setting_starttime_txt).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A start of 22:00 is not before the stored end time, so the toast appears and startTime
		// keeps its 9:00 value.
		picker.updateTime(22, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("起始时间不能大于等于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("9:00", context.getSharedPreferences("template_preference", Context.MODE_PRIVATE).getString("startTime", ""));
	}
}
