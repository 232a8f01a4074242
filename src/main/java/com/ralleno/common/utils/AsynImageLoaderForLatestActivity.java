/*
 * Loads a latest-activity thumbnail off the main thread and caches the decoded bitmap on the item
 * itself. A cached bitmap is shown at once. Otherwise a new thread downloads the image through
 * ImageUtils and posts back to the main-thread handler, which stores the bitmap on the item and
 * shows it only if the ImageView's tag still equals the thumbnail URL.
 */
package com.ralleno.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.ralleno.template.wuxiph.latestactivity.entity.LatestActivityItemData;

import java.util.ArrayList;

/** 最新活动缩略图的异步加载 */
public class AsynImageLoaderForLatestActivity {

	// 主线程的handler，下载完成后在主线程显示图片
	private Handler handler;

	public AsynImageLoaderForLatestActivity(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 在后台线程下载该项的缩略图，下载后保存在该项中，并显示在标记仍为该缩略图地址的ImageView上
	 */
	public void loadBitmap(final ImageView imageView, ArrayList<LatestActivityItemData> listData, int position) {
		final LatestActivityItemData item = listData.get(position);
		// 已下载过的直接显示
		if (item.getBitmap() != null) {
			imageView.setImageBitmap(item.getBitmap());
			return;
		}
		final String url = item.getThumbnail();
		// With no URL there is nothing to load, and the view keeps whatever image it had.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.getImageBitmap(url);
				// A failed download is not cached, so the next call tries again.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The bitmap is stored even when the view has been recycled, so the item
						// shows it next time without another download.
						item.setBitmap(bitmap);
						// 界面已被复用为其他项时不显示
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
