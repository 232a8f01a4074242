package com.ralleno.template.wuxiph.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.ralleno.template.wuxiph.news.entity.NewsDetailItemData;

import java.util.List;

/** 新闻详情的ViewPager适配器 */
public class NewsDetailPagerAdapter extends PagerAdapter {

	public NewsDetailPagerAdapter(List<View> views, List<NewsDetailItemData> listData) {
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
