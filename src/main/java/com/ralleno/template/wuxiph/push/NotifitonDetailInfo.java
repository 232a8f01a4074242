/*
 * Holds a push message's title, description and image string, with getters only, so the fields are
 * set by reflection.
 */
package com.ralleno.template.wuxiph.push;

/** 推送消息详情 */
public class NotifitonDetailInfo {

	private String title;
	private String description;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}
}
