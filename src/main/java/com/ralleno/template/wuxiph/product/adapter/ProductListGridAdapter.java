/*
 * Backs a grid of product images from a list the caller owns. getView reuses a recycled cell or
 * inflates one from layoutId, then puts that item's bitmap into the view with id imageId. Item ids
 * are simply the positions.
 */
package com.ralleno.template.wuxiph.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralleno.template.wuxiph.product.entity.ProductListItemData;

import java.util.List;

/** 产品列表的宫格适配器：每格显示产品图片 */
public class ProductListGridAdapter extends BaseAdapter {

	// 持有调用者的列表，加载更多后notifyDataSetChanged即可显示新数据
	private List<ProductListItemData> listData;
	private Context context;
	private int layoutId;
	private int imageId;

	public ProductListGridAdapter(Context context, List<ProductListItemData> listData, int layoutId, int imageId) {
		this.context = context;
		this.listData = listData;
		this.layoutId = layoutId;
		this.imageId = imageId;
	}

	/**
	 * Only the list reference is replaced, so the caller must call notifyDataSetChanged for the
	 * view to show the new data.
	 */
	public void setData(List<ProductListItemData> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(imageId);
		Bitmap bmp = listData.get(position).getBitmap();
		// The bitmap is set even when it is null, which clears an image a recycled cell showed for
		// another item.
		imageView.setImageBitmap(bmp);
		return convertView;
	}
}
