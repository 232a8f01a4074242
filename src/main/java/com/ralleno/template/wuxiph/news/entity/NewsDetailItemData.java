/*
 * Holds one news detail record for the detail pager. The bitmap is transient, so Gson leaves it
 * out of JSON reading and writing and it must be set after parsing.
 */
package com.ralleno.template.wuxiph.news.entity;

import android.graphics.Bitmap;

/** 新闻详情 */
public class NewsDetailItemData {

	private int id;
	private String name;
	private String createTime;
	private String description;
	/**
	 * image has a getter but no setter, so code here can set it only by reflection, such as JSON
	 * parsing.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
