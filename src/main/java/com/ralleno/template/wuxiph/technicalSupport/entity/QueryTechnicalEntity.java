/*
 * Carries the app id and token for a technical support query, both set only by the constructor.
 */
package com.ralleno.template.wuxiph.technicalSupport.entity;

/** 技术支持查询请求参数 */
public class QueryTechnicalEntity {

	private int applyId;
	private String token;

	public QueryTechnicalEntity(int applyId, String token) {
		this.applyId = applyId;
		this.token = token;
	}
}
