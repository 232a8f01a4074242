/*
 * Image helpers. The download delegates straight to HttpUtils.getHttpImageWhole, and
 * thumbnailByWidth scales a bitmap to a given width while keeping its aspect ratio.
 */
package com.ralleno.common.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 下载图片
	 */
	public static Bitmap getImageBitmap(String url) {
		return HttpUtils.getHttpImageWhole(url);
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap thumbnailByWidth(Bitmap bitmap, int width) {
		// Null input, a non-positive width or a zero-width bitmap is returned unchanged.
		if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		// For example, 400x300 scaled to width 200 gives height round(300*200/400) = 150; max(1,
		// ...) keeps a very wide image at least one pixel tall.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
