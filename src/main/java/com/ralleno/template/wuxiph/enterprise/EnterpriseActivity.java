/*
 * Shows a list of entries fetched from a remote service. loadDataInBackground sends a JSON query,
 * turns the returned records into EnterpriseListItemData with decoded thumbnails, and appends them
 * to mListData. initView binds that same list object to an EnterpriseListAdapter, whose rows open
 * EnterpriseDetailActivity. When exactly one entry comes back, its detail page is started straight
 * from the loading step. The screen title and the back button's visibility come from the launching
 * Intent.
 */
package com.ralleno.template.wuxiph.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.QueryListEntity;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.enterprise.adapter.EnterpriseListAdapter;
import com.ralleno.template.wuxiph.enterprise.entity.EnterpriseListItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnterpriseActivity extends AbstractActivity {

	private ImageButton mBackBtn = null;
	private TextView mTopTitle = null;
	private TextView mName = null;
	private ImageView mLogo = null;
	/**
	 * Shared by reference with mAdapter, so the rows come from whatever entries the load step has
	 * appended here.
	 */
	private List<EnterpriseListItemData> mListData = new ArrayList<EnterpriseListItemData>();
	private ListView mListView;
	private EnterpriseListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean loadDataInBackground() {
		// True only when the reply reports success and holds at least one record; a false flag, an
		// empty list or any thrown exception returns false.
		boolean loadSuccess = false;
		try {
			QueryListEntity list = new QueryListEntity(
					Constants.SITE_ID, Constants.APP_ID,6, 0,
					Constants.IMEI);
			Gson gson = new Gson();
			// The query entity is sent as its Gson JSON form.
			String params = gson.toJson(list);

			String result = HttpUtils.getHttpString(
					"http://service.example:8088/clientServer/mobile/description/list", params);
			Log.i("TAG", "EnterpriseActivity ===> loadDataInBackground() ==> result => " + result);
			JSONObject object = new JSONObject(result);
			boolean success = object.getBoolean("success");
			if (success) {
				// The records field is read as a string and handed to Gson as a JSON array of list
				// items.
				String records = object.getString("records");
				Type listType = new TypeToken<List<EnterpriseListItemData>>() {
				}.getType();
				List<EnterpriseListItemData> listVo = gson.fromJson(records, listType);
				if (listVo != null && listVo.size() != 0) {
					for (int i = 0; i < listVo.size(); i++) {
						EnterpriseListItemData item = listVo.get(i);
						// Each record is copied into a fresh item that keeps only id and name,
						// with the thumbnail string swapped for a decoded bitmap; records without
						// a thumbnail get no bitmap.
						EnterpriseListItemData itemData = new EnterpriseListItemData();
						itemData.setId(item.getId());
						itemData.setName(item.getName());
						String imageStr = item.getThumbnail();
						if (imageStr != null) {
							itemData.setBitmap(ImageUtils.getImageBitmap(imageStr));
						}
						mListData.add(itemData);
					}
					// A single entry opens its detail page directly
					if(mListData.size() == 1)
					{
						// EnterpriseDetailActivity reads these same "id" and "title" extras.
						startActivity(new Intent(this, EnterpriseDetailActivity.class)
						.putExtra("id", mListData.get(0).getId())
						.putExtra("title", mListData.get(0).getName()));
					}
					loadSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadSuccess = false;
		}
		return loadSuccess;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_enterprise);
		mBackBtn = (ImageButton) findViewById(R.id.enterprise_back_btn);
		mLogo = (ImageView) findViewById(R.id.enterprise_logo);
		mName = (TextView) findViewById(R.id.enterprise_name);
		mTopTitle = (TextView) findViewById(R.id.enterprise_top_title);
		mListView = (ListView) findViewById(R.id.enterprise_listview);
		mAdapter = new EnterpriseListAdapter(this,mListData,
				R.layout.enterprise_item,
				new int[] { R.id.enterprise_list_item_btn });
		mListView.setAdapter(mAdapter);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EnterpriseActivity.this.finish();
			}
		});
		// Reads the "TITLE" extra, unlike the lowercase "title" extra the detail page reads.
		mTopTitle.setText(getIntent().getStringExtra("TITLE"));
		// Name and logo start blank, and nothing in this class fills them later.
		mName.setText("");
		mLogo.setImageBitmap(null);
		// A launch that sets isFromHost hides the on-screen back button.
		if(this.getIntent().getBooleanExtra("isFromHost", false))
			mBackBtn.setVisibility(View.GONE);
	}
	
}
