/*
 * Shows one news item's detail in a ViewPager with a back button. loadDataInBackground reads the
 * item id from the intent, posts a detail query and copies the returned object, with its
 * downloaded image, into mListData. initView then inflates one page per entry in mListData and
 * hands both lists to NewsDetailPagerAdapter, so the pager shows whatever the load stored.
 */
package com.ralleno.template.wuxiph.news;

import android.content.Intent;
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
import com.ralleno.template.wuxiph.news.adapter.NewsDetailPagerAdapter;
import com.ralleno.template.wuxiph.news.entity.NewsDetailItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsDetailActivity extends AbstractActivity {
	private ViewPager mViewPager;
	private NewsDetailPagerAdapter mAdapter;
	private List<View> mPageViews;
	private List<NewsDetailItemData> mListData = new ArrayList<NewsDetailItemData>();

	private ImageButton mBackBtn;
	private TextView mTopTitle;

	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected boolean loadDataInBackground() {

		Intent it = getIntent();
		// Falls back to -1 when the intent has no id extra.
		this.id = it.getIntExtra("id", -1);

		QueryDetailEntity list = null;
		String response = null;
		JSONObject jsonObject = null;

		try {
			list = new QueryDetailEntity(this.id, Constants.APP_ID, Constants.IMEI);
			Gson gson = new Gson();

			String json = gson.toJson(list);
			response = HttpUtils.getHttpString("http://news-server.example:8088/clientServer/mobile/news/detail", json);
			Log.i("TAG", NewsDetailActivity.class.getSimpleName() + " ===> loadDataInBackground() ==> result => " + response);
			jsonObject = new JSONObject(response);

			// The response carries a success flag and, on success, the record under the object
			// key.
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				String records = jsonObject.getString("object");

				NewsDetailItemData detailData = gson.fromJson(records, NewsDetailItemData.class);

				// A null parse result counts as a failed load, and nothing is added.
				if (detailData == null) {
					return false;
				} else {
					NewsDetailItemData itemData = new NewsDetailItemData();
					itemData.setId(detailData.getId());
					itemData.setCreateTime(detailData.getCreateTime());
					itemData.setName(detailData.getName());
					itemData.setDescription(detailData.getDescription());
					String imageStr = detailData.getImage();
					// Without an image string the bitmap stays unset, but the item is still added.
					if (imageStr != null) {
						Bitmap bitmap = ImageUtils.getImageBitmap(imageStr);
						itemData.setBitmap(bitmap);
					}
					mListData.add(itemData);
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void initView() {
		super.initView();

		setContentView(R.layout.activity_news_detail);

		mBackBtn = (ImageButton) findViewById(R.id.news_detail_back_btn);
		mTopTitle = (TextView) findViewById(R.id.news_detail_top_title);

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetailActivity.this.finish();
			}
		});
		mTopTitle.setText("详情");

		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		// Pages are built from mListData, so an empty list gives an empty pager.
		for (int i = 0; i < mListData.size(); i++) {
			mPageViews.add(inflater.inflate(R.layout.news_detail_item, null));
		}
		mViewPager = (ViewPager) findViewById(R.id.news_detail_content);
		mAdapter = new NewsDetailPagerAdapter(mPageViews, mListData);
		mViewPager.setAdapter(mAdapter);

	}

}
