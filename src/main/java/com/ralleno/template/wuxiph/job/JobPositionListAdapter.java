/*
 * Adapter for the position popup: shows each JobPositionListItemData name and styles rows by place
 * in the list and by one selected index that the activity sets. Rows are inflated from the layout
 * id given to the constructor, and the three ids in to are, in order, the row background, the name
 * text and the check image. A ViewHolder stored as the view tag keeps these views for recycled
 * rows.
 */
package com.ralleno.template.wuxiph.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;

import java.util.List;

public class JobPositionListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied; the activity passes its own lstPositions, so changes to that
	 * list appear after notifyDataSetChanged.
	 */
	public List<JobPositionListItemData> listData;
	
	Context mContext;
	
	int layoutId;
	
	/**
	 * -1 means no row is selected; since there is no bounds check, any other out-of-range value
	 * also selects nothing.
	 */
	int selection = -1;  
	
	int[] to;
	
	public JobPositionListAdapter(Context context, List<JobPositionListItemData> listData, int layoutId, int[] to) {
		this.listData = listData;
		mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}
	
	public void setData(List<JobPositionListItemData> listData) {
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
		// The id is just the row index, not the item's getId.
		return position;
	}
	
	//更改选中状态  
    public void setSelection(int position) {  
        selection = position;  
    }  
    public int getSelection(){  
         return selection;
    }  
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = null;
		ViewHolder viewHolder = null;
		
		if (convertView == null){
			if (inflater == null){
				inflater = LayoutInflater.from(mContext);
			}
			
			convertView = inflater.inflate(layoutId, null, false);
			
			viewHolder = new ViewHolder();
			viewHolder.rl_itemBg = (RelativeLayout) convertView.findViewById(to[0]);
			viewHolder.txt_name = (TextView) convertView.findViewById(to[1]);
			viewHolder.imgView_selected = (ImageView) convertView.findViewById(to[2]);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.txt_name.setText(listData.get(position).getName());
		
		// First row uses the top background, last row the bottom, others the middle; a one-row
		// list takes the top one. With 3 rows and selection 1, row 1 gets the middle pressed
		// background and a visible check.
		if (position == selection){
			if (position == 0) {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_top_bg_press);
			} else if (position == listData.size() - 1) {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_bottom_bg_press);
			} else {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_middle_bg_press);
			}
			
			viewHolder.imgView_selected.setVisibility(View.VISIBLE);
		} else {
			if (position == 0) {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_top_bg_no);
			} else if (position == listData.size() - 1) {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_bottom_bg_no);
			} else {
				viewHolder.rl_itemBg.setBackgroundResource(
						R.drawable.common_pulldown_selector_item_middle_bg_no);
			}
			// INVISIBLE rather than GONE keeps the image's space, so the name does not shift when
			// the selection moves.
			viewHolder.imgView_selected.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout rl_itemBg;
		TextView txt_name;
		ImageView imgView_selected;
	}

}
