/*
 * Holds one push message row: a string id, a title, a time string and an int status, each with a
 * plain getter and setter.
 */
package com.ralleno.template.wuxiph.push;

/** 推送消息列表项 */
public class NotificationInfoListItemData {

	private String id;
	private String title;
	private String time;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
