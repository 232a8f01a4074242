/*
 * Binds a list of notification records to recycled row views, showing each record's title, time
 * and a read-state icon chosen by its status. Rows are disabled while the owner marks the adapter
 * as loading. Pressing a row's delete button removes nothing here; it posts a message carrying the
 * record id and row position to the owner's Handler, which does the deletion and must then refresh
 * the data.
 */
package com.ralleno.template.wuxiph.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfoListAdapter extends BaseAdapter{

	public List<NotificationInfoListItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * View ids in a fixed order: icon, title, time, delete button. getView reads the first four
	 * entries.
	 */
	int[] to;
	Handler handler;
	/**
	 * Value put in Message.what so the owner's Handler can tell a delete request from its other
	 * messages.
	 */
	int HANDLER_TO_DELETE_ITEM;
	boolean isLoading = false;

	static class ViewHolder {
		ImageView imgView_message;
		TextView txt_title;
		TextView txt_time;
		Button btn_delete;
	}

	public NotificationInfoListAdapter(Context context,
			List<NotificationInfoListItemData> listData, int layoutId,
			int[] to, Handler handler, int HANDLER_TO_DELETE_ITEM) {
		this.listData = listData;
		this.mContext = context;
		this.layoutId = layoutId;
		this.to = to;
		this.handler = handler;
		this.HANDLER_TO_DELETE_ITEM = HANDLER_TO_DELETE_ITEM;
	}
	
	/**
	 * Replaces the backing list without notifying the view; the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setData(List<NotificationInfoListItemData> listData){
		this.listData = listData;
	}
	
	public void setIsLoading(boolean isLoading){
		this.isLoading = isLoading;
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

	/**
	 * While isLoading is true every row is disabled, so row clicks are ignored until the flag is
	 * cleared.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !isLoading;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		LayoutInflater mInflater = null;
		if (convertView == null) {
			if(null == mInflater){
				mInflater = LayoutInflater.from(mContext);
			}
			convertView = mInflater.inflate(layoutId, null, false);
			viewHolder = new ViewHolder();
			viewHolder.imgView_message = (ImageView) convertView.findViewById(to[0]);
			viewHolder.txt_title = (TextView) convertView.findViewById(to[1]);
			viewHolder.txt_time = (TextView) convertView.findViewById(to[2]);
			viewHolder.btn_delete = (Button) convertView.findViewById(to[3]);
			// The holder is stored on the row so that recycled rows skip the four findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_title.setText(listData.get(position).getTitle());
		viewHolder.txt_time.setText(listData.get(position).getTime());
		// Status 0 shows the closed-message icon and 1 shows the opened one; any other value sets
		// no icon.
		switch (listData.get(position).getStatus()) {
		case 0:
			viewHolder.imgView_message.setBackgroundResource(R.drawable.notification_info_list_item_message_close_icon);
			break;
		case 1:
			viewHolder.imgView_message.setBackgroundResource(R.drawable.notification_info_list_item_message_open_icon);
			break;

		default:
			break;
		}
		
		//Final Variable for view.onClickListener internal class can only read postion
		final int fposition = position;
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payload is a JSONObject such as {"NOTIFICATION_ID": id, position key: 3}, so
				// the Handler learns both which record to delete and which row index to drop.
				Message message = new Message();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("NOTIFICATION_ID", listData.get(fposition).getId());
					jsonObject.put(NotificationInfoActivity.CURRENT_POSITION, fposition);
					message.obj = jsonObject;
					message.what = HANDLER_TO_DELETE_ITEM;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

}
