/*
 * Handles the show-notification broadcast by saving or refreshing the pushed notification in the
 * local notification_info table. It then raises a system notification only when four conditions
 * hold: the user has opted in, the current time falls within the saved daily window, the push
 * switcher preference is 0, and the broadcast's URI extra matches this app's id. The opt-in flag
 * and the window are the values written by the settings screen.
 */
package com.ralleno.template.wuxiph.push;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralleno.common.db.DatabaseHelper;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public final class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOGTAG, "NotificationReceiver.onReceive()...");
		
		String action = intent.getAction();
		Log.d(LOGTAG, "action=" + action);

		// 是否打开推送
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"push_preferences",
				 Context.MODE_PRIVATE);
		
		// With these defaults, a user who has never opened the settings screen gets no visible
		// notifications, because receivePush starts as N.
		SharedPreferences template_sharedPrefs = context.getSharedPreferences("template_preference",  Context.MODE_PRIVATE); 
		String receivePush = template_sharedPrefs.getString("receivePush", "N");
		//推送时间
		String startTime = template_sharedPrefs.getString("startTime", "9:00");
		String endTime = template_sharedPrefs.getString("endTime", "21:00");
		
		boolean getPush = false;
		
		// The current time is formatted to HH:mm and parsed back so it lands on the same base day
		// as the parsed start and end. For example, 14:30 with a window of 9:00 to 21:00 gives
		// start <= now <= end, and both bounds are inclusive.
		SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm");
		try {
			Date time = new Date();
			String strTime = inputTimeFormat.format(time);
			long longTime = inputTimeFormat.parse(strTime).getTime();
			long longSTime = inputTimeFormat.parse(startTime).getTime();
			long longETime = inputTimeFormat.parse(endTime).getTime();
			
			if(receivePush.equalsIgnoreCase("Y") && longTime >= longSTime && longTime <= longETime){
				getPush = true;
			}
		} catch (Exception e) {
			getPush = false;
		}
		
		//推送开关
		int switcher = sharedPrefs.getInt(
				"push_switcher",
				0);
		
		if (NotificationService.ACTION_SHOW_NOTIFICATION.equals(action)) {

			String notificationId = intent
					.getStringExtra("NOTIFICATION_ID");
			String notificationApiKey = intent
					.getStringExtra("NOTIFICATION_API_KEY");
			String notificationTitle = intent
					.getStringExtra("NOTIFICATION_TITLE");
			String notificationMessage = intent
					.getStringExtra("NOTIFICATION_MESSAGE");
			String appId = intent.getStringExtra("NOTIFICATION_URI");
			
			Log.d(LOGTAG, "notificationId=" + notificationId);
			Log.d(LOGTAG, "notificationApiKey=" + (notificationApiKey == null ? null : "***"));
			Log.d(LOGTAG, "notificationTitle=" + notificationTitle);
			Log.d(LOGTAG, "notificationMessage=" + notificationMessage);
			
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				String tag_id = null;
				try {
					String[] columns = { "notification_id" };
					String[] parms = { notificationId };
					// If several rows match, the loop leaves tag_id holding the last one; if none
					// match, it stays null.
					Cursor result = db.query(
							"notification_info", columns,
							"notification_id = ?", parms, null, null, null);
					result.moveToFirst();
					while (!result.isAfterLast()) {
						tag_id = result.getString(0);
						result.moveToNext();
					}
					result.close();

					// A new id is inserted as unread (status 0). A repeated id overwrites the
					// title and time and resets the row to unread, so one row per id is kept.
					if (StringUtils.isBlank(tag_id)) {
						ContentValues values = new ContentValues();
						values.put("notification_id", notificationId);
						values.put("title", notificationTitle);
						values.put("time", DateUtil.getTime());
						values.put("status", 0);
						db.insert("notification_info", null,
								values);
					} else {
						db.execSQL("UPDATE notification_info"
								+ " SET title = ?"
								+ ",time = ?"
								+ ",status = '0' " + "WHERE notification_id = ?",
								new Object[] { notificationTitle, DateUtil.getTime(), tag_id });
					}

					// The transaction is marked successful only when the insert or update did not
					// throw. Otherwise endTransaction in the finally block rolls it back, and the
					// outer catch logs the error so the notification step still runs.
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.close();

			// The record has already been saved at this point, even when no system notification is
			// shown.
			if (appId.equals(Constants.APP_ID+"") && switcher == 0 && getPush) {
				Notifier notifier = new Notifier(context);
				notifier.notify(notificationId, notificationApiKey,
						notificationTitle, notificationMessage, "");
			}

		}
	}
}
