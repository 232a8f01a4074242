/*
 * Read-only job position record; it has no setters, so its fields are only filled by
 * reflection-based parsing.
 */
package com.ralleno.template.wuxiph.job;

/** 招聘职位列表项 */
public class JobPositionListItemData {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
