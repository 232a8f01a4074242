/*
 * Binds case list items to rows made from a given layout, filling an image and two text views
 * whose ids arrive in the to array. Every row is inflated fresh, and tapping a row opens
 * CaseDetailActivity with that item's id. The list reference passed in is shared with its owner,
 * so additions to it appear once the owner calls notifyDataSetChanged.
 */
package com.ralleno.template.wuxiph.cases.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.cases.CaseDetailActivity;
import com.ralleno.template.wuxiph.cases.entity.CaseListItemData;

import java.util.List;

public class CaseListAdapter extends BaseAdapter {
	List<CaseListItemData> listData;
	Context context;
	int layoutId;
	int[] to;

	public CaseListAdapter(Context context, List<CaseListItemData> listData,int layout, int[] to) {
		this.listData = listData;
		this.context = context;
		this.layoutId = layout;
		this.to = to;
	}
	
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * refresh.
     */
    public void setData(List<CaseListItemData> listData)
    {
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
		// Ids are positions, so a row's id changes if the data before it changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(context);
        // convertView is not reused, so a new row view is inflated on every call.
        View myView = factory.inflate(layoutId, null, false);
        
        ListItemView viewHolder = new ListItemView();
		// The to array must hold the image, title and content view ids in that order.
		viewHolder.imageView = (ImageView) myView.findViewById(to[0]);
		viewHolder.txt_title = (TextView) myView.findViewById(to[1]);
		viewHolder.txt_content = (TextView) myView.findViewById(to[2]);
		
		viewHolder.layout =(RelativeLayout)myView.findViewById(R.id.case_list_item_layout);
			
		viewHolder.txt_title.setText(listData.get(position).getName());
		viewHolder.txt_content.setText(listData.get(position).getContent());
		
		Bitmap bmp = listData.get(position).getBitmap();
		if(bmp != null)
			viewHolder.imageView.setImageBitmap(bmp);
		else {
			// Items without a decoded thumbnail show the none_image drawable.
			viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.none_image));
		}
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured when the row is built, and the id is read from listData at
				// tap time.
				context.startActivity(new Intent(context, CaseDetailActivity.class)
				 		.putExtra("id", listData.get(position).getId()));	
				
			}
		});
		
		return myView;
	}
	
	static class ListItemView { //自定义控件集合  
		ImageView imageView;
		TextView txt_title;
		TextView txt_content;
		RelativeLayout  layout;
	}

}
