/*
 * Extends the grid adapter so that each row also shows the item's name in the view with id
 * titleId, after the parent has set the image.
 */
package com.ralleno.template.wuxiph.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralleno.template.wuxiph.product.entity.ProductListItemData;

import java.util.List;

/** 产品列表的列表适配器：宫格的图片之外，每行还显示名称 */
public class ProductListListAdapter extends ProductListGridAdapter {

	// 标题控件的id
	private int titleId;

	/** to: 图片、标题、内容控件的id */
	public ProductListListAdapter(Context context, List<ProductListItemData> listData, int layoutId, int[] to) {
		// to must hold at least two ids: to[0] becomes the image view and to[1] the title view.
		super(context, listData, layoutId, to[0]);
		this.titleId = to[1];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent reuses or inflates the row and sets its image, so only the title is added
		// here.
		convertView = super.getView(position, convertView, parent);
		TextView txtTitle = (TextView) convertView.findViewById(titleId);
		txtTitle.setText(((ProductListItemData) getItem(position)).getName());
		return convertView;
	}
}
