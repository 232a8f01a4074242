/*
 * Request parameters for a detail query, fixed at construction. The class has no getters, so the
 * fields are only read by a reflection-based serializer.
 */
package com.ralleno.common.utils;

/**
 * 详情查询请求参数
 */
public class QueryDetailEntity {

	private int id;
	private int applyId;
	private String token;

	public QueryDetailEntity(int id, int applyId, String token) {
		this.id = id;
		this.applyId = applyId;
		this.token = token;
	}
}
