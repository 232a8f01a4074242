/*
 * Formats the current time and provides a process-wide debounce for clicks.
 */
package com.ralleno.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * In milliseconds; two calls closer together than this count as a double click.
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 800;

	private static long lastClickTime;

	/**
	 * @return 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * @return true 距上次调用的间隔过短
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		lastClickTime = time;
		// A negative interval (the clock moved back) does not count. Every call resets
		// lastClickTime, even a rejected one, so taps at 0, 500 and 1000 ms give false, true,
		// true.
		return interval >= 0 && interval < DOUBLE_CLICK_INTERVAL;
	}
}
