/*
 * Shows news detail pages from a fixed list of prebuilt views. When the pager asks for a page, it
 * fills that page from the detail record at the same index. The views list sets the page count, so
 * listData must hold at least as many entries. Each page's key object is its own View, which is
 * why isViewFromObject compares identity and destroyItem can remove views.get(position).
 */
package com.ralleno.template.wuxiph.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.news.entity.NewsDetailItemData;

import java.util.List;

/** 新闻详情的ViewPager适配器 */
public class NewsDetailPagerAdapter extends PagerAdapter {
	private List<View> views;
	private List<NewsDetailItemData> listData;

	public NewsDetailPagerAdapter(List<View> views, List<NewsDetailItemData> listData) {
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
	public Object instantiateItem(ViewGroup container, int position) {
		// Views come from the list and are not inflated, so a page's widgets are filled again each
		// time the page is instantiated.
		View view = views.get(position);
		NewsDetailItemData data = listData.get(position);
		((TextView) view.findViewById(R.id.news_detail_item_title)).setText(data.getName());
		((TextView) view.findViewById(R.id.news_detail_item_time)).setText(data.getCreateTime());
		((TextView) view.findViewById(R.id.news_detail_item_content)).setText(data.getDescription());
		ImageView img = (ImageView) view.findViewById(R.id.news_detail_item_img);
		if (data.getBitmap() != null) {
			img.setImageBitmap(data.getBitmap());
		} else {
			// 没有图片的新闻不显示图片
			img.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
