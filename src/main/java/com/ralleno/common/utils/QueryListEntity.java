/*
 * Request parameters for a paged list query; LatestActivityActivity turns them into JSON with
 * Gson. The private field names become the JSON keys, so renaming a field changes the request.
 */
package com.ralleno.common.utils;

/**
 * 列表查询请求参数
 */
public class QueryListEntity {

	private int siteId;
	private int applyId;
	private int limit;
	private int start;
	private String token;

	public QueryListEntity(int siteId, int applyId, int limit, int start, String token) {
		this.siteId = siteId;
		this.applyId = applyId;
		this.limit = limit;
		this.start = start;
		this.token = token;
	}
}
