/*
 * Holds one promotion row. It has read-only getters, so its fields are filled only by reflection
 * such as Gson parsing; the transient bitmap is set after the thumbnail download.
 */
package com.ralleno.template.wuxiph.promotion.entity;

import android.graphics.Bitmap;

/** 促销列表项 */
public class PromotionListItemData {

	private int id;
	private String name;
	private String thumbnail;
	private String content;
	private String endTime;
	/** 下载后的图片，不参与JSON解析 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getContent() {
		return content;
	}

	public String getEndTime() {
		return endTime;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
