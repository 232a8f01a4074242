/*
 * Shows one push notification in detail. loadDataInBackground takes the notification id from the
 * intent and first reports the read through postData. It then requests the detail and parses its
 * "object" with Gson into a title, a description and an optional image scaled to the screen width,
 * returning true only on success. initView shows those fields and marks the local
 * notification_info row as read through updateDB, so it relies on loadDataInBackground having
 * filled the fields first. Failures reach the user as a toast of strReason through the handler,
 * and going back starts HostActivity when it is not found running.
 */
package com.ralleno.template.wuxiph.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.db.DatabaseHelper;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.DateUtil;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.MeasurementConversion;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.main.HostActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends AbstractActivity {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationDetailActivity.class);

	private static final int HANDLER_TO_SHOWTOAST = 1;

	/**
	 * Text for the toast. It is set before HANDLER_TO_SHOWTOAST is sent, so the handler shows the
	 * current value.
	 */
	private String strReason;
	private String strCallbackActivityPackageName;
	private String strCallbackActivityClassName;
	private String strTitle;
	private String strDesc;
	private String strImgUrl;
	private Bitmap imgBitmap;
	private String strNotificationId;

	private Handler handler;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sharedPrefs = getSharedPreferences("push_preferences",
				Context.MODE_PRIVATE);
		strCallbackActivityPackageName = sharedPrefs.getString(
				"CALLBACK_ACTIVITY_PACKAGE_NAME", "");
		strCallbackActivityClassName = sharedPrefs.getString(
				"CALLBACK_ACTIVITY_CLASS_NAME", "");
		
		// Created in onCreate, so messages are handled on the main thread. Senders pass only the
		// message code and leave the text in strReason.
		handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
				case HANDLER_TO_SHOWTOAST:
					showToast(strReason);
					break;
				default:
					break;
				}
            }
        };
	}
	
	@Override
	protected boolean loadDataInBackground() {
		Intent intent = getIntent();
		// 获取参数
		strNotificationId = intent.getStringExtra("NOTIFICATION_ID");
		String strNotificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
		String strNotificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
		String strNotificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
		String strNotificationUri = intent.getStringExtra("NOTIFICATION_URI");
		
		// The id read above feeds both the status report and the detail request. postData runs
		// first and ignores its response, so the read is reported even if the detail request
		// fails.
		Log.d(LOGTAG, "notificationId=" + strNotificationId);
		Log.d(LOGTAG, "notificationApiKey present=" + (strNotificationApiKey != null));
		Log.d(LOGTAG, "notificationTitle=" + strNotificationTitle);
		Log.d(LOGTAG, "notificationMessage=" + strNotificationMessage);
		Log.d(LOGTAG, "notificationUri=" + strNotificationUri);
		
		// 更新推送信息状态
		postData();
		
		// Stays false unless the server reports success, so any failure or parse error returns
		// false.
		boolean result = false;
		
		// 获取推送消息详细信息
		try {
			JSONObject param = new JSONObject();
			param.put("pushId", strNotificationId);
			param.put("applyId", Constants.APP_ID + "");
			param.put("token", Constants.IMEI);
			// The request body carries the push id, the app id from Constants and the token from
			// Constants.IMEI, the same values postData sends.
			String response = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/push/detail", param.toString());
			
			Gson gson = new Gson();  
			JSONObject responseJson = new JSONObject(response);
			
			// getBoolean throws JSONException when "success" is missing or not a boolean. That
			// lands in the catch below, which shows the fixed message there instead of a server
			// reason.
			boolean success = responseJson.getBoolean("success");
			if (success) {
				String objectJson = responseJson.getString("object");

				// Gson maps the "object" string onto NotifitonDetailInfo. Its title and
				// description go to the text views in initView unchanged, and a null value leaves
				// that view empty.
				NotifitonDetailInfo notifitonDetailInfo = gson.fromJson(objectJson, NotifitonDetailInfo.class);
				strTitle = notifitonDetailInfo.getTitle();
				strDesc = notifitonDetailInfo.getDescription();
				// 判断是否有图片
				if (notifitonDetailInfo.getImage() != null) {
					// The image name replaces the # placeholder in the URL template. The whole
					// bitmap is fetched before it is scaled down.
					strImgUrl = "http://push.example:8088/Androidpn/notification.do?action=loadFile&name=#".replace("#", notifitonDetailInfo.getImage());
					imgBitmap = HttpUtils.getHttpImageWhole(strImgUrl);
					
					DisplayMetrics dm = new DisplayMetrics();
			        getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Scales to the screen width minus a 20 dp margin.
					imgBitmap = ImageUtils.thumbnailByWidth(imgBitmap, dm.widthPixels - MeasurementConversion.dip2px(dm.scaledDensity, 20).intValue());
				}
				
				result = true;
				
			} else {
				// On failure, the server's "reason" text becomes the toast message and result
				// stays false.
				strReason = responseJson.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			}
			
			
		} catch (JSONException e) {
			strReason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_notification_info_detail);

		TextView txt_Title = (TextView) findViewById(R.id.notification_detail_title_txt);
		TextView txt_Desc = (TextView) findViewById(R.id.notification_detail_desc_txt);
		ImageView imgView_Image = (ImageView) findViewById(R.id.notification_detail_image_imgView);
		Button btn_Back = (Button) findViewById(R.id.notification_detail_back_btn);

		// 返回
		btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button uses the same path as the system back key, so it can
				// also start HostActivity.
				onBackPressed();
			}
		});
		
		txt_Title.setText(strTitle);
		txt_Desc.setText(strDesc);
		
		if (imgBitmap != null) {
			imgView_Image.setImageBitmap(imgBitmap);
		}
		
		// 更新数据库
		updateDB();
		
	}
	
	/**
	 * 更新数据库状态
	 */
	private void updateDB() {
		// 得到一个可写的SQLiteDatabase对象
		DatabaseHelper dbOpenHelper = new DatabaseHelper(getBaseContext());
		// Sets status to 1 for the row matching strNotificationId inside a transaction.
		// endTransaction in the finally block commits only if setTransactionSuccessful was
		// reached, and otherwise rolls back. A missing id changes no rows. Errors are printed, and
		// the database is closed either way.
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		try {
			sqLiteDatabase.beginTransaction();
			try {
				String sql = "UPDATE notification_info SET status = 1 WHERE notification_id = ?";
				sqLiteDatabase.execSQL(sql, new Object[] {strNotificationId});
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sqLiteDatabase.close();
	}

	/**
	 * 向服务器推送信息状态
	 */
	private void postData() {
		// Reports the read with the device id stored under DEVICE_ID (empty if none), the current
		// time from DateUtil as readTime, and the same app id and token as the detail request.
		// Only JSON errors are caught, and the response is discarded.
		SharedPreferences sharedPrefs = this.getSharedPreferences(
				"push_preferences", Context.MODE_PRIVATE);
		String pushId = strNotificationId;
		String sequence = sharedPrefs.getString("DEVICE_ID", "");
		String sendTime = DateUtil.getTime();
		String applyId = Constants.APP_ID + "";
		String token = Constants.IMEI;
		
		try {
			JSONObject param = new JSONObject();
			param.put("pushId", pushId);
			param.put("sequence", sequence);
			param.put("readTime", sendTime);
			param.put("applyId", applyId);
			param.put("token", token);
			HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/push/update", param.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回事件
	 */
	@Override
	public void onBackPressed() {
		// When the host is not found among the running tasks, it is started before this screen
		// finishes, so closing the screen leaves HostActivity showing.
		if (!isAppRunning()) {
			// 未进入过app Host Activity，创建并进入app Host Activity
			Intent intent = new Intent(this, HostActivity.class);
			startActivity(intent);
		}

		this.finish();
	}

	/**
	 * 判断Host Activity是否运行
	 */
	private boolean isAppRunning() {
		// Asks for at most two running tasks and returns true only when two come back. In that
		// case, either the second task's top activity must be in the host package, or the first
		// task's base activity must be the host class. With one task or none, it returns false.
		boolean isRunning = false;

		// 得到当前Task Manager
		ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(2);

		if (tasksInfo.size() == 2) {
			if (tasksInfo.get(1).topActivity
				.getPackageName().equalsIgnoreCase(Constants.HOST_ACTIVITY_PACKAGE_NAME)) {
				isRunning = true;
			} else if (tasksInfo.get(0).baseActivity
				.getClassName().equalsIgnoreCase(Constants.HOST_ACTIVITY_CLASS_NAME)) {
				isRunning = true;
			}
		}

		return isRunning;
	}
	
	/**
	 * True only when there is an active network and it reports itself available.
	 */
	private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) NotificationDetailActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }
	
    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT);
        toast.show();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


}
