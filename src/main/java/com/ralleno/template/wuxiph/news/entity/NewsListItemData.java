/*
 * Holds one news list row. The transient bitmap is skipped by Gson and is filled separately from
 * the downloaded thumbnail.
 */
package com.ralleno.template.wuxiph.news.entity;

import android.graphics.Bitmap;

/** 新闻列表项 */
public class NewsListItemData {

	private int id;
	private String name;
	private String description;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
