/*
 * Supplies rows for a list of news items: each row is inflated from the given layout and filled
 * with one item's name, description and image, and a tap opens NewsDetailActivity with that item's
 * id. The caller passes the layout and an array of three view ids for the image, the title and the
 * description, which must exist in that layout, and can replace the backing list with setData.
 */
package com.ralleno.template.wuxiph.news.adapter;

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
import com.ralleno.template.wuxiph.news.NewsDetailActivity;
import com.ralleno.template.wuxiph.news.entity.NewsListItemData;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {  
	List<NewsListItemData> listData ;
	Context context;
	int layoutId;
	/**
	 * View ids in the inflated layout, indexed 0 for the image, 1 for the title and 2 for the
	 * description, so the array needs at least three entries.
	 */
	int[] to;
	
	public NewsListAdapter(Context context,List<NewsListItemData> listData,int layoutId, int[] to){
		this.listData = listData;
		this.context = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	/**
	 * Replaces only the list reference and does not call notifyDataSetChanged, so the new rows
	 * appear only once the caller asks the list to redraw.
	 */
	public void setData(List<NewsListItemData> listData){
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
		// The position doubles as the row id, so an id names the same item only while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);   
		// A new row is inflated on every call and the incoming convertView is not reused, so the
		// holder lives only for this call.
		convertView = layoutInflater.inflate(layoutId, null,false);   
		ListItemView holder = new ListItemView(); 
		holder.imageView = (ImageView) convertView.findViewById(to[0]);  
        holder.txt_title = (TextView) convertView.findViewById(to[1]);    
        holder.txt_content = (TextView) convertView.findViewById(to[2]);  
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.news_list_item_layout);
        
        holder.txt_title.setText(listData.get(position).getName());
        holder.txt_content.setText(listData.get(position).getDescription());
        Bitmap bmp = listData.get(position).getBitmap();
        if(bmp!=null){
        	holder.imageView.setImageBitmap(bmp);
        }else{
        	// Items without a bitmap show the bundled placeholder drawable, which is decoded again
        	// for each such row.
        	holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.none_image));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final position is captured and the id is read from listData at click time,
				// so a list swapped by setData in the meantime supplies the id at that index.
				context.startActivity(new Intent(context,NewsDetailActivity.class).putExtra("id",listData.get(position).getId()));
			}
		});
		return convertView;  
	}
	
	static class ListItemView {
		ImageView imageView;
		TextView txt_title;
		TextView txt_content;
		RelativeLayout layout;

	}
	
}
