package com.ralleno.template.wuxiph.enterprise.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.ralleno.template.wuxiph.enterprise.entity.EnterpriseDetailChildItemData;

import java.util.List;

/** 企业简介详情的ViewPager适配器 */
public class EnterpriseDetailViewPagerAdapter extends PagerAdapter {

	public EnterpriseDetailViewPagerAdapter(List<View> views, List<EnterpriseDetailChildItemData> listData) {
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
