/*
 * Shows one job posting fetched by id and lets the user go on to apply for it.
 * loadDataInBackground reads the id from the list screen's intent, requests the detail and copies
 * name, number, content and address into fields, and initView then writes those fields into the
 * layout's text views. On a server failure or a JSON error it stores a reason and sends
 * HANDLER_TO_SHOWTOAST to the handler built in onCreate, which shows that reason as a toast. The
 * apply button passes the name and id on to JobApplicationActivity.
 */
package com.ralleno.template.wuxiph.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面描述：招聘详情界面
 */
public class JobRecruitmentDetailActivity extends AbstractActivity{
	/**
	 * 返回按钮、我要报名按钮
	 */
    private Button btn_backInfo,btn_myApplication;
    private TextView txt_position,txt_num,txt_content,txt_address;
    
    private String strPosition,strNum,strContent,strAddress,strReason;
    
    private int intId;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 // 初始化handler
		this.handler = new Handler() {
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
    	// Defaults to 0 when the extra is missing, and 0 is still sent as the id.
    	intId = getIntent().getIntExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_ID, 0);
        try {
			// The request body carries the id together with the app id and device token from
			// Constants.
			JSONObject param = new JSONObject();
			param.put("id", intId);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String response = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/recruitment/detail",
					param.toString());

			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				// The posting sits under "object" and is read with the same data class as the list
				// rows.
				JobRecruitmentListItemData jobRecruitmentDetailInfo = gson.fromJson(
						jsonObject.getString("object"), JobRecruitmentListItemData.class);
				strPosition = jobRecruitmentDetailInfo.getName();
				strNum = jobRecruitmentDetailInfo.getNum();
				strContent = jobRecruitmentDetailInfo.getContent();
				strAddress = jobRecruitmentDetailInfo.getAddress();

			} else {

				// 给handler发送消息类型，以便显示失败原因
				
				strReason = jsonObject.getString("reason");
				// The toast is posted because this method may be called off the main thread.
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
				return false;

			}

		} catch (JSONException e) {
			strReason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			e.printStackTrace();
			return false;

		}
        return true;
    }

    /**
     * Created on the main thread in onCreate; loadDataInBackground only queues messages to it.
     */
    private Handler handler;

	private static final int HANDLER_TO_SHOWTOAST = 1;
	
	@Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_job_recruitment_detail);
        btn_backInfo=(Button) findViewById(R.id.job_recruitment_detail_back_btn);
        btn_myApplication=(Button) findViewById(R.id.job_recruitment_detail_myapplication_btn);
        txt_position=(TextView) findViewById(R.id.job_recruitment_detail_position_txt);
        txt_num=(TextView) findViewById(R.id.job_recruitment_detail_num_txt);
        txt_content=(TextView) findViewById(R.id.job_recruitment_detail_content_txt);
        txt_address=(TextView) findViewById(R.id.job_recruitment_detail_address_txt);
        
        
        btn_backInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JobRecruitmentDetailActivity.this.finish();
				
			}
		});
        
        // Forwards the name and id under the list screen's keys, so the next screen reads them the
        // same way this one did.
        btn_myApplication.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(JobRecruitmentDetailActivity.this,JobApplicationActivity.class);
				i.putExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_POSITION, strPosition );
				i.putExtra(JobRecruitmentActivity.JOB_RECRUITMENT_ITEM_ID, intId);
	    		startActivity(i);
				
			}
		});
        
        // After a failed load these strings are still null, and string concatenation prints them
        // as "null" in the labels.
        txt_position.setText(strPosition);
        txt_num.setText("招聘人数： "+strNum+" 人");
        txt_content.setText(strContent);
        txt_address.setText("工作地点： "+strAddress);
        
    }
	

    private void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT);
		toast.show();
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
