/*
 * Microblog list screen built on AbstractActivity. The worker thread posts applyId and token,
 * parses the records array into string maps and appends them to lstMicroblog; initView then shows
 * each map's content and time keys in a SimpleAdapter list. On failure the reason is stored in
 * strReason and a handler message shows it as a toast on the main thread, while AbstractActivity
 * shows the load-failed layout.
 */
package com.ralleno.template.wuxiph.microblog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/** 微博界面：企业微博列表，新的在前 */
public class MicroblogActivity extends AbstractActivity {

	/**
	 * The only what value this handler acts on.
	 */
	private static final int HANDLER_TO_SHOWTOAST = 1;

	private String strTitle;
	private String strReason;

	private List<HashMap<String, String>> lstMicroblog = new ArrayList<HashMap<String, String>>();

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate on the main thread, before the worker that posts to it starts in
		// onPostCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_TO_SHOWTOAST:
					Toast.makeText(getApplicationContext(), strReason, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected boolean loadDataInBackground() {
		// Read on the worker thread and used later by initView on the main thread.
		strTitle = getIntent().getStringExtra("TITLE");
		try {
			JSONObject param = new JSONObject();
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/microblog/list", param.toString());
			JSONObject object = new JSONObject(result);
			if (object.getBoolean("success")) {
				List<HashMap<String, String>> records = new Gson().fromJson(object.getString("records"),
						new TypeToken<List<HashMap<String, String>>>(){}.getType());
				// A null records list still counts as success and shows an empty list.
				if (records != null) {
					lstMicroblog.addAll(records);
				}
				// Success returns before the toast message, so no toast is shown.
				return true;
			}
			// 显示失败原因
			strReason = object.getString("reason");
		} catch (Exception e) {
			// Catches network, JSON and Gson errors, including a failed reply that has no reason
			// key.
			strReason = "数据请求异常，请稍后再试！";
		}
		// strReason is assigned before the message is sent, so the handler reads the final text.
		handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_microblog);

		TextView txt_title = (TextView) findViewById(R.id.textTittle);
		// A blank or missing TITLE extra leaves the layout's own title text.
		if (!StringUtils.isBlank(strTitle)) {
			txt_title.setText(strTitle);
		}

		ListView lVi_microblog = (ListView) findViewById(R.id.weibo_list);
		// The map keys content and time are bound, in that order, to the two text views.
		lVi_microblog.setAdapter(new SimpleAdapter(this, lstMicroblog, R.layout.microblog_list_item,
				new String[] {"content", "time"},
				new int[] {R.id.weibo_content_text, R.id.weibo_time_text}));
	}
}
