/*
 * Carries news list query values that are set once in the constructor. It has no accessors, so the
 * values can be read only by reflection, such as Gson serialization.
 */
package com.ralleno.template.wuxiph.news.entity;

/** 新闻列表查询请求参数 */
public class QueryNewsListEntity {

	private int siteId;
	private int categoryId;
	private int limit;
	private int start;
	private String token;

	public QueryNewsListEntity(int siteId, int categoryId, int limit, int start, String token) {
		this.siteId = siteId;
		this.categoryId = categoryId;
		this.limit = limit;
		this.start = start;
		this.token = token;
	}
}
