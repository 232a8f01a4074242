/*
 * One page of an enterprise detail, with text and an image URL parsed from JSON. The transient
 * bitmap is skipped by Gson and holds the picture once it has been downloaded.
 */
package com.ralleno.template.wuxiph.enterprise.entity;

import android.graphics.Bitmap;

/** 企业简介详情的子项 */
public class EnterpriseDetailChildItemData {

	private int id;
	private String content;
	/**
	 * Image URL; the adapter shows getBitmap, not this string.
	 */
	private String image;
	/** 下载后的图片，不参与JSON解析 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
