/*
 * Holds one carousel item. The id is what a tap passes to the detail screen, and the transient
 * bitmap is skipped by Gson.
 */
package com.ralleno.template.wuxiph.news.entity;

import android.graphics.Bitmap;

/** 新闻图片轮播项 */
public class NewsPagerItemData {

	private int id;
	private String content;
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

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
