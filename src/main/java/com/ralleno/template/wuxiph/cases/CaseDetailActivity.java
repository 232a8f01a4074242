/*
 * Shows one case's detail in a ViewPager. onCreate reads the case id from the intent.
 * loadDataInBackground posts that id as JSON, reads the case from the response's "object" field
 * and appends a copy, with its thumbnail decoded to a bitmap, to mListData. initView then creates
 * one page view per entry in mListData and hands both lists to CaseDetailPagerAdapter.
 */
package com.ralleno.template.wuxiph.cases;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.QueryDetailEntity;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.cases.adapter.CaseDetailPagerAdapter;
import com.ralleno.template.wuxiph.cases.entity.CaseDetailItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CaseDetailActivity extends AbstractActivity{

	private ImageButton mBackBtn;
	private TextView mTopTitle;
	
	private ViewPager mViewPager;
	private List<View> mPageViews;
	private CaseDetailPagerAdapter mAdapter;
	private List<CaseDetailItemData> mListData = new ArrayList<CaseDetailItemData>();
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is absent, and that value is sent in the request
		// unchanged.
		id=getIntent().getIntExtra("id", -1);
	}

	@Override
	protected boolean loadDataInBackground() {
		try {
			QueryDetailEntity list = new QueryDetailEntity(id, Constants.APP_ID, Constants.IMEI);
			Gson gson = new Gson();		
			String params = gson.toJson(list); 			
			String url = "http://data.case-server.example:8088/clientServer/mobile/case/detail";
			String result = HttpUtils.getHttpString(url, params);
			Log.i("TAG", "CaseDetailActivity ===> loadDataInBackground() ==> result => "+result);
			JSONObject object = new JSONObject(result);		
			boolean success = object.getBoolean("success");			
			if (success) {
				// The detail response keeps its single record under "object", unlike the list
				// response's "records".
				String records =  object.getString("object");
				CaseDetailItemData item = gson.fromJson(records, CaseDetailItemData.class);
				if(item != null){
					CaseDetailItemData itemData;
					itemData = new CaseDetailItemData();
					itemData.setId(item.getId());
					itemData.setName(item.getName());
					itemData.setContent(item.getContent());
					String imageStr = item.getThumbnail();
					if(imageStr != null){
						Bitmap bitmap = ImageUtils.getImageBitmap(imageStr);
						itemData.setBitmap(bitmap);
					}						
					mListData.add(itemData);
					// This is the only path that returns true. An unsuccessful response, a null
					// item or any exception falls through to false.
					return true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void initView() {		
		super.initView();
		setContentView(R.layout.activity_case_detail);
		mBackBtn = (ImageButton) findViewById(R.id.case_detail_back_btn);
		mTopTitle = (TextView) findViewById(R.id.case_detail_top_title);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CaseDetailActivity.this.finish();				
			}
		});
		mTopTitle.setText("案例详情");
		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		// Pages mirror mListData as it stands when initView runs. Each load adds at most one item,
		// and an empty list gives a pager with no pages.
		for (int i=0; i < mListData.size(); i++) {
			mPageViews.add(inflater.inflate(R.layout.case_detail_item, null));
		}
		mViewPager = (ViewPager) findViewById(R.id.case_detail_content);
		mAdapter = new CaseDetailPagerAdapter(mPageViews, mListData);
		mViewPager.setAdapter(mAdapter);
	}	
}
