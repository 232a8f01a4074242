/*
 * Process-wide static settings that the request entities and activities share. Several stay unset
 * until runtime, so code that reads them has to handle null or zero.
 */
package com.ralleno.common.utils;

/**
 * 全局常量与运行时参数
 */
public class Constants {

	/** 设备标识，启动时设置，作为请求的token */
	public static String IMEI;

	/** 应用在服务器上的编号 */
	public static int APP_ID = 1;

	/** 站点在服务器上的编号 */
	public static int SITE_ID = 1;

	/** 最新安装包的文件名 */
	public static String apkName;

	public static String HOST_ACTIVITY_PACKAGE_NAME;

	public static String HOST_ACTIVITY_CLASS_NAME;

	/** 公司位置，技术支持界面从服务器获取 */
	public static double COMP_LON;

	/**
	 * If both COMP_LON and COMP_LAT are zero, the position has not been fetched yet;
	 * MapShowActivity relies on this.
	 */
	public static double COMP_LAT;
}
