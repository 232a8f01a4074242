/*
 * Turns the list of MenuGridItemData into grid cells, each an image above a label. getView
 * inflates menu_grid_item only when no recycled cell is given and keeps its views in a
 * GridItemView tag for reuse. It then fills them from the item at that position, using a fixed
 * drawable when the item has no bitmap. The list is held by reference, so the grid reflects what
 * its owner adds to it.
 */
package com.ralleno.template.wuxiph.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter
{
	Context mContext;
	List<MenuGridItemData> dataSrc;
		
	public MenuGridAdapter(Context ctx, List<MenuGridItemData> dataSrc){
		mContext = ctx;
		this.dataSrc = dataSrc;
	}
	
	public int getCount() {
		return dataSrc.size();
	}
	
	public Object getItem(int position) {
		return dataSrc.get(position);
	}
	
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes if the list is reordered.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridItemView view;
		
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);			
			convertView = inflater.inflate(R.layout.menu_grid_item, null, false);
			view = new GridItemView();
			view.image = (ImageView)convertView.findViewById(R.id.menu_item_image);
			view.textView = (TextView)convertView.findViewById(R.id.menu_item_text);
			
			convertView.setTag(view);
		}else{
			view = (GridItemView)convertView.getTag();
		}
		
		MenuGridItemData info = dataSrc.get(position);
		if(info.bmp != null){
			// Sets the high density on the shared bitmap itself, so every later draw of it scales
			// from that value.
			info.bmp.setDensity(DisplayMetrics.DENSITY_HIGH);
			view.image.setImageBitmap(info.bmp);
		}else {
			view.image.setImageResource(R.drawable.menu_grid_item_tellfriends);
		}
		
		view.textView.setText(info.itemName);
		if(info.listener != null){
			// Tag and listener go on the image rather than the whole cell, so only taps on the
			// image trigger the item's action.
			view.image.setTag(position);
			view.image.setOnClickListener(info.listener);
		}
		
		
		return convertView;
	}
	
	class GridItemView{
		ImageView image;
		TextView textView;
	}

}
