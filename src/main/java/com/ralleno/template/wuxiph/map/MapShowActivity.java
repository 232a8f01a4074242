/*
 * Passes a map position to whatever app handles geo: intents, then closes. If the launching intent
 * carries lon and lat, onCreate shows that point straight away. Otherwise the background load
 * fetches the company position from the technical-support service once, caches it in Constants,
 * and initView shows it.
 */
package com.ralleno.template.wuxiph.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.technicalSupport.entity.QueryTechnicalEntity;
import com.ralleno.template.wuxiph.technicalSupport.entity.TechnicalItemData;

import org.json.JSONObject;

/** 地图显示界面：把位置交给手机的地图程序显示 */
public class MapShowActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only lon is checked; a missing lat defaults to 0.
		if (getIntent().hasExtra("lon")) {
			// show calls finish, so the later background load sees isFinishing and returns true,
			// and AbstractActivity then skips initView.
			show(getIntent().getDoubleExtra("lon", 0), getIntent().getDoubleExtra("lat", 0));
		}
	}

	/** 没有传入经纬度且公司位置还未取得时，从技术支持信息中取得公司的位置 */
	@Override
	protected boolean loadDataInBackground() {
		// If either coordinate is non-zero, the cached position is used and no request is made.
		if (isFinishing() || Constants.COMP_LON != 0 || Constants.COMP_LAT != 0) {
			return true;
		}
		try {
			Gson gson = new Gson();
			String json = gson.toJson(new QueryTechnicalEntity(Constants.APP_ID, Constants.IMEI));
			String jsonStr = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/technicalSupport/get", json);
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (!jsonObject.getBoolean("success")) {
				return false;
			}
			// The position is inside the reply's object key.
			TechnicalItemData po = gson.fromJson(jsonObject.getString("object"), TechnicalItemData.class);
			if (po == null) {
				return false;
			}
			Constants.COMP_LON = po.getLon();
			Constants.COMP_LAT = po.getLat();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 显示公司的位置 */
	@Override
	protected void initView() {
		show(Constants.COMP_LON, Constants.COMP_LAT);
	}

	private void show(double lon, double lat) {
		// geo URIs take latitude first: lat 31.5 and lon 120.3 give geo:31.5,120.3?q=31.5,120.3,
		// and the q part asks the map app to look up that point.
		Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
		// If no installed app handles geo: URIs, startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		finish();
	}
}
