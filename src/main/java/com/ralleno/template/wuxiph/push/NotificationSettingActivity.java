/*
 * Lets the user turn pushed notifications on or off and pick daily start and end times. These are
 * stored under the template_preference keys receivePush, startTime and endTime, which the receiver
 * reads. The switch button flips the stored flag and shows or hides the time row. Tapping either
 * time opens a 24-hour picker, and a new value is saved only if start stays before end. Times are
 * kept as H:mm strings such as 9:05, with minutes padded below 10 but hours left unpadded.
 */
package com.ralleno.template.wuxiph.push;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.template.wuxiph.R;

import java.util.Calendar;

public class NotificationSettingActivity extends AbstractActivity {
	
	private LinearLayout ll_timeSetting;
	private TextView txt_startTime;
	private TextView txt_endTime;
	private Button btn_back;
	private Button btn_timeSetting;
	
	private SharedPreferences sharedPrefs;
	/**
	 * Refreshed each time a picker opens, so the dialog starts at the current time.
	 */
	private Calendar calendar = null;
	/**
	 * Cached copies of the stored values; the two time fields are what picker results are compared
	 * against.
	 */
	private String strReceivePush;
	private String strStartTime;
	private String strEndTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean loadDataInBackground() {
		return super.loadDataInBackground();
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_notificaion_setting);
		
		ll_timeSetting = (LinearLayout) findViewById(R.id.notification_setting_time_ll);
		txt_startTime = (TextView) findViewById(R.id.notification_setting_starttime_txt);
		txt_endTime = (TextView) findViewById(R.id.notification_setting_endtime_txt);
		btn_back = (Button) findViewById(R.id.notification_settint_back_btn);
		btn_timeSetting = (Button) findViewById(R.id.notification_setting_switch_btn);
		
		// These defaults match the receiver's, so on first use the screen shows push off with a
		// window of 9:00 to 21:00.
		sharedPrefs = getSharedPreferences("template_preference", MODE_PRIVATE);
		strReceivePush = sharedPrefs.getString("receivePush", "N");
		strStartTime = sharedPrefs.getString("startTime", "9:00");
		strEndTime = sharedPrefs.getString("endTime", "21:00");
		
		// Only a stored N, in any case, counts as off; any other value shows the switch as on.
		if (strReceivePush.equalsIgnoreCase("N")) {
			btn_timeSetting.setBackgroundResource(R.drawable.notification_setting_btn_close);
			ll_timeSetting.setVisibility(View.INVISIBLE);
			txt_startTime.setText(strStartTime);
			txt_endTime.setText(strEndTime);
		} else {
			btn_timeSetting.setBackgroundResource(R.drawable.notification_setting_btn_open);
			ll_timeSetting.setVisibility(View.VISIBLE);
			txt_startTime.setText(strStartTime);
			txt_endTime.setText(strEndTime);
		}
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotificationSettingActivity.this.finish();
			}
		});
		
		btn_timeSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is re-read from storage rather than from the cached field, so the
				// toggle follows whatever was last committed.
				strReceivePush = sharedPrefs.getString("receivePush", "N");
				if (strReceivePush.equalsIgnoreCase("N")) {
					btn_timeSetting.setBackgroundResource(R.drawable.notification_setting_btn_open);
					ll_timeSetting.setVisibility(View.VISIBLE);
					txt_startTime.setText(strStartTime);
					txt_endTime.setText(strEndTime);
					
					// The cached times are written together with the flag so that all three keys
					// exist after the first toggle. Each commit is a separate write.
					sharedPrefs.edit().putString("receivePush", "Y").commit();
					sharedPrefs.edit().putString("startTime", strStartTime).commit();
					sharedPrefs.edit().putString("endTime", strEndTime).commit();
				} else {
					btn_timeSetting.setBackgroundResource(R.drawable.notification_setting_btn_close);
					ll_timeSetting.setVisibility(View.INVISIBLE);
					txt_startTime.setText(strStartTime);
					txt_endTime.setText(strEndTime);
					
					sharedPrefs.edit().putString("receivePush", "N").commit();
					sharedPrefs.edit().putString("startTime", strStartTime).commit();
					sharedPrefs.edit().putString("endTime", strEndTime).commit();
				}
			}
		});
		
		txt_startTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar = Calendar.getInstance();
				new TimePickerDialog(NotificationSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	                    int stime=0;
	                    int etime=0;
	                    // Times are compared as integers formed by dropping the colon. For
	                    // example, a picked 9:05 becomes 905 and a stored end of 21:00 becomes
	                    // 2100; since 905 < 2100, the start is accepted.
	                    String endTimeS=strEndTime.replace(":", "");
	                    try
	                    {
	                        if (minute>=10)
	                        {
	                            stime=Integer.parseInt(hourOfDay+""+minute);
	                        }
	                        else
	                        {
	                            stime=Integer.parseInt(hourOfDay+"0"+minute);
	                        }
	                        etime=Integer.parseInt(endTimeS);
	                    }
	                    catch (Exception e)
	                    {

	                    }

	                    //判断
	                    if (stime >= etime)
	                    {
	                    	// Equal times are rejected as well, so the window must span at least
	                    	// one minute.
	                    	showToast("起始时间不能大于等于结束时间");
	                    }
	                    else
	                    {
	                    	// Minutes below 10 get a leading zero so the stored text stays in H:mm
	                    	// form and compares correctly, e.g. hour 7 and minute 3 give 7:03.
	                    	if (minute >= 10)
		                    {
		                    	strStartTime = hourOfDay + ":" + minute;
		                    }
	                        else
	                        {
	                        	strStartTime = hourOfDay + ":0" + minute;
	                        }
	                    	
	                    	txt_startTime.setText(strStartTime);
	                        // Only the start key is written here; the receiver picks it up on the
	                        // next broadcast.
	                        sharedPrefs.edit().putString("startTime", strStartTime).commit();
	                    }
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		});
		
		txt_endTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar = Calendar.getInstance();
				new TimePickerDialog(NotificationSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						//定义结束时间、起始时间
                        int stime = 0;
                        int etime = 0;

                        //起始时间
                        String startTimeS = strStartTime.replace(":", "");

                        try
                        {
                            if (minute >= 10)
                            {
                            	etime = Integer.parseInt(hourOfDay+""+minute);
                            }
                            else
                            {
                            	etime = Integer.parseInt(hourOfDay+"0"+minute);
                            }
                            stime = Integer.parseInt(startTimeS);
                        }
                        catch (Exception e)
                        {

                        }

                        //判断
                        if (etime <= stime)
                        {
                        	// A toast is the only feedback; the previous end time stays both on
                        	// screen and in storage.
                        	showToast("结束时间不能小于等于起始时间");
                        }
                        else
                        {
                        	if (minute >= 10)
		                    {
		                    	strEndTime = hourOfDay + ":" + minute;
		                    }
	                        else
	                        {
	                        	strEndTime = hourOfDay + ":0" + minute;
	                        }
	                    	
                        	txt_endTime.setText(strEndTime);

                            // Saved immediately, so the new window applies to the next incoming
                            // notification without leaving this screen.
                            sharedPrefs.edit().putString("endTime", strEndTime).commit();
                        }

					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		});
	}
	
	/**
	 * Short toast shared by both time-order checks.
	 */
	private void showToast(String message){
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT); 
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
