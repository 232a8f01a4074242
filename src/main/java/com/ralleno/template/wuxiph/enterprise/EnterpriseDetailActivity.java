/*
 * Shows one entry's detail as swipeable pages. onCreate takes the entry id and title from the
 * Intent. loadDataInBackground uses that id to query the service and turns the reply's description
 * list into EnterpriseDetailChildItemData with decoded images. initView then inflates one page per
 * loaded child and hands the pages and data to EnterpriseDetailViewPagerAdapter. Pages are built
 * from mListData as it stands when initView runs, so children added after that get no page.
 */
package com.ralleno.template.wuxiph.enterprise;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.QueryDetailEntity;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.enterprise.adapter.EnterpriseDetailViewPagerAdapter;
import com.ralleno.template.wuxiph.enterprise.entity.EnterpriseDetailChildItemData;
import com.ralleno.template.wuxiph.enterprise.entity.EnterpriseDetailItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnterpriseDetailActivity extends AbstractActivity{
	
	/**
	 * Holds the id and name from the reply; it is set whenever the reply reports success, even if
	 * the child list turns out empty.
	 */
	private EnterpriseDetailItemData mItemData;
	private int id;
	private String title;
	private ImageButton mBackBtn;
	private TextView mTopTitle;
	private ViewPager mViewPager;
	private List<View> mPageViews;
	private EnterpriseDetailViewPagerAdapter mAdapter;
	/**
	 * Child sections of the description, in reply order; mPageViews gets one page for each entry.
	 */
	private List<EnterpriseDetailChildItemData> mListData = new ArrayList<EnterpriseDetailChildItemData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to -1 when the Intent carries no id, and that value is then sent in the query
		// as is.
		id = this.getIntent().getIntExtra("id", -1);
		title = this.getIntent().getStringExtra("title");
	}
	
	@Override
	protected boolean loadDataInBackground() {
		boolean loadSuccess = false;
		try {
			QueryDetailEntity list = new QueryDetailEntity(
					this.id, Constants.APP_ID, Constants.IMEI);
			Gson gson = new Gson();
			String params = gson.toJson(list);
			String result = HttpUtils.getHttpString(
					"http://service.example:8088/clientServer/mobile/description/detail", params);
			Log.i("TAG", "EnterpriseDetailActivity ===> loadDataInBackground() ==> result => " + result);
			JSONObject object = new JSONObject(result);
			boolean success = object.getBoolean("success");
			if (success) {
				// The "object" field is read as a string and parsed again, giving the record with
				// id, name and the description list.
				String records = object.getString("object");
				JSONObject record = new JSONObject(records);
				mItemData = new EnterpriseDetailItemData();
				mItemData.setId(record.getInt("id"));
				mItemData.setName(record.getString("name"));
				// The description field is itself a JSON array of child sections, which Gson
				// decodes into the list type below.
				String description = record.getString("descriptionDeatil");
				Type listType = new TypeToken<List<EnterpriseDetailChildItemData>>() {
				}.getType();
				List<EnterpriseDetailChildItemData> listVo = gson.fromJson(description, listType);
				if (listVo != null && listVo.size() != 0) {
					for (int i = 0; i < listVo.size(); i++) {
						EnterpriseDetailChildItemData item = listVo.get(i);
						// Copies id and content and swaps the image string for a decoded bitmap;
						// children without an image get no bitmap.
						EnterpriseDetailChildItemData itemData = new EnterpriseDetailChildItemData();
						itemData.setId(item.getId());
						itemData.setContent(item.getContent());
						String imageStr = item.getImage();
						if (imageStr != null) {
							itemData.setBitmap(ImageUtils.getImageBitmap(imageStr));
						}
						mListData.add(itemData);
					}
					// Success needs a non-empty child list; a detail with no sections returns
					// false even though mItemData is already set.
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
	protected void initView()
	{
		super.initView();
		setContentView(R.layout.activity_enterprise_detail);
		mBackBtn = (ImageButton)findViewById(R.id.enterprise_detail_back_btn);
		mTopTitle = (TextView)findViewById(R.id.enterprise_detail_top_title);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EnterpriseDetailActivity.this.finish();
			}
		});
		// The title comes from the Intent, not from the loaded name.
		mTopTitle.setText(title);
		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		// Each page is inflated without a parent, one per child, so both lists passed to the
		// adapter have the same length.
		for (int i = 0; i < mListData.size(); i++) {
			mPageViews.add(inflater.inflate(R.layout.enterprise_detail_item,
					null));
		}
		mViewPager = (ViewPager)findViewById(R.id.enterprise_detail_content);
		mAdapter = new EnterpriseDetailViewPagerAdapter(mPageViews,
				mListData);
		mViewPager.setAdapter(mAdapter);
	}
}
