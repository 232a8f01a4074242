/*
 * Carries the token, app id and package file name for a version check, all set only by the
 * constructor.
 */
package com.ralleno.template.wuxiph.versionmanager;

/** 版本检查请求参数 */
public class CheckVersionData {

	private String token;
	private int applyId;
	private String apkName;

	public CheckVersionData(String token, int applyId, String apkName) {
		this.token = token;
		this.applyId = applyId;
		this.apkName = apkName;
	}
}
