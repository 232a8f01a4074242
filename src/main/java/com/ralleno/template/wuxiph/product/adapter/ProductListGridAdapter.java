package com.ralleno.template.wuxiph.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralleno.template.wuxiph.product.entity.ProductListItemData;

import java.util.List;

/** 产品列表的宫格适配器 */
public class ProductListGridAdapter extends BaseAdapter {

	public ProductListGridAdapter(Context context, List<ProductListItemData> listData, int layoutId, int imageId) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
