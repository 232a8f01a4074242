/*
 * Shows a support company's name, phone and address fetched from a server, and lets the user call
 * that number or open its location on a map. loadDataInBackground posts the app id and IMEI as
 * JSON, reads the "success" flag and, only when it is true, maps the "object" payload into the
 * three string fields and the shared Constants.COMP_LON/COMP_LAT. initView then writes those
 * fields into the layout, so it needs the fetch to have filled them first. onClick routes the
 * three buttons: back closes the screen, call asks for confirmation first, and address opens
 * MapShowActivity.
 */
package com.ralleno.template.wuxiph.technicalSupport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.ctrl.CustomDialog;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.map.MapShowActivity;
import com.ralleno.template.wuxiph.technicalSupport.entity.QueryTechnicalEntity;
import com.ralleno.template.wuxiph.technicalSupport.entity.TechnicalItemData;

import org.json.JSONObject;

/**
 * 技术支持界面
 * 
 */
public class TechnicalActivity extends AbstractActivity implements OnClickListener {

	private ImageButton mBackBtn = null;
	private ImageButton mCallBtn = null;
	private ImageButton mAddrBtn = null;
	private TextView mName = null;
	private TextView mPhone = null;
	private TextView mAddr = null;
	private TextView mTopTitle = null;

	/**
	 * 从Json中返回的公司信息
	 */
	private String companyName, companyPhone, companyAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean loadDataInBackground() {
		// The server flag replaces this starting value, and any exception turns it false, so the
		// method returns true only when the server reported success and the payload parsed to a
		// non-null object.
		boolean success = true;
		try {
			// 来自网络,实例化实体类,返回json
			QueryTechnicalEntity queryTechnicalEntity = new QueryTechnicalEntity(Constants.APP_ID, Constants.IMEI);
			Gson gson = new Gson();
			String json = gson.toJson(queryTechnicalEntity);
			String jsonStr = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/technicalSupport/get", json);
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getBoolean throws if the key is missing, which lands in the catch and returns false.
			success = jsonObject.getBoolean("success");
			// 当 success返回为True时,在解析具体数据到TechnicalItemData,否则即请求数据失败
			if (success) {
				// 详细信息
				String object = jsonObject.getString("object");
				// fromJson gives null for an empty or JSON-null payload, and that case is reported
				// below as a failure.
				TechnicalItemData po = gson.fromJson(object, TechnicalItemData.class);
				if (po != null) {
					// The coordinates are kept on the static Constants class, and the address
					// button reads them back from there when it starts the map screen.
					Constants.COMP_LON = po.getLon();
					Constants.COMP_LAT = po.getLat();
					companyName = po.getCompanyName();
					companyPhone = po.getPhone();
					companyAddr = po.getAddress();
					success = true;
				} else {
					success = false;
				}
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_technical);

		mBackBtn = (ImageButton) findViewById(R.id.technical_back_btn);
		mCallBtn = (ImageButton) findViewById(R.id.technical_call_btn);
		mAddrBtn = (ImageButton) findViewById(R.id.technical_address_btn);
		mName = (TextView) findViewById(R.id.technical_name); // 显示公司的名字
		mPhone = (TextView) findViewById(R.id.technical_phone); // 显示公司的电话
		mAddr = (TextView) findViewById(R.id.technical_address); // 显示公司的地址
		mTopTitle = (TextView) findViewById(R.id.technical_top_title); // 显示技术二字

		/** 添加监听事件 */
		mBackBtn.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);
		mAddrBtn.setOnClickListener(this);

		/** 显示公司信息 */
		mTopTitle.setText(getIntent().getStringExtra("TITLE"));
		// trim() is called on each field, so all three must be non-null here; only a successful
		// loadDataInBackground sets them.
		mName.setText(companyName.trim());
		mPhone.setText("联系电话: " + companyPhone.trim());
		mAddr.setText("示例公司地址: " + companyAddr.trim());
		String isFromHost = "isFromHost";
		if ("isFromHost" == isFromHost) {
			mBackBtn.setVisibility(View.GONE); // 隐藏返回按钮
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view id fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.technical_back_btn: // 返回
			finish();
			break;
		case R.id.technical_call_btn: // 打电话
			// A null or empty phone shows a long toast instead of the dialog.
			if (companyPhone != null && !companyPhone.equals("")) {
				dialog(companyPhone);
			} else {
				Toast.makeText(this, "获取电话号码失败,请稍后重试!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.technical_address_btn: // 具体公司地址
			startActivity(new Intent(TechnicalActivity.this, MapShowActivity.class).putExtra("lon", Constants.COMP_LON)
					.putExtra("lat", Constants.COMP_LAT));
			break;
		}
	}

	/**
	 * No call is placed unless the user presses the positive button of this dialog.
	 */
	private void dialog(final String number) {
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("拨号提示");
		dialog.setBody("是否拨打 " + number + " 号码? 运营商会收取一定的费用。");
		dialog.setPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨号前将号码中的-去掉
				// 调用请求拔打电话
				String tempNumber = number.replace("-", "");
				// Dashes are removed before the number is used, so "0510-1234" becomes the URI
				// "tel:05101234".
				Uri uri = Uri.parse("tel:" + tempNumber.trim());
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
				// Both buttons dismiss the dialog, so it never stays open after a choice.
				dialog.dismiss();
			}
		});

		dialog.setNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
