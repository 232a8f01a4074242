/*
 * Turns a push message into a status bar notification. notify packs the message fields into an
 * intent for NotificationDetailActivity, wraps it in a PendingIntent, and posts it with the icon
 * saved under NOTIFICATION_ICON, or ic_launcher if none is saved.
 */
package com.ralleno.template.wuxiph.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralleno.template.wuxiph.R;

import java.util.Random;

/** 推送消息通知栏提醒 */
public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	/**
	 * Seeded from the clock, it supplies both the PendingIntent request code and the notification
	 * id.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	private Context context;

	private SharedPreferences sharedPrefs;

	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences("push_preferences",
				Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String apiKey, String title,
			String message, String uri) {
		Log.d(LOGTAG, "notify()...");

		// 点击通知打开推送消息详情
		Intent intent = new Intent(context, NotificationDetailActivity.class);
		intent.putExtra("NOTIFICATION_ID", notificationId);
		intent.putExtra("NOTIFICATION_API_KEY", apiKey);
		intent.putExtra("NOTIFICATION_TITLE", title);
		intent.putExtra("NOTIFICATION_MESSAGE", message);
		intent.putExtra("NOTIFICATION_URI", uri);
		// NEW_TASK allows the start when context is not an Activity, and CLEAR_TOP closes any
		// activities above an existing detail screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// A random request code keeps each message's PendingIntent separate, so
		// FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(sharedPrefs.getInt("NOTIFICATION_ICON", R.drawable.ic_launcher))
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.build();

		// A random id makes each message post a new notification instead of replacing the previous
		// one.
		notificationManager.notify(random.nextInt(), notification);
	}
}
