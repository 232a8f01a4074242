/*
 * Holds one product or category row. Gson skips the transient bitmap, which is filled later from
 * the downloaded thumbnail.
 */
package com.ralleno.template.wuxiph.product.entity;

import android.graphics.Bitmap;

/** 产品列表项 */
public class ProductListItemData {

	private int id;
	private String name;
	/**
	 * thumbnail has no setter, so it is set only by reflection such as JSON parsing.
	 */
	private String thumbnail;
	/** 下载后的图片，不参与JSON解析 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
