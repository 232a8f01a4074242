/*
 * News centre built on ActivityGroup rather than AbstractActivity. onCreate sets the layout and
 * starts a thread that fetches the category list. On success the handler creates one button per
 * category and embeds a NewsBodyActivity for the first category; on failure it shows the reason as
 * a toast. Switching category starts the embedded activity again under the single id NEWS with the
 * new categoryId, replacing the view in mBody. mCategoryIds and mCategoryNames are parallel lists
 * filled on the worker thread and read only after the handler message arrives.
 */
package com.ralleno.template.wuxiph.news;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 新闻中心界面 */
public class NewsActivity extends ActivityGroup {

	/**
	 * what codes sent from loadCategory to the main-thread handler.
	 */
	private static final int ACTION_SHOW_CATEGORY = 0;
	private static final int ACTION_SHOW_FAIL = 1;

	// 新闻分类按钮的容器
	private LinearLayout mCategoryBody = null;
	// 嵌入分类新闻列表的容器
	private LinearLayout mBody = null;

	private List<Integer> mCategoryIds = new ArrayList<Integer>();
	private List<String> mCategoryNames = new ArrayList<String>();
	/**
	 * Same order as mCategoryIds: button i belongs to category i.
	 */
	private List<Button> mCategoryBtns = new ArrayList<Button>();

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		mCategoryBody = (LinearLayout) findViewById(R.id.news_category_body);
		mBody = (LinearLayout) findViewById(R.id.news_body);

		// Created before the loading thread starts, so loadCategory always finds it set.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACTION_SHOW_CATEGORY:
					initCategory();
					break;
				case ACTION_SHOW_FAIL:
					// msg.obj carries the failure reason string.
					Toast.makeText(NewsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				loadCategory();
			}
		}).start();
	}

	/**
	 * 获取新闻分类
	 */
	private void loadCategory() {
		// This default text is kept when the request throws or when a successful reply has no
		// records.
		String reason = "数据加载失败，请稍后再试！";
		try {
			JSONObject param = new JSONObject();
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils.getHttpString("http://news-server.example:8088/clientServer/mobile/newsCategory/list", param.toString());
			Log.i("TAG", "NewsActivity ===> loadCategory() ==> result => " + result);
			JSONObject object = new JSONObject(result);
			if (object.getBoolean("success")) {
				JSONArray records = object.getJSONArray("records");
				for (int i = 0; i < records.length(); i++) {
					JSONObject item = records.getJSONObject(i);
					// getInt and getString throw on a missing key, which leaves the lists partly
					// filled and takes the failure path.
					mCategoryIds.add(item.getInt("id"));
					mCategoryNames.add(item.getString("name"));
				}
				// An empty records array falls through to the failure toast with the default
				// reason.
				if (mCategoryIds.size() > 0) {
					mHandler.sendEmptyMessage(ACTION_SHOW_CATEGORY);
					return;
				}
			} else {
				// A failed reply without a reason key throws here and keeps the default text.
				reason = object.getString("reason");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path except the one that posts ACTION_SHOW_CATEGORY.
		Message msg = mHandler.obtainMessage();
		msg.what = ACTION_SHOW_FAIL;
		msg.obj = reason;
		mHandler.sendMessage(msg);
	}

	/**
	 * 每个分类一个按钮，默认显示第一个分类
	 */
	private void initCategory() {
		for (int i = 0; i < mCategoryIds.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			Button btn = new Button(this);
			btn.setText(mCategoryNames.get(i));
			btn.setBackgroundResource(R.drawable.news_category_btn_selector);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCategory(index);
				}
			});
			mCategoryBtns.add(btn);
			mCategoryBody.addView(btn);
		}
		// Shows the first category at once; this method only runs after at least one category has
		// been loaded.
		changeCategory(0);
	}

	private void changeCategory(int index) {
		// Marks only the chosen button as selected so its selector drawable highlights it.
		for (int i = 0; i < mCategoryBtns.size(); i++) {
			mCategoryBtns.get(i).setSelected(i == index);
		}
		Intent intent = new Intent(this, NewsBodyActivity.class);
		intent.putExtra("categoryId", mCategoryIds.get(index));
		// Clears the previous category's view before the new decor view is added.
		mBody.removeAllViews();
		// 同一个id重新启动，切换分类时从第一页加载
		mBody.addView(getLocalActivityManager().startActivity("NEWS", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

}
