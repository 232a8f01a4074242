/*
 * ViewPager adapter over a fixed list of prebuilt page views, each filled from the item at the
 * same index. instantiateItem writes the name, content and picture into the page and adds it to
 * the pager, and destroyItem removes it again. A page view is therefore reused and bound again
 * whenever the user pages back to it.
 */
package com.ralleno.template.wuxiph.cases.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.cases.entity.CaseDetailItemData;

import java.util.List;

/** 案例详情的ViewPager适配器 */
public class CaseDetailPagerAdapter extends PagerAdapter {

	// 每页的视图，与listData一一对应
	private List<View> views;
	private List<CaseDetailItemData> listData;

	/**
	 * views and listData have to match in length and order; getCount uses views, so a shorter
	 * listData fails with an index error.
	 */
	public CaseDetailPagerAdapter(List<View> views, List<CaseDetailItemData> listData) {
		this.views = views;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object that instantiateItem returns is the page view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		CaseDetailItemData item = listData.get(position);
		// The child views are looked up on every instantiate, so a page that comes back into the
		// pager is bound again from its item.
		ImageView image = (ImageView) view.findViewById(R.id.case_detail_item_img);
		TextView title = (TextView) view.findViewById(R.id.case_detail_item_title);
		TextView content = (TextView) view.findViewById(R.id.case_detail_item_content);
		title.setText(item.getName());
		content.setText(item.getContent());
		Bitmap bmp = item.getBitmap();
		if (bmp != null) {
			image.setImageBitmap(bmp);
		} else {
			// 没有图片时显示默认图片
			image.setImageBitmap(BitmapFactory.decodeResource(
					container.getResources(), R.drawable.none_image));
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	/**
	 * Removes by position from views rather than using the object passed in; both are the same
	 * view, because instantiateItem returns views.get(position).
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
