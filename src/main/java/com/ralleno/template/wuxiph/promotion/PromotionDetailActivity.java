/*
 * Shows one promotion. onCreate reads the id extra and builds a main-thread handler.
 * loadDataInBackground posts a QueryDetailEntity and stores the name, end time, content and image
 * in fields, and initView copies those fields into the views, so it shows data only if the load
 * has already run. On any failure the load sets strReason and posts a message, and the handler
 * shows that reason as a toast.
 */
package com.ralleno.template.wuxiph.promotion;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.QueryDetailEntity;
import com.ralleno.template.wuxiph.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 促销活动详情界面 */
public class PromotionDetailActivity extends AbstractActivity {

	/**
	 * The message code that asks the handler to show strReason.
	 */
	private static final int HANDLER_TO_SHOWTOAST = 1;

	private Button mBackBtn;
	private TextView mTopTitle;
	private TextView mName;
	private ImageView mImage;
	private TextView mEndTime;
	private TextView mContent;

	private int id;
	private String strName, strEndTime, strContent, strReason;
	private Bitmap bitmap;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an id extra this is -1, and that value is what the detail query sends.
		id = getIntent().getIntExtra("id", -1);
		// A Handler created here is tied to the main thread's looper, so the toast appears on the
		// main thread whichever thread calls loadDataInBackground.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == HANDLER_TO_SHOWTOAST) {
					Toast.makeText(getApplicationContext(), strReason, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	protected boolean loadDataInBackground() {
		try {
			QueryDetailEntity detail = new QueryDetailEntity(id, Constants.APP_ID, Constants.IMEI);
			String params = new Gson().toJson(detail);
			String url = "http://api.example:8088/clientServer/mobile/promotion/detail";
			String result = HttpUtils.getHttpString(url, params);
			Log.i("TAG", "PromotionDetailActivity ===> loadDataInBackground() ==> result => " + result);
			JSONObject object = new JSONObject(result);
			if (object.getBoolean("success")) {
				JSONObject item = object.getJSONObject("object");
				// optString returns an empty string when name, endTime or content is missing.
				strName = item.optString("name");
				strEndTime = item.optString("endTime");
				strContent = item.optString("content");
				// The null fallback lets a missing image key skip the download, where plain
				// optString would return an empty string.
				String imageStr = item.optString("image", null);
				if (imageStr != null) {
					bitmap = ImageUtils.getImageBitmap(imageStr);
				}
				return true;
			}
			// 显示失败原因
			strReason = object.optString("reason", "数据加载失败，请稍后再试！");
		} catch (JSONException e) {
			strReason = "数据请求异常，请稍后再试！";
			e.printStackTrace();
		}
		// Both failure paths reach this line, so the toast shows the server's reason, the default
		// text or the exception text.
		handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_promotion_detail);

		mBackBtn = (Button) findViewById(R.id.promotion_detail_back_btn);
		mTopTitle = (TextView) findViewById(R.id.promotion_detail_top_title);
		mName = (TextView) findViewById(R.id.promotion_detail_name);
		mImage = (ImageView) findViewById(R.id.promotion_detail_image);
		mEndTime = (TextView) findViewById(R.id.promotion_detail_endtime);
		mContent = (TextView) findViewById(R.id.promotion_detail_content);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PromotionDetailActivity.this.finish();
			}
		});

		mTopTitle.setText("促销详情");
		mName.setText(strName);
		// Without a bitmap the image view keeps whatever the layout gives it.
		if (bitmap != null) {
			mImage.setImageBitmap(bitmap);
		}
		mEndTime.setText("截止时间： " + strEndTime);
		mContent.setText(strContent);
	}
}
