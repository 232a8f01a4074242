/*
 * Drives an image carousel from prebuilt views, one per page. Each page shows the bitmap of the
 * pager record at the same index, and tapping the image opens NewsDetailActivity with that
 * record's id as the "id" extra. The page count comes from views, and each page's key is the View
 * itself, matched by identity and removed by position.
 */
package com.ralleno.template.wuxiph.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.news.NewsDetailActivity;
import com.ralleno.template.wuxiph.news.entity.NewsPagerItemData;

import java.util.List;

/** 新闻图片轮播的ViewPager适配器 */
public class NewsViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private List<NewsPagerItemData> listData;

	public NewsViewPagerAdapter(Context context, List<View> views, List<NewsPagerItemData> listData) {
		this.context = context;
		this.views = views;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.news_pager_item_img);
		// A null bitmap is passed through, which clears any image left on the reused view.
		img.setImageBitmap(listData.get(position).getBitmap());
		// 点击图片查看新闻详情
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the page is created, so the click reads the record at
				// that index when it fires.
				context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("id", listData.get(position).getId()));
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
