/*
 * Polls for this device's push messages. onCreate settles a device id, registers
 * notificationReceiver for ACTION_SHOW_NOTIFICATION and starts a thread that calls
 * fetchNotifications every FETCH_INTERVAL. Each fetched record becomes an intent that the thread
 * hands to a main-thread handler, which broadcasts it only while running is true. onDestroy clears
 * running, interrupts the thread and unregisters the receiver, so queued intents are dropped and
 * the loop stops.
 */
package com.ralleno.template.wuxiph.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 推送后台服务：定时从推送服务器取本设备的推送消息，逐条以广播交给NotificationReceiver */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static final String ACTION_SHOW_NOTIFICATION = "com.ralleno.template.push.SHOW_NOTIFICATION";

	/** 取推送消息的间隔（毫秒） */
	private static final long FETCH_INTERVAL = 30 * 1000;

	private static final int HANDLER_TO_BROADCAST = 1;

	private BroadcastReceiver notificationReceiver = new NotificationReceiver();

	private String deviceId;

	/**
	 * volatile lets the fetch thread see the false written by onDestroy without locking.
	 */
	private volatile boolean running;

	private Thread fetchThread;

	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate()...");

		// 设备号：与请求中的token相同，没有时沿用保存的或新建一个
		SharedPreferences sharedPrefs = getSharedPreferences("push_preferences",
				Context.MODE_PRIVATE);
		// The id is chosen in this order: the IMEI, then the id saved earlier, then a new "EMU"
		// plus random UUID. The chosen id is saved, so a generated one survives restarts.
		deviceId = Constants.IMEI;
		if (StringUtils.isBlank(deviceId)) {
			deviceId = sharedPrefs.getString("DEVICE_ID", "");
		}
		if (StringUtils.isBlank(deviceId)) {
			deviceId = "EMU" + UUID.randomUUID().toString();
		}
		sharedPrefs.edit().putString("DEVICE_ID", deviceId).commit();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHOW_NOTIFICATION);
		registerReceiver(notificationReceiver, filter);

		// 广播在主线程发出
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Checking running here drops intents that were still queued when onDestroy ran.
				if (msg.what == HANDLER_TO_BROADCAST && running) {
					sendBroadcast((Intent) msg.obj);
				}
			}
		};

		running = true;
		fetchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					fetchNotifications();
					try {
						Thread.sleep(FETCH_INTERVAL);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
		fetchThread.start();
	}

	/**
	 * 取推送服务器上等待本设备的推送消息
	 */
	private void fetchNotifications() {
		try {
			JSONObject param = new JSONObject();
			param.put("deviceId", deviceId);
			String result = HttpUtils.getHttpString("http://push.example:8088/Androidpn/notification.do?action=fetch", param.toString());
			JSONObject object = new JSONObject(result);
			if (!object.getBoolean("success")) {
				// A refusal only skips this round, and the thread asks again after the next
				// interval.
				Log.d(LOGTAG, "fetch refused: " + object.optString("reason"));
				return;
			}
			JSONArray records = object.getJSONArray("records");
			for (int i = 0; i < records.length(); i++) {
				JSONObject record = records.getJSONObject(i);
				Intent intent = new Intent(ACTION_SHOW_NOTIFICATION);
				// getString throws when a record has no id, which ends this round; records before
				// it have already been queued.
				intent.putExtra("NOTIFICATION_ID", record.getString("id"));
				intent.putExtra("NOTIFICATION_API_KEY", record.optString("apiKey"));
				intent.putExtra("NOTIFICATION_TITLE", record.optString("title"));
				intent.putExtra("NOTIFICATION_MESSAGE", record.optString("message"));
				intent.putExtra("NOTIFICATION_URI", record.optString("uri"));
				handler.sendMessage(handler.obtainMessage(HANDLER_TO_BROADCAST, intent));
			}
		} catch (JSONException e) {
			Log.d(LOGTAG, "fetch failed: " + e);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()...");
		running = false;
		fetchThread.interrupt();
		unregisterReceiver(notificationReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
