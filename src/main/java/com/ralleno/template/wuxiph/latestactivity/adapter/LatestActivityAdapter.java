/*
 * Supplies the cells for a gallery of latest activities. Each cell is inflated from layoutId,
 * shows the item's name, and shows any bitmap the item already holds. Tapping the image opens
 * LatestDetailActivity with the item's fields as extras. The to array gives the image view id at
 * index 0 and the text view id at index 1. Touches on the image are also passed to the gallery, so
 * dragging over an image still moves it. setData swaps the list that the count, items and click
 * handlers read.
 */
package com.ralleno.template.wuxiph.latestactivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.common.ctrl.MyGallery;
import com.ralleno.template.wuxiph.latestactivity.LatestDetailActivity;
import com.ralleno.template.wuxiph.latestactivity.entity.LatestActivityItemData;

import java.util.List;

public class LatestActivityAdapter extends BaseAdapter {

	Context context;
	int layoutId;
	/**
	 * getView reads exactly two entries, so an array with fewer than two throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] to;
	MyGallery gallery;
	List<LatestActivityItemData> listData;

	public LatestActivityAdapter(Context context, MyGallery gallery,
			List<LatestActivityItemData> listData, int layoutId, int[] to) {
		this.listData = listData;
		this.context = context;
		this.layoutId = layoutId;
		this.to = to;
		this.gallery = gallery;
	}
	/**
	 * Replaces only the list reference and does not call notifyDataSetChanged. Click listeners
	 * that already exist read the new list when tapped.
	 */
	public void setData(List<LatestActivityItemData> listData){
		this.listData = listData ;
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

		// The id is the list index, so it changes whenever items are reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh view is inflated on every call and the passed convertView is not reused. With a
		// null root, layout params from the root of layoutId are not applied.
		convertView = inflater.inflate(layoutId, null, false);
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.imageView = (ImageView) convertView.findViewById(to[0]);
		viewHolder.textView = (TextView) convertView.findViewById(to[1]);

		viewHolder.textView.setText(listData.get(position).getName());
		Bitmap bmp = listData.get(position).getBitmap();
		// Items without a bitmap keep whatever image the layout itself declares.
		if (bmp != null)
			viewHolder.imageView.setImageBitmap(bmp);

		// Forward touches to the gallery so it can still be scrolled
		viewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the image's own click listener
				// still fires.
				gallery.onTouchEvent(event);
				return false;
			}
		});
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is read at tap time. After setData, the extras come from whatever item
				// now sits at this position.
				context.startActivity(new Intent(context, LatestDetailActivity.class)
				.putExtra("name", listData.get(position).getName())
				.putExtra("desc", listData.get(position).getDescription())
				.putExtra("imageUrl", listData.get(position).getImageUrl())
				.putExtra("beginTime", listData.get(position).getBeginTime())
				.putExtra("endTime", listData.get(position).getEndTime())
				.putExtra("city", listData.get(position).getCity())
				.putExtra("address", listData.get(position).getAddress())
				.putExtra("launch", listData.get(position).getLaunchPerson())
				.putExtra("lon", listData.get(position).getLongitude())
				.putExtra("lat", listData.get(position).getLatitude())
				.putExtra("shoplon", listData.get(position).getShopLongitude())
				.putExtra("shoplat", listData.get(position).getShopLatitude())
				.putExtra("phone", listData.get(position).getPhone()));
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView textView;

	}
}
