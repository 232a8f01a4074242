/*
 * Read-only recruitment record with name, count, content and address; it has no setters, so the
 * fields are only filled by reflection-based parsing.
 */
package com.ralleno.template.wuxiph.job;

/** 招聘信息列表项 */
public class JobRecruitmentListItemData {

	private int id;
	private String name;
	/**
	 * Kept as a String exactly as the server sends it, not as a number.
	 */
	private String num;
	private String content;
	private String address;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}
}
