/*
 * Latest-activities screen built on AbstractActivity. The worker thread posts a request for one
 * page of records, parses its records array with Gson into mListData, and initView then binds that
 * list to the gallery through LatestActivityGalleryAdapter. The handler is created on the main
 * thread and passed to the adapter so that thumbnail downloads can report back. start is never
 * advanced here, so the request always asks for the first 20 records.
 */
package com.ralleno.template.wuxiph.latestactivity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.ctrl.MyGallery;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.QueryListEntity;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.latestactivity.adapter.LatestActivityGalleryAdapter;
import com.ralleno.template.wuxiph.latestactivity.entity.LatestActivityItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 最新活动界面 */
public class LatestActivityActivity extends AbstractActivity {

	private TextView mTopTitle;
	private MyGallery mGallery;
	private LatestActivityGalleryAdapter mAdapter;
	// 画廊的数据
	private ArrayList<LatestActivityItemData> mListData = new ArrayList<LatestActivityItemData>();
	// 缩略图下载完成后回到主线程
	private Handler mHandler;

	// 每次取的记录数
	private int limit = 20;
	// 开始数目
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so it belongs to the main looper and exists
		// before initView passes it to the adapter.
		mHandler = new Handler();
	}

	@Override
	protected boolean loadDataInBackground() {
		try {
			// Gson leaves out null fields by default, so if Constants.IMEI is unset the token key
			// is missing from the body.
			QueryListEntity list = new QueryListEntity(Constants.SITE_ID, Constants.APP_ID, limit, start, Constants.IMEI);
			Gson gson = new Gson();
			String params = gson.toJson(list);
			String url = "http://api.example:8088/clientServer/mobile/activity/list";
			String result = HttpUtils.getHttpString(url, params);
			Log.i("TAG", "LatestActivityActivity ===> loadDataInBackground() ==> result => " + result);
			// An empty reply from getHttpString makes this throw JSONException, which is caught
			// below and ends as a failure.
			JSONObject object = new JSONObject(result);
			boolean success = object.getBoolean("success");
			if (success) {
				String records = object.getString("records");
				Type listType = new TypeToken<List<LatestActivityItemData>>() {
				}.getType();
				List<LatestActivityItemData> listVo = gson.fromJson(records, listType);
				// An empty page counts as failure, so the load-failed layout is shown instead of
				// an empty gallery.
				if (listVo == null || listVo.size() == 0) {
					return false;
				}
				// 缩略图由画廊的adapter异步加载
				mListData.addAll(listVo);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_latest_activity);

		mTopTitle = (TextView) findViewById(R.id.latest_activity_top_title);
		// The heading comes from the launching intent's TITLE extra.
		mTopTitle.setText(getIntent().getStringExtra("TITLE"));

		mGallery = (MyGallery) findViewById(R.id.latest_activity_gallery);
		// The item layout is passed with its two view ids in the order image, text.
		mAdapter = new LatestActivityGalleryAdapter(this, mGallery, mListData, R.layout.latest_activity_gallery_item,
				new int[] { R.id.latest_activity_item_img, R.id.latest_activity_item_text }, mHandler);
		mGallery.setAdapter(mAdapter);
	}
}
