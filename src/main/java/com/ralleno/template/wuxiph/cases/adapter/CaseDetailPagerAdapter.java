package com.ralleno.template.wuxiph.cases.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.ralleno.template.wuxiph.cases.entity.CaseDetailItemData;

import java.util.List;

/** 案例详情的ViewPager适配器 */
public class CaseDetailPagerAdapter extends PagerAdapter {

	public CaseDetailPagerAdapter(List<View> views, List<CaseDetailItemData> listData) {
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
