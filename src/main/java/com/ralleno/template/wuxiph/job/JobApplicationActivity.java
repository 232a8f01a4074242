/*
 * Lets a user apply for a job: the chosen position name and id arrive in the launching Intent, the
 * form is checked on submit, and the answers are posted as JSON on a worker thread. Position
 * choices are fetched on first tap, cached in lstPositions and shown in a PopupWindow backed by
 * JobPositionListAdapter. Worker threads never touch views; they store text in strReason and post
 * a code to handler, which closes the progress dialog and updates the screen. intId carries the
 * selected recruitment id between the Intent, the popup and the post.
 */
package com.ralleno.template.wuxiph.job;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class JobApplicationActivity extends AbstractActivity {
	
	/**
	 * Message codes for handler, except HANDLER_TO_POSITIONS_DISMISS, which is only sent to
	 * popupWindowHandler.
	 */
	private static final int HANDLER_TO_SHOWTOAST = 1;
	private static final int HANDLER_TO_SHOWPOSITIONS = 2;
	private static final int HANDLER_TO_POSITIONS_DISMISS = 3;
	private static final int HANDLER_TO_POSTSUCCESS = 4;
	
	/**
	 * Items of the sex chooser; index 0 and 1 map to the same two texts that the dialog click
	 * writes into txt_sex.
	 */
	private static final String[] arrSex = {"男", "女"};
	
	private Button btn_backInfo;
	private Button btn_submit;
	private TextView txt_position;
	private TextView txt_sex;
	private EditText edtTxt_name;
	private EditText edtTxt_educationalBackground;
	private EditText edtTxt_age;
	private EditText edtTxt_phone;
	private EditText edtTxt_register;
	private EditText edtTxt_hobbies;
	private EditText edtTxt_workExperience;
	private ImageView imgView_hobbiesPrompting;
	private ImageView imgView_workExperiencePrompting;
	private View view_positions;
	private JobPositionListAdapter adapter;
	private ListView lstView_positions;
	private PopupWindow m_popupWindow;
	/**
	 * 加载对话框
	 */
	private ProgressDialog lcb_loadpostData;
	/**
	 *数据列表
	 */
	private List<JobPositionListItemData> lstPositions = new ArrayList<JobPositionListItemData>();
	/**
	 * Position name from the Intent; submit overwrites it with the current txt_position text, and
	 * a successful post writes it back into txt_position.
	 */
	private String strPosition;
	/**
	 * Written by a worker thread just before it posts a code to handler, which then reads it for
	 * the toast.
	 */
	private String strReason;
	/**
	 * Recruitment id: starts from the Intent (0 if the extra is absent), changes when a popup row
	 * is picked, preselects the matching popup row and is sent as recruitmentId.
	 */
	private int intId;
	/**
	 * Screen position computed once in showPopupWindow and reused whenever the existing popup is
	 * shown again.
	 */
	private int intPopupWindowX;
	private int intPopupWindowY;

	private Handler handler;
	private Handler popupWindowHandler;
	
	/**
	 * 公共消息类接口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created in onCreate, so messages run on the thread that ran onCreate; every case first
		// dismisses any open progress dialog.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
					case JobApplicationActivity.HANDLER_TO_SHOWTOAST:
						closeProgress();
						//显示提示内容
						showToast(strReason);
						
						break;
					case JobApplicationActivity.HANDLER_TO_SHOWPOSITIONS:
						closeProgress();
						// The popup opens only when more than one position exists; with zero or
						// one a toast is shown instead. The first time the PopupWindow is built,
						// later taps re-show the same one unless it is already visible.
						if (lstPositions.size() > 1) {
							if (m_popupWindow == null) {
								showPopupWindow();
							} else {
								if (!m_popupWindow.isShowing()) {
									m_popupWindow.showAtLocation(view_positions, Gravity.NO_GRAVITY, intPopupWindowX, intPopupWindowY);
								}
							}
						} else {
							showToast("没有其它选项");
						}
						
						break;
					// After a successful post every field is cleared except the position, which is
					// set back to the text that was submitted.
					case JobApplicationActivity.HANDLER_TO_POSTSUCCESS:
						closeProgress();
						//显示提示内容
						showToast(strReason);
						txt_position.setText(strPosition);
						txt_sex.setText("");
						edtTxt_name.setText("");
						edtTxt_educationalBackground.setText("");
						edtTxt_age.setText("");
						edtTxt_phone.setText("");
						edtTxt_register.setText("");
						edtTxt_hobbies.setText("");
						edtTxt_workExperience.setText("");
						
						break;
				}

				super.handleMessage(msg);
			}
		};
		
	}

	/**
	 * 后台数据处理接口
	 */
	@Override
	protected boolean loadDataInBackground() {
		// initView puts strPosition into txt_position, so these extras have to be read before
		// initView runs.
		Intent intent = getIntent();
		strPosition = intent.getStringExtra("JOB_RECRUITMENT_ITEM_POSITION");
		intId = intent.getIntExtra("JOB_RECRUITMENT_ITEM_ID", 0);
		return true;
	}

	/**
	 * 绘制界面控件接口
	 */
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_job_application);
		
		btn_backInfo = (Button) this.findViewById(R.id.job_application_back_btn);
		btn_submit = (Button) this.findViewById(R.id.job_application_submit_btn);
		
		txt_position = (TextView) this.findViewById(R.id.job_application_position_txt);
		txt_position.setText(strPosition);
		txt_sex = (TextView) this.findViewById(R.id.job_application_sex_txt);
		edtTxt_name = (EditText) this.findViewById(R.id.job_application_name_edt);
		edtTxt_educationalBackground = (EditText) this.findViewById(R.id.job_application_educational_background_edt);
		edtTxt_age = (EditText) this.findViewById(R.id.job_application_age_edt);
		edtTxt_phone = (EditText) this.findViewById(R.id.job_application_phone_edt);
		edtTxt_register = (EditText) this.findViewById(R.id.job_application_register_edt);
		edtTxt_hobbies = (EditText) this.findViewById(R.id.job_application_hobbies_edt);
		edtTxt_workExperience = (EditText) this.findViewById(R.id.job_application_work_experience_edt);
		imgView_hobbiesPrompting = (ImageView) this.findViewById(R.id.job_application_hobbies_prompting_img);
		imgView_workExperiencePrompting = (ImageView) this.findViewById(R.id.job_application_work_experience_prompting_img);
		
		txt_position.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Positions are fetched only while the cache is empty; once a fetch fills it, taps
				// reuse the list with no network call. A failed or empty fetch leaves it empty, so
				// the next tap fetches again.
				if ( lstPositions.size() == 0 ) {
					if (isNetworkAvailable()) {
						lcb_loadpostData = new ProgressDialog(JobApplicationActivity.this);
						lcb_loadpostData.setMessage("数据加载中···");
						lcb_loadpostData.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						lcb_loadpostData.show();

						new Thread(new Runnable() {
							public void run() {
								loadPopupWindowData();
							}
						}).start();
					} else {
						showToast("您的网络好像有问题哦");
					}
				} else {
					handler.sendEmptyMessage(HANDLER_TO_SHOWPOSITIONS);
				}
				
			}
		});
		
		txt_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only index 0 gives the first text; any other index gives the second.
				new AlertDialog.Builder(JobApplicationActivity.this).setTitle("请选择性别").setItems(arrSex, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							txt_sex.setText("男");
						} else {
							txt_sex.setText("女");
						}
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		btn_backInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The hint image hides while the field has focus and reappears on focus loss only if the
		// text is blank or whitespace.
		edtTxt_hobbies.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgView_hobbiesPrompting.setVisibility(View.GONE);
				} else {
					if (StringUtils.isBlank(edtTxt_hobbies.getText().toString().trim())) {
						imgView_hobbiesPrompting.setVisibility(View.VISIBLE);
					} else {
						imgView_hobbiesPrompting.setVisibility(View.GONE);
					}
				}
			}
		});
		
		edtTxt_workExperience.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imgView_workExperiencePrompting.setVisibility(View.GONE);
				} else {
					if (StringUtils.isBlank(edtTxt_workExperience.getText().toString().trim())) {
						imgView_workExperiencePrompting.setVisibility(View.VISIBLE);
					} else {
						imgView_workExperiencePrompting.setVisibility(View.GONE);
					}
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// All values are trimmed, so fields holding only spaces count as blank below.
				strPosition = txt_position.getText().toString().trim();
				final String strName = edtTxt_name.getText().toString().trim();
				final String strSex = txt_sex.getText().toString().trim();
				final String strEducationalBackground = edtTxt_educationalBackground.getText().toString().trim();
				final String strAge = edtTxt_age.getText().toString().trim();
				final String strPhone = edtTxt_phone.getText().toString().trim();
				final String strRegister = edtTxt_register.getText().toString().trim();
				final String strHobbies = edtTxt_hobbies.getText().toString().trim();
				final String strWorkExperience = edtTxt_workExperience.getText().toString().trim();
				
				// Fields are checked in screen order; the first blank one gets a toast and focus,
				// and nothing is sent.
				if (StringUtils.isBlank(strPosition)) {
					showToast("请选择您要应聘的职位");
					txt_position.requestFocus();
				} else if (StringUtils.isBlank(strName)) {
					showToast("请输入姓名");
					edtTxt_name.requestFocus();
				} else if (StringUtils.isBlank(strSex)) {
					showToast("请选择性别");
					txt_sex.requestFocus();
				} else if (StringUtils.isBlank(strEducationalBackground)) {
					showToast("请输入学历");
					edtTxt_educationalBackground.requestFocus();
				} else if (StringUtils.isBlank(strAge)) {
					showToast("请输入年龄");
					edtTxt_age.requestFocus();
				} else if (StringUtils.isBlank(strPhone)) {
					showToast("请输入电话");
					edtTxt_phone.requestFocus();
				} else if (StringUtils.isBlank(strRegister)) {
					showToast("请输入户籍");
					edtTxt_register.requestFocus();
				} else if (StringUtils.isBlank(strHobbies)) {
					showToast("请输入爱好特长");
					edtTxt_hobbies.requestFocus();
				} else if (StringUtils.isBlank(strWorkExperience)) {
					showToast("请输入工作经历");
					edtTxt_workExperience.requestFocus();
				} else if (strWorkExperience.length() < 40) {
					showToast("工作经历不能小于40个字");
					edtTxt_workExperience.requestFocus();
				} else {
					if (isNetworkAvailable()) {
						lcb_loadpostData = new ProgressDialog(JobApplicationActivity.this);
						lcb_loadpostData.setMessage("数据提交中···");
						lcb_loadpostData.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						lcb_loadpostData.show();

						new Thread(new Runnable() {
							public void run() {
								// The age text is turned into an int here, on the worker thread,
								// right before postData runs.
								postData(strName, Integer.parseInt(strAge), strPhone, strRegister, strHobbies, strWorkExperience, strSex, strEducationalBackground);
							}
						}).start();
					} else {
						showToast("您的网络好像有问题哦");
					}
				}
				
			}
		});
	}
	
	/**
	 * Runs on the worker thread. Builds the request from the fixed site values, the form values
	 * and intId, posts it, and reads a boolean success from the reply. Success sends
	 * HANDLER_TO_POSTSUCCESS, a false success sends the server's reason, and any exception, from
	 * the network, a missing key or bad JSON, sends a generic message through
	 * HANDLER_TO_SHOWTOAST.
	 */
	private void postData(String name, int age, String phone, String register, String specialty, String experience, String sex, String educationalBackground){
		try {
			JSONObject param = new JSONObject();
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			param.put("name", name);
			param.put("age", age);
			param.put("phone", phone);
			param.put("register", register);
			param.put("specialty", specialty);
			param.put("experience", experience);
			param.put("recruitmentId", intId);
			param.put("sex", sex);
			param.put("educationalBackground", educationalBackground);

			
			String result = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/job/save",
					param.toString());
			Log.i("TAG",result);
			
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success){
				strReason = "数据提交成功";
				handler.sendEmptyMessage(HANDLER_TO_POSTSUCCESS);
			} else {
				strReason = resultObj.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReason = "数据提交异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		}
	}
	
	/**
	 * Worker-thread fetch of the position list; records is a JSON string that Gson turns into
	 * JobPositionListItemData items appended to lstPositions. HANDLER_TO_SHOWPOSITIONS follows
	 * even when no items arrive, so the size check in handler decides what the user sees.
	 */
	private void loadPopupWindowData() {
		try {
			JSONObject param = new JSONObject();
			param.put("siteId",Constants.SITE_ID);
			param.put("applyId",Constants.APP_ID);
			param.put("token", Constants.IMEI);

			
			String result = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/recruitmentName/list",
					param.toString());
			Log.i("TAG",result);
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			
			if (success){
				
				Gson gson = new Gson();
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<JobPositionListItemData>>() {}.getType();
				List<JobPositionListItemData> listVo = gson.fromJson(records, listType);
				// Gson yields null for a null or empty records string, and nothing is added then.
				if (listVo != null) {
					lstPositions.addAll(listVo);
				}
		
				handler.sendEmptyMessage(HANDLER_TO_SHOWPOSITIONS);
			} else {
				strReason = resultObj.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		}
	}
	
	/**
	 * Binds lstPositions to the list the first time and refreshes it later, then marks the row
	 * whose id equals intId; if none matches, the adapter keeps its earlier selection, -1 at
	 * first.
	 */
	private void initPopupWindowCtrl(){
		if (adapter == null) {
			adapter = new JobPositionListAdapter(getBaseContext(), lstPositions, R.layout.common_pulldown_selector_list_item,
					new int[]{R.id.common_pulldown_selector_list_item_rl, R.id.common_pulldown_selector_list_item_name_txt, 
					R.id.common_pulldown_selector_list_item_selected_img});
			lstView_positions.setAdapter(adapter);
		} else {
			adapter.setData(lstPositions);
			adapter.notifyDataSetChanged();
		}
		
		for (int i = 0; i < lstPositions.size(); i ++) {
			if (intId == lstPositions.get(i).getId()) {
				adapter.setSelection(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		
		lstView_positions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a row moves the check mark, copies the name into txt_position and the id
				// into intId, then closes the popup 100 ms later through popupWindowHandler.
				JobPositionListItemData itemData = (JobPositionListItemData) adapter.getItem(position);
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				txt_position.setText(itemData.getName());
				intId = itemData.getId();
				
				popupWindowHandler.sendEmptyMessageDelayed(HANDLER_TO_POSITIONS_DISMISS, 100);
			}
		});
	}
	
	/**
	 * Called only once, when m_popupWindow is still null; builds a focusable popup 300 px wide
	 * with wrapped height, shows it, then creates popupWindowHandler before initPopupWindowCtrl
	 * sets the row listener that uses it.
	 */
	private void showPopupWindow(){
		int [] location = new int[2];
		int layoutWidth = 0;
		view_positions = this.getLayoutInflater().inflate(R.layout.common_pulldown_selector_view, null, true);
		lstView_positions = (ListView) view_positions.findViewById(R.id.notification_info_lvi);
		
		layoutWidth = 300;		
		m_popupWindow = new PopupWindow(view_positions, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
		txt_position.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		// The popup's right edge lines up with txt_position's right edge and its top with the
		// view's bottom: a view at x=100, y=200, width 500, height 60 gives X=100+500-300=300 and
		// Y=260.
		intPopupWindowX = txt_position.getWidth() + x - layoutWidth;
		intPopupWindowY = txt_position.getHeight() + y;
		
		m_popupWindow.showAtLocation(view_positions, Gravity.NO_GRAVITY, intPopupWindowX, intPopupWindowY);
		
		popupWindowHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_TO_POSITIONS_DISMISS:
					m_popupWindow.dismiss();
					
					break;
				}

				super.handleMessage(msg);
			}
		};
		
		initPopupWindowCtrl();
	}
	
	/**
	 * 调整listview高
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures every row with no size limit and sets the list height to their sum plus one
		// divider between each pair: 3 rows of 40 px with a 2 px divider give 120+2*2=124.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no active network at all, or when the active one reports it is not
		// available.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}
	
	/**
	 * 显示消息提示
	 * 
	 * @param strInfo
	 */
	private void showToast(String strInfo) {
		Toast toast = Toast.makeText(getApplicationContext(), strInfo,
				Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 关闭加载对话框
	 */
	private void closeProgress() {
		// The field is cleared after dismissing so a second call does nothing; exceptions from
		// dismiss are only logged.
		try {
			if (lcb_loadpostData != null) {
				lcb_loadpostData.dismiss();
				lcb_loadpostData = null;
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
