/*
 * Lists promotions. loadDataInBackground serializes a QueryListEntity with the site id, app id,
 * paging values and device token, posts it, and parses the "records" array into
 * PromotionListItemData using one shared Gson. Each record's thumbnail is downloaded before the
 * record is appended to mListData. initView hands that same list to a PromotionListAdapter, so
 * loaded rows reach the list view through the shared list.
 */
package com.ralleno.template.wuxiph.promotion;

import android.util.Log;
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
import com.ralleno.template.wuxiph.promotion.adapter.PromotionListAdapter;
import com.ralleno.template.wuxiph.promotion.entity.PromotionListItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 促销活动界面 */
public class PromotionActivity extends AbstractActivity {

	private TextView mTopTitle;
	private ListView mListView;
	private PromotionListAdapter mAdapter;
	// 列表项的数据
	private List<PromotionListItemData> mListData = new ArrayList<PromotionListItemData>();

	// 每次取的记录数
	private int limit = 20;
	// 开始数目
	private int start = 0;

	@Override
	protected boolean loadDataInBackground() {
		try {
			// The entity is rebuilt on each call from the current fields; with limit 20 and start
			// 0 it asks for the first 20 records.
			QueryListEntity list = new QueryListEntity(Constants.SITE_ID, Constants.APP_ID, limit, start, Constants.IMEI);
			Gson gson = new Gson();
			String params = gson.toJson(list);
			String url = "http://api.example:8088/clientServer/mobile/promotion/list";
			String result = HttpUtils.getHttpString(url, params);
			Log.i("TAG", "PromotionActivity ===> loadDataInBackground() ==> result => " + result);
			JSONObject object = new JSONObject(result);
			boolean success = object.getBoolean("success");
			if (success) {
				String records = object.getString("records");
				// TypeToken keeps the generic element type, so Gson creates PromotionListItemData
				// objects instead of maps.
				Type listType = new TypeToken<List<PromotionListItemData>>() {
				}.getType();
				List<PromotionListItemData> listVo = gson.fromJson(records, listType);
				// An absent or empty records array is treated as failure and adds nothing.
				if (listVo == null || listVo.size() == 0) {
					return false;
				}
				for (PromotionListItemData item : listVo) {
					String imageStr = item.getThumbnail();
					// 没有缩略图时列表显示布局中的图片
					if (imageStr != null) {
						item.setBitmap(ImageUtils.getImageBitmap(imageStr));
					}
					mListData.add(item);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the server reports failure or the response is not valid JSON; no reason is
		// read on this path.
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_promotion);

		mTopTitle = (TextView) findViewById(R.id.promotion_top_title);
		mTopTitle.setText(getIntent().getStringExtra("TITLE"));

		mListView = (ListView) findViewById(R.id.promotion_listview);
		// The four ids name the image, title, content and time views of each promotion_list_item
		// row.
		mAdapter = new PromotionListAdapter(this, mListData, R.layout.promotion_list_item, new int[] {
				R.id.promotion_list_item_img, R.id.promotion_list_item_title, R.id.promotion_list_item_content,
				R.id.promotion_list_item_time });
		mListView.setAdapter(mAdapter);
	}
}
