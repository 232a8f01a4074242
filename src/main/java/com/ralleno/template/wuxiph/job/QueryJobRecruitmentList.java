/*
 * Request parameters for the paged recruitment list, with the same fields as QueryListEntity.
 * start is the offset of the first record and limit the page size; the field names become the JSON
 * keys.
 */
package com.ralleno.template.wuxiph.job;

/** 招聘列表查询请求参数 */
public class QueryJobRecruitmentList {

	private int siteId;
	private int applyId;
	private int limit;
	private int start;
	private String token;

	public QueryJobRecruitmentList(int siteId, int applyId, int limit, int start, String token) {
		this.siteId = siteId;
		this.applyId = applyId;
		this.limit = limit;
		this.start = start;
		this.token = token;
	}
}
