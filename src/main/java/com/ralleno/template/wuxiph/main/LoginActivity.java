/*
 * Shows a server-supplied cover image for about a second, then opens HostActivity and finishes.
 * loadDataInBackground saves the device ID in Constants.IMEI. It then posts the app ID and that ID
 * as JSON, reads the "cover" URL from the reply and downloads that image into bmp. initView shows
 * bmp and schedules the switch on a Timer, which onDestroy cancels. If the image comes back null
 * or the reply is not valid JSON, it opens HostActivity and finishes at once.
 */
package com.ralleno.template.wuxiph.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbstractActivity{

	private ImageView imgLogin;
	private Bitmap bmp;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean loadDataInBackground() {
		//取得设备ID
		TelephonyManager manager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);   
		// Kept in a shared constant because later requests, such as the contact list in
		// MenuActivity, send it as their token.
		Constants.IMEI = manager.getDeviceId();
		
		//获取登录图片
		JSONObject param = new JSONObject();
		try {
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils
					.getHttpString("http://api.example:8088/clientServer/mobile/cover", param.toString());
			String imgUrl = new JSONObject(result).getString("cover");
			bmp = HttpUtils.getHttpImage(imgUrl);
			// Returns true only when a bitmap arrived; a null image and a JSON error both leave
			// the cover and reach return false.
			if (bmp != null){
				return true;
			}else{
				Intent i = new Intent(LoginActivity.this,HostActivity.class);
				startActivity(i);
				this.finish();
			}
			
		} catch (JSONException e) {
			Intent i = new Intent(LoginActivity.this,HostActivity.class);
			startActivity(i);
			this.finish();
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		imgLogin = (ImageView) findViewById(R.id.login_img_head);
		imgLogin.setImageBitmap(bmp);

		// 定时跳转页面
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent i = new Intent(LoginActivity.this,HostActivity.class);
				startActivity(i);
				LoginActivity.this.finish();
			}
		};
		// The delay is 1000 ms, and the task runs on the Timer's own thread rather than the main
		// thread.
		timer.schedule(task, 1000);
		super.initView();
	}

	@Override
	protected void onDestroy() {
		// leaving the cover before the second is up opens no main screen, and the Timer's thread ends
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
