/*
 * Records the Activity that created it in push_preferences, lets the caller stop
 * NotificationService, and saves the notification icon that Notifier reads.
 */
package com.ralleno.template.wuxiph.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/** 推送服务管理 */
public class ServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;

	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;

		// 保存启动推送的Activity，通知详情返回时使用
		String callbackActivityPackageName = "";
		String callbackActivityClassName = "";
		// A context that is not an Activity saves empty names, which overwrite any saved earlier.
		if (context instanceof Activity) {
			Activity callbackActivity = (Activity) context;
			callbackActivityPackageName = callbackActivity.getPackageName();
			callbackActivityClassName = callbackActivity.getClass().getName();
		}

		sharedPrefs = context.getSharedPreferences("push_preferences",
				Context.MODE_PRIVATE);
		sharedPrefs.edit()
				.putString("CALLBACK_ACTIVITY_PACKAGE_NAME", callbackActivityPackageName)
				.putString("CALLBACK_ACTIVITY_CLASS_NAME", callbackActivityClassName)
				.commit();
	}

	/**
	 * 停止推送服务
	 */
	public void stopService() {
		Log.d(LOGTAG, "stopService()...");
		Intent intent = new Intent(context, NotificationService.class);
		context.stopService(intent);
	}

	/**
	 * 设置通知栏图标
	 */
	public void setNotificationIcon(int iconId) {
		// Notifier reads this icon id under the same key for later notifications; commit writes it
		// synchronously.
		sharedPrefs.edit().putInt("NOTIFICATION_ICON", iconId).commit();
	}
}
