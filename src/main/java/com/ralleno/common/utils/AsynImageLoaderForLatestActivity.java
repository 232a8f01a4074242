package com.ralleno.common.utils;

import android.os.Handler;
import android.widget.ImageView;

import com.ralleno.template.wuxiph.latestactivity.entity.LatestActivityItemData;

import java.util.ArrayList;

/** 最新活动缩略图的异步加载 */
public class AsynImageLoaderForLatestActivity {

	public AsynImageLoaderForLatestActivity(Handler handler) {
	}

	public void loadBitmap(ImageView imageView, ArrayList<LatestActivityItemData> listData, int position) {
	}
}
