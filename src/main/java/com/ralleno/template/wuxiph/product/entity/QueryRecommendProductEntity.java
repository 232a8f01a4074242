/*
 * Carries the category, app id and token for a recommendation query, readable only by reflection
 * since there are no accessors.
 */
package com.ralleno.template.wuxiph.product.entity;

/** 推荐产品查询请求参数 */
public class QueryRecommendProductEntity {

	private int categoryId;
	private int applyId;
	private String token;

	public QueryRecommendProductEntity(int categoryId, int applyId, String token) {
		this.categoryId = categoryId;
		this.applyId = applyId;
		this.token = token;
	}
}
