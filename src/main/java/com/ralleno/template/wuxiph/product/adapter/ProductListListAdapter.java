package com.ralleno.template.wuxiph.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.product.entity.ProductListItemData;

import java.util.List;

/** 产品列表的列表适配器：每行显示图片和名称 */
public class ProductListListAdapter extends BaseAdapter {

	// 持有调用者的列表，加载更多后notifyDataSetChanged即可显示新数据
	private List<ProductListItemData> listData;
	private Context context;
	private int layoutId;
	// 图片、标题、内容控件的id
	private int[] to;

	public ProductListListAdapter(Context context, List<ProductListItemData> listData, int layoutId, int[] to) {
		this.context = context;
		this.listData = listData;
		this.layoutId = layoutId;
		this.to = to;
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
		ImageView imageView = (ImageView) convertView.findViewById(to[0]);
		TextView txtTitle = (TextView) convertView.findViewById(to[1]);
		ProductListItemData item = listData.get(position);
		Bitmap bmp = item.getBitmap();
		imageView.setImageBitmap(bmp);
		txtTitle.setText(item.getName());
		return convertView;
	}
}
