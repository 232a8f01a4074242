package com.ralleno.template.wuxiph.push;

import android.content.Context;

/** 推送服务管理 */
public class ServiceManager {

	public ServiceManager(Context context) {
	}

	public void stopService() {
	}

	public void setNotificationIcon(int iconId) {
	}
}
