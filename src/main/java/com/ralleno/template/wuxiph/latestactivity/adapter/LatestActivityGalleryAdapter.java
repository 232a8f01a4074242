/*
 * Supplies gallery cells for latest activities, with images fetched through
 * AsynImageLoaderForLatestActivity rather than taken from the items. Each getView inflates a new
 * cell and tags the image view with the item's thumbnail. It then hands the view, list and
 * position to the loader and sets the item's name as the title. Tapping the image starts
 * LatestDetailActivity with the id, name, description and phone. Touches are also forwarded to the
 * gallery so it can still be dragged. The constructor's handler is passed to the loader, which
 * getAsynLoader exposes.
 */
package com.ralleno.template.wuxiph.latestactivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.common.ctrl.MyGallery;
import com.ralleno.common.utils.AsynImageLoaderForLatestActivity;
import com.ralleno.template.wuxiph.latestactivity.LatestDetailActivity;
import com.ralleno.template.wuxiph.latestactivity.entity.LatestActivityItemData;

import java.util.ArrayList;

public class LatestActivityGalleryAdapter extends BaseAdapter {
	
	Context mContext;
	private Handler handler;
	
	/**
	 * Created once in the constructor, so every cell this adapter builds shares the same loader.
	 */
	private AsynImageLoaderForLatestActivity mImageAsynLoader;
	public AsynImageLoaderForLatestActivity getAsynLoader() {
		return mImageAsynLoader;
	}



	int layoutId;
	int[] to;
	MyGallery gallery;
	/**
	 * Public, so callers can change the list directly. getCount, getView and the click handlers
	 * read this reference each time they run.
	 */
	public ArrayList<LatestActivityItemData> listData;

	public LatestActivityGalleryAdapter(Context context, MyGallery gallery,
			ArrayList<LatestActivityItemData> listData, int layoutId, int[] to,
			Handler handler) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
		this.gallery = gallery;
		this.mImageAsynLoader = new AsynImageLoaderForLatestActivity(handler);

	}

	public void setData(ArrayList<LatestActivityItemData> listData) {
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

		// The id is the list index and is not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		convertView = inflater.inflate(layoutId, null, false);
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.image = (ImageView) convertView.findViewById(to[0]);
		viewHolder.title = (TextView) convertView.findViewById(to[1]);

		// The tag is set before loadBitmap is called, so it is already on the view when the loader
		// receives it.
		viewHolder.image.setTag(listData.get(position).getThumbnail());
		mImageAsynLoader.loadBitmap(viewHolder.image, listData,position);

		viewHolder.title.setText(listData.get(position).getName());
		

		// Forward touches to the gallery so it can still be scrolled
		viewHolder.image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gallery.onTouchEvent(event);
				// Returning false keeps the tap available to the click listener below.
				return false;
			}
		});
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The keys differ from LatestActivityAdapter: the name goes under title and an id
				// is added. LatestDetailActivity therefore receives different extras depending on
				// which adapter opened it.
				mContext.startActivity(new Intent(mContext, LatestDetailActivity.class)
				.putExtra("id", listData.get(position).getId())
				.putExtra("title", listData.get(position).getName())
				.putExtra("desc", listData.get(position).getDescription())
				.putExtra("phone", listData.get(position).getPhone()));
			
			}
		});
	
		
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
	}
}
