/*
 * Binds promotion items to list rows. Each getView call inflates the row layout, finds its views
 * by the ids passed in `to`, and fills in the item's name, content, end time and bitmap. It also
 * sets a click listener on the row layout that opens PromotionDetailActivity with the item's id as
 * the "id" extra. The list is held by reference, and setData swaps it without notifying the view.
 */
package com.ralleno.template.wuxiph.promotion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.promotion.PromotionDetailActivity;
import com.ralleno.template.wuxiph.promotion.entity.PromotionListItemData;

import java.util.List;

public class PromotionListAdapter extends BaseAdapter {

    List<PromotionListItemData> listData;
    int layoutId;
	/**
	 * View ids in a fixed order: image, title, content, time. getView reads indexes 0 to 3, so the
	 * array needs at least four entries.
	 */
	int[] to;
    Context context;

	public PromotionListAdapter(Context context,List<PromotionListItemData> listData
            , int layoutId, int[] to){
		this.listData = listData;
		this.context = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	/**
	 * This only replaces the reference, so the caller must call notifyDataSetChanged for the list
	 * to redraw.
	 */
	public void setData(List<PromotionListItemData> listData){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(layoutId, null, false);
		ListItemView viewHolder = new ListItemView();
		viewHolder.imageView = (ImageView)view.findViewById(to[0]);
		viewHolder.txt_title = (TextView)view.findViewById(to[1]);
		viewHolder.txt_content = (TextView)view.findViewById(to[2]);
		viewHolder.txt_time = (TextView)view.findViewById(to[3]);
		// This id is fixed rather than taken from `to`. Any layout used with this adapter must
		// contain it, or the setOnClickListener call below gets null and throws.
		viewHolder.layout = (RelativeLayout)view.findViewById(R.id.promotion_list_item_layout);
		viewHolder.txt_title.setText(listData.get(position).getName());
		viewHolder.txt_content.setText(listData.get(position).getContent());
		viewHolder.txt_time.setText(listData.get(position).getEndTime());
		Bitmap bmp=listData.get(position).getBitmap();
		if(bmp!=null){
			viewHolder.imageView.setImageBitmap(bmp);
		}

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listData is read when the click happens, so if setData swapped the list in the
                // meantime, the id comes from the new list at the same position.
                context.startActivity(new Intent(context,PromotionDetailActivity.class)
                        .putExtra("id",listData.get(position).getId())
                );
            }
        });
		return view;
	}
    static class ListItemView{
		ImageView imageView;
		TextView txt_title;
		TextView txt_content;
		TextView txt_time;
		RelativeLayout layout;
	}
}
