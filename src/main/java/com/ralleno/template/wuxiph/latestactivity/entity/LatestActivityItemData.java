/*
 * Latest-activity record parsed by Gson from the list reply, so the field names have to match the
 * JSON keys; only bitmap has a setter. bitmap is transient, so Gson ignores it, and
 * AsynImageLoaderForLatestActivity downloads the thumbnail URL and caches the result there.
 */
package com.ralleno.template.wuxiph.latestactivity.entity;

import android.graphics.Bitmap;

/** 最新活动列表项 */
public class LatestActivityItemData {

	private int id;
	private String name;
	private String description;
	/**
	 * The small image URL the gallery loader downloads; imageUrl is a separate field that the
	 * loader does not use.
	 */
	private String thumbnail;
	private String imageUrl;
	private String beginTime;
	private String endTime;
	private String city;
	private String address;
	private String launchPerson;
	/**
	 * longitude/latitude and shopLongitude/shopLatitude are two separate coordinate pairs; each
	 * one stays 0 when its key is missing from the JSON.
	 */
	private double longitude;
	private double latitude;
	private double shopLongitude;
	private double shopLatitude;
	/**
	 * Passed on to the detail screen, where a blank value shows a toast instead of opening the
	 * dialer.
	 */
	private String phone;
	/** 下载后的图片，不参与JSON解析 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getLaunchPerson() {
		return launchPerson;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getShopLongitude() {
		return shopLongitude;
	}

	public double getShopLatitude() {
		return shopLatitude;
	}

	public String getPhone() {
		return phone;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
