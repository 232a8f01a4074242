package com.ralleno.template.wuxiph.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 推送后台服务 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
