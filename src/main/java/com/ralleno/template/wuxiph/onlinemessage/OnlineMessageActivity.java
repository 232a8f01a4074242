/*
 * Collects a visitor's message (name, sex, contact and content) and submits it to the server. The
 * submit button checks that the content is not blank and that a network is active, and asks for
 * confirmation when the contact field is empty. It then shows a spinner dialog and runs postData
 * on a new thread. postData writes the text to display into strReason and sends a Handler message;
 * the Handler, built in onCreate, closes the spinner, shows strReason as a toast and clears the
 * form only on success. The screen title comes from the TITLE intent extra, read in
 * loadDataInBackground.
 */
package com.ralleno.template.wuxiph.onlinemessage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class OnlineMessageActivity extends AbstractActivity {

	private Button btn_back;
	private TextView txt_title;
	private EditText edtTxt_name;
	private TextView txt_sex;
	private EditText edtTxt_contacts;
	private EditText edtTxt_content;
	private ImageView imgView_prompting;
	private Button btn_submit;
	/**
	 * Spinner shown while a submit is running; closeProgress dismisses it and sets it back to
	 * null.
	 */
	private ProgressDialog lcb_postData;
	private Handler handler;
	/**
	 * Written by the posting thread just before it sends a handler message and read by the
	 * handler, so each message shows the text that was set right before it.
	 */
	private String strReason;

	/**
	 * The order matches the dialog's item index: which 0 selects the first entry and any other
	 * index selects the second.
	 */
	private static final String[] arrSex = { "男", "女" };
	private static final int HANDLER_TO_SHOWSUCCESS = 1;
	private static final int HANDLER_TO_SHOWTOAST = 2;
	private String strTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate so it runs on the main thread; postData runs on a worker thread and
		// reaches the views only through this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A success clears every field, including the sex label, so the next message
				// starts from an empty form.
				case HANDLER_TO_SHOWSUCCESS:
					closeProgress();
					showToast(strReason);
					edtTxt_name.setText("");
					txt_sex.setText("");
					edtTxt_contacts.setText("");
					edtTxt_content.setText("");
					break;
				case HANDLER_TO_SHOWTOAST:
					closeProgress();
					showToast(strReason);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected boolean loadDataInBackground() {
		strTitle = getIntent().getStringExtra("TITLE");
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_online_message);

		btn_back = (Button) findViewById(R.id.online_message_back_btn);
		edtTxt_name = (EditText) findViewById(R.id.online_message_name_edt);
		edtTxt_contacts = (EditText) findViewById(R.id.online_message_contacts_edt);
		txt_title = (TextView) findViewById(R.id.online_message_title_txt);
		txt_sex = (TextView) findViewById(R.id.online_message_sex_txt);
		edtTxt_content = (EditText) findViewById(R.id.online_message_content_edt);
		btn_submit = (Button) findViewById(R.id.online_message_submit_btn);
		imgView_prompting = (ImageView) findViewById(R.id.online_message_prompting_img);

		// When the extra is missing or blank, the title already set in the layout stays.
		if (!StringUtils.isBlank(strTitle))
			txt_title.setText(strTitle);

		txt_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OnlineMessageActivity.this)
						.setTitle("请选择性别")
						.setItems(arrSex,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0)
											txt_sex.setText("男");
										else
											txt_sex.setText("女");
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineMessageActivity.this.finish();
			}
		});
		edtTxt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgView_prompting.setVisibility(View.GONE);
				} else {
					// The prompt image comes back only when focus leaves a content field that is
					// empty or holds only whitespace.
					if (StringUtils.isBlank(edtTxt_content.getText().toString()
							.trim()))
						imgView_prompting.setVisibility(View.VISIBLE);
					else
						imgView_prompting.setVisibility(View.GONE);
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String strName = edtTxt_name.getText().toString().trim();
				final String strSex = txt_sex.getText().toString().trim();
				final String strContacts = edtTxt_contacts.getText().toString()
						.trim();
				final String strContent = edtTxt_content.getText().toString()
						.trim();

				// Content is the only required field, so name and sex may be sent blank.
				if (StringUtils.isBlank(strContent)) {
					showToast("请输入留言内容");
					edtTxt_content.requestFocus();
				} else {
					if (!isNetworkAvailable()) {
						showToast("您的网络好像有问题哦");
					} else {
						// An empty contact field asks for confirmation first: confirming posts as
						// usual, and cancelling moves focus to the contact field without posting.
						if (StringUtils.isBlank(strContacts)) {
							new AlertDialog.Builder(OnlineMessageActivity.this)
									.setTitle("您确定不输入联系方式吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Uses the same spinner-and-thread steps as the
													// branch below; lcb_postData is assigned before the
													// thread starts so that the handler can close it.
													lcb_postData = new ProgressDialog(
															OnlineMessageActivity.this);
													lcb_postData
															.setMessage("数据提交中···");
													lcb_postData
															.setProgressStyle(ProgressDialog.STYLE_SPINNER);
													lcb_postData.show();

													new Thread(
															new Runnable() {
																public void run() {
																	postData(
																			strName,
																			strSex,
																			strContacts,
																			strContent);
																}
															}).start();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													edtTxt_contacts
															.requestFocus();
												}
											}).show();
						} else {
							lcb_postData = new ProgressDialog(
									OnlineMessageActivity.this);
							lcb_postData.setMessage("数据提交中···");
							lcb_postData.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							lcb_postData.show();

							// The network call runs off the main thread, and the final locals keep
							// the field values as they were at tap time.
							new Thread(new Runnable() {
								public void run() {
									postData(strName, strSex, strContacts,
											strContent);
								}
							}).start();
						}
					}
				}
			}
		});
	}

	/**
	 * Post the data to service
	 */
	private void postData(String strName, String strSex, String strPhone,
			String strMessage) {
		// Any failure in building the JSON, making the request, parsing the reply, or a missing
		// success or reason key is caught below and turned into the generic error toast.
		try {
			JSONObject param = new JSONObject();
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			param.put("name", strName);
			param.put("sex", strSex);
			// The contact field is sent under the key phone.
			param.put("phone", strPhone);
			param.put("message", strMessage);

			String result = HttpUtils.getHttpString(
					"http://data.appserver.example:8088/clientServer/mobile/message/save",
					param.toString());
			Log.i("TAG", result);
			JSONObject response = new JSONObject(result);
			// A true success value clears the form through HANDLER_TO_SHOWSUCCESS; false shows the
			// server's reason and keeps the form as it is.
			boolean isSuccess = response.getBoolean("success");
			if (isSuccess) {
				strReason = "信息提交成功";
				handler.sendEmptyMessage(HANDLER_TO_SHOWSUCCESS);
			} else {
				strReason = response.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReason = "数据提交异常，请稍后再试";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		}
	}

	/**
	 * To check whether the network is available
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// unavailable.
		return ni == null ? false : ni.isAvailable();
	}

	private void showToast(String strMsg) {
		Toast mToast = Toast.makeText(getApplicationContext(), strMsg,
				Toast.LENGTH_SHORT);
		mToast.show();
	}

	private void closeProgress() {
		try {
			// Setting the field to null after dismissing makes a second call do nothing;
			// exceptions from dismiss are only logged.
			if (lcb_postData != null) {
				lcb_postData.dismiss();
				lcb_postData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
