package com.ralleno.template.wuxiph.push;

import android.content.Context;

/** 推送消息通知栏提醒 */
public class Notifier {

	public Notifier(Context context) {
	}

	public void notify(String notificationId, String apiKey, String title,
			String message, String uri) {
	}
}
