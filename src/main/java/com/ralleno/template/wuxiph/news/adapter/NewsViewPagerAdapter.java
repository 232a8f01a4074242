package com.ralleno.template.wuxiph.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.ralleno.template.wuxiph.news.entity.NewsPagerItemData;

import java.util.List;

/** 新闻图片轮播的ViewPager适配器 */
public class NewsViewPagerAdapter extends PagerAdapter {

	public NewsViewPagerAdapter(Context context, List<View> views, List<NewsPagerItemData> listData) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
}
