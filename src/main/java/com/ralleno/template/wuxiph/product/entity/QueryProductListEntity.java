/*
 * Carries product list query values that are set once in the constructor. There are no accessors,
 * so only reflection such as Gson serialization reads them.
 */
package com.ralleno.template.wuxiph.product.entity;

/** 产品列表查询请求参数 */
public class QueryProductListEntity {

	private int categoryId;
	private int limit;
	private int start;
	private int applyId;
	private String token;

	public QueryProductListEntity(int categoryId, int limit, int start, int applyId, String token) {
		this.categoryId = categoryId;
		this.limit = limit;
		this.start = start;
		this.applyId = applyId;
		this.token = token;
	}
}
