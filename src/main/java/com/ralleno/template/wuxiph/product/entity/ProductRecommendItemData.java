/*
 * Holds one recommended product: an id, a name, an images string with only a getter, and a
 * transient bitmap that Gson skips.
 */
package com.ralleno.template.wuxiph.product.entity;

import android.graphics.Bitmap;

/** 推荐产品项 */
public class ProductRecommendItemData {

	private int id;
	private String name;
	private String images;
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

	public String getImages() {
		return images;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
