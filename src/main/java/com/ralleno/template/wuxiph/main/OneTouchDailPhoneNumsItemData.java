/*
 * Name and phone pair for one-touch dialing; it is read-only and filled by reflection-based
 * parsing.
 */
package com.ralleno.template.wuxiph.main;

/** 一键拨号电话项 */
public class OneTouchDailPhoneNumsItemData {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
