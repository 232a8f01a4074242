/*
 * Enterprise detail header holding an id and a name; it has setters but no getters.
 */
package com.ralleno.template.wuxiph.enterprise.entity;

/** 企业简介详情 */
public class EnterpriseDetailItemData {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
