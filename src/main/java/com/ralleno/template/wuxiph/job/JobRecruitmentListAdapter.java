/*
 * Binds job posting rows to a four-text-view row layout for a ListView. The caller supplies the
 * row list, the layout id and the ids of the name, number, content and address views in that
 * order. It can swap the list with setData and then call notifyDataSetChanged. While
 * setIsLoading(true) is in effect every row reports itself disabled, so taps are ignored during a
 * page load. Rows reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.ralleno.template.wuxiph.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JobRecruitmentListAdapter extends BaseAdapter {

	/**
	 * List shared with the activity, which appends to it; it must not be null because getCount
	 * reads its size.
	 */
	public List<JobRecruitmentListItemData> listData;
	Context mContext;
	int layoutId;
	/**
	 * Must hold at least four view ids, read by index 0 to 3 as name, number, content and address.
	 */
	int[] to;

	boolean isLoading = false;
	
	public JobRecruitmentListAdapter(Context context,
			List<JobRecruitmentListItemData> listData, int layoutId, int[] to) {
		super();
		this.listData = listData;
		mContext = context;
		this.layoutId = layoutId;
		this.to = to;
	}

	public void setData(List<JobRecruitmentListItemData> listData) {
		this.listData = listData;
	}
	
	public void setIsLoading(boolean isLoading){
		this.isLoading = isLoading ;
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
		// The id is simply the row index.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled while a load runs, so the ListView delivers no row clicks during
		// that time.
		return isLoading ? false : true;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;

		// A new row is inflated and its four views are cached in the tag; a recycled row reuses
		// that tag.
		if (convertView == null) {
			LayoutInflater inflater = null;
			if (inflater == null) {
				inflater = LayoutInflater.from(mContext);
			}
			convertView = inflater.inflate(layoutId, null, false);

			viewHolder = new ViewHolder();
			viewHolder.txt_position=(TextView) convertView.findViewById(to[0]);
			viewHolder.txt_num=(TextView) convertView.findViewById(to[1]);
			viewHolder.txt_content=(TextView) convertView.findViewById(to[2]);
			viewHolder.txt_address=(TextView) convertView.findViewById(to[3]);
				
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txt_position.setText(listData.get(position).getName());
		viewHolder.txt_num.setText("招聘人数： "+listData.get(position).getNum()+" 人");
		// Blank content shows as empty; text of 49 characters shows as is, while 50 or more shows
		// in full with a dotted suffix appended.
		if(!StringUtils.isBlank(listData.get(position).getContent())){
			if(listData.get(position).getContent().length()<50)
			{
			viewHolder.txt_content.setText(listData.get(position).getContent());
			}else{
				viewHolder.txt_content.setText(listData.get(position).getContent()+"······");
			}
		}else{
			viewHolder.txt_content.setText("");
		}
		viewHolder.txt_address.setText("工作地点： "+listData.get(position).getAddress());
	
		return convertView;
	}

	/**
	 * Caches a row's text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txt_position;
		TextView txt_num;
		TextView txt_content;
		TextView txt_address;
	}

}
