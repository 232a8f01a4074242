package com.ralleno.template.wuxiph.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;

/** 地图显示界面：把位置交给手机的地图程序显示 */
public class MapShowActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有传入经纬度时显示公司的位置
		double lon = getIntent().getDoubleExtra("lon", Constants.COMP_LON);
		double lat = getIntent().getDoubleExtra("lat", Constants.COMP_LAT);
		Uri uri = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		finish();
	}
}
