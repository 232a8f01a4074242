/*
 * Backs the enterprise ListView: each row is a layout holding one button labelled with an entry's
 * name. Tapping the button starts EnterpriseDetailActivity with that entry's id and name as the
 * "id" and "title" extras. The list is held by reference, so changes the caller makes to it show
 * up here.
 */
package com.ralleno.template.wuxiph.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ralleno.template.wuxiph.enterprise.EnterpriseDetailActivity;
import com.ralleno.template.wuxiph.enterprise.entity.EnterpriseListItemData;

import java.util.List;

public class EnterpriseListAdapter extends BaseAdapter
{

	List<EnterpriseListItemData> listData;
	Context context;
	int layoutId;
	/**
	 * Only to[0] is used, as the id of the row's button.
	 */
	int[] to;

	public EnterpriseListAdapter(Context context,List<EnterpriseListItemData> listData,
			int layoutId, int[] to)
	{
		this.listData = listData;
		this.context = context;
		this.layoutId = layoutId;
		this.to = to;
	}
	
	public void setData(List<EnterpriseListItemData> listData)
	{
		// Only the reference is replaced; no notifyDataSetChanged call is made here.
		this.listData = listData;
	}
	
	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(layoutId, null, false);
		ViewCache viewCache = new ViewCache();
		viewCache.button = (Button) view.findViewById(to[0]);
		viewCache.button.setText(listData.get(position).getName());
		viewCache.button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// position is captured as final, so a tap opens the entry this row was built for.
				context.startActivity(new Intent(context, EnterpriseDetailActivity.class)
				.putExtra("id", listData.get(position).getId())
				.putExtra("title", listData.get(position).getName()));	
			}
		});
		return view;
	}

	static class ViewCache
	{
		Button button;
	}
}
