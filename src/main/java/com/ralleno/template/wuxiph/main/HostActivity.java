/*
 * Hosts the bottom-tab shell: onCreate shows a wait tab, starts the push service and a version
 * check, then loads the menu configuration on a worker thread. Menu records come either from the
 * config preferences or from the menu list service, their icons are downloaded, and a handler
 * message brings control back to the main thread, where initView builds four module tabs plus a
 * menu tab. Choosing a tab whose module id is 42 loads contacts instead and offers to call one.
 * Worker threads and handlers share state through fields such as menuList, listPhoneNums and
 * strReason, and through the static Constants values.
 */
package com.ralleno.template.wuxiph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.push.NotificationService;
import com.ralleno.template.wuxiph.push.ServiceManager;
import com.ralleno.template.wuxiph.versionmanager.CheckVersionData;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TabActivity, so each tab's content is a child activity started from an Intent, and the
 * tab tags are the TAB_ constants below.
 */
public class HostActivity extends TabActivity {

	public static final String TAB_ONE="tab1";
	public static final String TAB_TWO="tab2";
	public static final String TAB_THREE="tab3";
	public static final String TAB_FOUR="tab4";
	public static final String TAB_FIVE="tab5";
	/**
	 * Placeholder tab shown with the progress layout from onCreate until the menu is loaded; it
	 * stays in the TabHost after the module tabs are added.
	 */
	public static final String TAB_WAIT="wait";

	private RadioGroup mainRadioGroup;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private RadioButton radioBtn3;
	private RadioButton radioBtn4;
	private RadioButton radioBtn5;

	private ImageButton btnMenu;
	
	private ArrayList<MenuItemData> menuList;
	
	/**
	 * Screen density scale, passed to MenuItemData's drawable getters so tab icons are sized for
	 * the display.
	 */
	float density;

	private TabHost tabHost;
	
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;

	private Handler handler;

	private static final int HANDLER_TO_VERSIONUPDATE = 1;//版本更新
	private static final int HANDLER_TO_SHOWPHONENUMS = 2;//显示一键拨号电话内容
	private static final int HANDLER_TO_SHOWTOAST = 3;//显示一键拨号获取数据异常提示
	
	/**
	 * ACTION_SHOW_FAIL has the same value 1 as HANDLER_TO_VERSIONUPDATE, so a message's meaning
	 * depends on which handler instance receives it.
	 */
	private static final int ACTION_SHOW_MENU=0;
	private static final int ACTION_SHOW_FAIL=1;
	private String oldVersionName;// 当前版本号
	private String newVersionName;// 最新版本号
	private ProgressDialog pBar;
	private ProgressDialog lcb_loadingPhoneNums;//等待框
	/**
	 * Contacts for the dial module, filled by loadOnceTouchDialNumData and reused on later taps
	 * while the list is non-empty.
	 */
	private List<OneTouchDailPhoneNumsItemData> listPhoneNums = new ArrayList<OneTouchDailPhoneNumsItemData>();
	/**
	 * Written on the worker thread just before HANDLER_TO_SHOWTOAST is sent, then read by the
	 * handler on the main thread.
	 */
	private String strReason;//电话业务返回失败原因
	private String[] arrShowPhoneNums;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_host);

		// First handler: it only handles the version-update message, and startPushService captures
		// it before the reassignment below.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case HANDLER_TO_VERSIONUPDATE:
						doNewVersionUpdate();
						break;
					default:
						break;
				}
			  super.handleMessage(msg);
			}
		};
		
		
		// Wiping config on every start means loadModelData finds no hostRecords and fetches the
		// menu from the network; the uuid kept in template_preference is unaffected.
		sharedPrefs = getBaseContext().getSharedPreferences("config", MODE_PRIVATE);
		editor = sharedPrefs.edit();
		editor.clear();
		editor.commit();
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		density = dm.density;
		Log.i("TAG", "densityDpi:   "+dm.densityDpi);
		
		// The wait tab is added first so something is displayed while the worker thread runs.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(TAB_WAIT)
				.setIndicator(TAB_WAIT)
				.setContent(R.id.progress_with_text));
		
		tabHost.setCurrentTabByTag(TAB_WAIT);
		//启动推送服务
		startPushService();
		// Second handler, used for everything posted from here on: menu-load failure toasts,
		// building the tabs, and the dial-module results.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case ACTION_SHOW_FAIL:
						// 加载失败处理
						Toast.makeText(getApplication(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case ACTION_SHOW_MENU:
						initView();
						break;
					case HANDLER_TO_SHOWPHONENUMS:
						//关闭进度条
						closeProgress();
						
						showOnceTouchDial();
						break;
					case HANDLER_TO_SHOWTOAST:
						//关闭进度条
						closeProgress();
						showToast(strReason);
						break;
				}
				super.handleMessage(msg);
			}			
		};
		// Started after startPushService, so Constants.IMEI is already set when loadModelData
		// sends it as the token.
		new Thread(new Runnable(){
			@Override
			public void run() {
				loadModelData();
			}
		}).start();
	}
	/**
	 * Runs on the main thread after getBmps posts ACTION_SHOW_MENU, so menuList is non-null here.
	 */
	private void initView(){
		mainRadioGroup=(RadioGroup)this.findViewById(R.id.main_radio);
		radioBtn1=(RadioButton)this.findViewById(R.id.radio_button01);
		radioBtn2=(RadioButton)this.findViewById(R.id.radio_button02);
		radioBtn3=(RadioButton)this.findViewById(R.id.radio_button03);
		radioBtn4=(RadioButton)this.findViewById(R.id.radio_button04);
		radioBtn5=(RadioButton)this.findViewById(R.id.radio_button05);
		
		btnMenu=(ImageButton)this.findViewById(R.id.main_tab_menu_btn);
		// The menu button checks radioBtn5, which makes the RadioGroup uncheck the others, and
		// shows the MenuActivity tab; a tap while it is already checked does nothing.
		btnMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isChecked=radioBtn5.isChecked();
				if( !isChecked ){
					radioBtn5.setChecked(true);
					tabHost.setCurrentTabByTag(TAB_FIVE);
					v.setBackgroundResource(R.drawable.main_tab_menu_sel);
				}
			}
		});
		 
		// initModules labels up to four buttons before the size check, so with fewer than five
		// records the buttons show names but no module tabs are added and the wait tab stays
		// current.
		initModules();
		if(menuList.size()>=5){
			// Ids are captured as finals for the radio listener; ModuleConfig maps each id to the
			// activity class its tab starts.
			final int idOne=menuList.get(0).getId();
			final int idTwo=menuList.get(1).getId();
			final int idThree=menuList.get(2).getId();
			final int idFour=menuList.get(3).getId();
			Intent i1 = new Intent(this, ModuleConfig.getActivityById(idOne));
			i1.putExtra("TITLE", menuList.get(0).getFinalName());
			i1.putExtra("isFromHost", true);//标识由host进入该Activity
			Intent i2 = new Intent(this, ModuleConfig.getActivityById(idTwo));
			i2.putExtra("TITLE", menuList.get(1).getFinalName());
			i2.putExtra("isFromHost", true);
			Intent i3 = new Intent(this, ModuleConfig.getActivityById(idThree));
			i3.putExtra("TITLE", menuList.get(2).getFinalName());
			i3.putExtra("isFromHost", true);
			Intent i4 = new Intent(this, ModuleConfig.getActivityById(idFour));
			i4.putExtra("TITLE", menuList.get(3).getFinalName());
			i4.putExtra("isFromHost", true);
			// The fifth tab always hosts MenuActivity whatever menuList holds; records beyond the
			// fourth are not used here.
			Intent i5 = new Intent(this, MenuActivity.class);
			
			tabHost.addTab(tabHost.newTabSpec(TAB_ONE)
			.setIndicator(TAB_ONE)
			.setContent(i1));
			
			tabHost.addTab(tabHost.newTabSpec(TAB_TWO)
					.setIndicator(TAB_TWO)
					.setContent(i2));
			
			tabHost.addTab(tabHost.newTabSpec(TAB_THREE)
					.setIndicator(TAB_THREE)
					.setContent(i3));
			
			tabHost.addTab(tabHost.newTabSpec(TAB_FOUR)
					.setIndicator(TAB_FOUR)
					.setContent(i4));
			
			tabHost.addTab(tabHost.newTabSpec(TAB_FIVE)
					.setIndicator(TAB_FIVE)
					.setContent(i5));
			
			tabHost.setCurrentTabByTag(TAB_ONE);
	
			// radio_button05 has no case here because btnMenu switches to the fifth tab itself.
			mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					//isResult = false 表示是一键拨号模块
					boolean isResult = true;
					switch(checkedId){
						case R.id.radio_button01:
							// For module id 42, isNotDialModule starts the contact load and
							// returns false, so the current tab and the menu button background
							// stay unchanged while the radio button itself still shows as checked.
							isResult = isNotDialModule(idOne);
							if(isResult){
								tabHost.setCurrentTabByTag(TAB_ONE);
								btnMenu.setBackgroundResource(R.drawable.main_tab_menu);
							}
							break;
						case R.id.radio_button02:	
							isResult = isNotDialModule(idTwo);
							if(isResult){
								tabHost.setCurrentTabByTag(TAB_TWO);
								btnMenu.setBackgroundResource(R.drawable.main_tab_menu);
							}
							break;
						case R.id.radio_button03:	
							isResult = isNotDialModule(idThree);
							if(isResult){
								tabHost.setCurrentTabByTag(TAB_THREE);
								btnMenu.setBackgroundResource(R.drawable.main_tab_menu);
							}
							
							break;
						case R.id.radio_button04:	
							isResult = isNotDialModule(idFour);
							if(isResult){
								tabHost.setCurrentTabByTag(TAB_FOUR);
								btnMenu.setBackgroundResource(R.drawable.main_tab_menu);
							}
							break;
						}
					}	
				});
		}
	}
	
	/**
	 * Only the first four records drive the radio buttons; initModule checks each index against
	 * the list size.
	 */
	private void initModules(){
		for(int i=0;i<4;i++){
			initModule(i);
		}
	}
	
	private void initModule(final int index){
		if(index < menuList.size()){
			Drawable drwNormal = menuList.get(index).getFinalTabNormal(density);
			// Swaps the button between selected and normal drawables and text colors when its
			// checked state changes; it indexes menuList by the captured index each time, so the
			// list must keep at least that many entries.
			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						buttonView.setCompoundDrawables(null,menuList.get(index).getFinalTabSel(density),null,null);
						buttonView.setTextColor(0xFF00A0E9);
					}else{
						buttonView.setCompoundDrawables(null,menuList.get(index).getFinalTabNormal(density),null,null);
						buttonView.setTextColor(0xFFFFFFFF);
					}
				}
				
			};
			switch(index){
			// Index 0 starts checked; the listener is attached first, so setChecked already
			// applies the selected look and the explicit calls repeat it.
			case 0:
				radioBtn1.setOnCheckedChangeListener(listener);
				radioBtn1.setChecked(true);
				radioBtn1.setTextColor(0xFF00A0E9);
				radioBtn1.setCompoundDrawables(null,menuList.get(index).getFinalTabSel(density),null,null);
				radioBtn1.setText(menuList.get(index).getFinalName());
				break;
			case 1:
				radioBtn2.setOnCheckedChangeListener(listener);
				// The other buttons start unchecked with the normal drawable.
				radioBtn2.setCompoundDrawables(null,drwNormal,null,null);
				radioBtn2.setText(menuList.get(index).getFinalName());
				break;
			case 2:
				radioBtn3.setOnCheckedChangeListener(listener);
				radioBtn3.setCompoundDrawables(null,drwNormal,null,null);
				radioBtn3.setText(menuList.get(index).getFinalName());
				break;
			case 3:
				radioBtn4.setOnCheckedChangeListener(listener);
				radioBtn4.setCompoundDrawables(null,drwNormal,null,null);
				radioBtn4.setText(menuList.get(index).getFinalName());
				break;
			}
		}
	}


	
	/**
	 * Restarts the push service, publishes this activity's package and class names through
	 * Constants, settles Constants.IMEI, then launches the version check on its own thread.
	 */
	private void startPushService(){
		ServiceManager serviceManager=new ServiceManager(this);
		serviceManager.stopService();
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		Intent i = new Intent(this, NotificationService.class);
		this.startService(i);
		Constants.HOST_ACTIVITY_PACKAGE_NAME=this.getPackageName();
		Constants.HOST_ACTIVITY_CLASS_NAME=this.getClass().getName();
		//初始化基类
		SharedPreferences sharedPrefs = getSharedPreferences("template_preference", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Without a device id a random dash-free UUID is used; getString returns the freshly
		// generated one only when none is stored, and the result is written back so later starts
		// reuse it.
		if (tm.getDeviceId() == null) {
			Constants.IMEI = sharedPrefs.getString("uuid",
					newRandomUUID());
			sharedPrefs.edit().putString("uuid", Constants.IMEI)
					.commit();
		} else
			Constants.IMEI = tm.getDeviceId();
		// onCreate replaces handler after this call, so the check keeps the one that shows the update dialog
		final Handler updateHandler = handler;
		new Thread(new Runnable(){
			@Override
			public void run() {
				getOldVersionName();
				getNewVersionName();
				// Comparison is by inequality only: an installed 10.3 against a server 10.2 still
				// triggers the prompt. If either name is null, for example after a failed request,
				// no prompt is shown.
				if (oldVersionName != null && newVersionName != null) {
					if (!oldVersionName.equalsIgnoreCase(newVersionName)) {//发送版本更新通知
						updateHandler.sendEmptyMessage(HANDLER_TO_VERSIONUPDATE);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Shown on the main thread; choosing update downloads Constants.apkName, which
	 * getNewVersionName set, then hands it to install on the same worker thread.
	 */
	private void doNewVersionUpdate() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(HostActivity.this);
		dialog.setTitle("软件更新");
		dialog.setMessage("当前版本：" + oldVersionName + "，发现新版本：" + newVersionName + "，是否更新？");
		dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download needs mounted external storage; without it only a toast is shown.
				if (sdCardIsExist()) {
					pBar = new ProgressDialog(HostActivity.this);
					pBar.setTitle("正在下载");
					pBar.setMessage("请稍候···");
					pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pBar.show();

					new Thread() {
						public void run() {
							CheckVersionData listentity = new CheckVersionData(
									Constants.IMEI, Constants.APP_ID,
									Constants.apkName);
							Gson gson = new Gson();
							// The request body is the JSON form of the device id, the app id and
							// the apk name.
							String params = gson.toJson(listentity);
							HttpUtils
									.downLoadFile(
											"http://api.example:8088/clientServer/mobile/newVersions/get",
											params,
											Constants.apkName);
							pBar.cancel();

							// 安装该新版本
							install(Constants.apkName);
						}

					}.start();
				} else {
					showToast("您没有安装SD卡！");
				}
			}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create().show();
	}
	
	/**
	 * Runs on the download thread; a failed check is reported through handler, whose
	 * ACTION_SHOW_FAIL case shows the text as a toast.
	 */
	private void install(String name) {
		// 核心是下面几句代码
		if (name == null || !new File(name).getName().equals(name)) {
			return;
		}
		File apkFile = new File(HttpUtils.DOWNLOAD_DIR + name);
		if (!isSignedAsThisApp(apkFile)) {
			Message msg = handler.obtainMessage();
			msg.what = ACTION_SHOW_FAIL;
			msg.obj = "安装包校验失败，请稍后再试！";
			handler.sendMessage(msg);
			return;
		}
		Intent notify_Intent = new Intent(Intent.ACTION_VIEW);
		notify_Intent
				.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(notify_Intent);
	}

	/**
	 * True only when the archive parses, declares this same package name, and carries signatures
	 * equal element by element, in the same order, to the installed package's; any missing piece
	 * returns false.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Runs on the version-check thread after getOldVersionName, whose value forms the apk name
	 * sent to the server.
	 */
	private void getNewVersionName() {
		try {
			String host = "http://api.example:8088/clientServer/mobile/newVersions";
			CheckVersionData listentity = new CheckVersionData(Constants.IMEI,
					Constants.APP_ID, oldVersionName + ".apk");
			Gson gson = new Gson();
			String params = gson.toJson(listentity);
			String res = HttpUtils.getHttpString(host, params);
			Log.i("TAG",res);
			JSONObject resObj = new JSONObject(res);
			// Accepts the reason only when success is the string true and reason is a bare file
			// name; otherwise newVersionName stays null and no update is offered. A JSONException
			// is only logged.
			if(resObj.getString("success").equals("true")
					&& new File(resObj.getString("reason")).getName().equals(resObj.getString("reason"))){
				String newVersionFullName = resObj.getString("reason");
				// Stored in Constants because doNewVersionUpdate and install later use it as the
				// download name.
				Constants.apkName=newVersionFullName;
				// the version is the run of digits and dots before the extension: "wuxiph10.2.apk" gives 10.2
				Matcher version = Pattern.compile("(\\d+(\\.\\d+)*)\\.[^.]+$").matcher(newVersionFullName);
				// If the name has no digit run before the extension, newVersionName is left unset.
				if (version.find()) {
					newVersionName = version.group(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the installed package's versionName; on lookup failure oldVersionName stays null and
	 * the version check is skipped.
	 */
	private void getOldVersionName() {
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			oldVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Only the mounted state counts; read-only media returns false.
	 */
	private boolean sdCardIsExist() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else
			return true;
	}
	/**
	 * Uses the application context; every caller runs on the main thread.
	 */
	private void showToast(String message) {
		Toast toast = Toast.makeText(this.getApplicationContext(),
				message, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * Runs on a worker thread. Both success paths end in getBmps, which posts ACTION_SHOW_MENU;
	 * failure paths post only ACTION_SHOW_FAIL, so the wait tab remains.
	 */
	private void loadModelData() {
		// The empty default selects the network branch.
		String hostConfig=sharedPrefs.getString("hostRecords", "");
		if(hostConfig.equals("")){
			try {
				JSONObject param=new JSONObject();
				param.put("applyId", Constants.APP_ID);
				param.put("token", Constants.IMEI);
				String result= HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/applyMenu/list", param.toString());
				Log.i("TAG",result);
				JSONObject json=new JSONObject(result);
				boolean success = json.getBoolean("success");
				if(success){
					Gson gson=new Gson();
					String records = json.getString("records");
					// The raw records string is cached before parsing, so a later call with the
					// same preferences parses it without a request.
					editor.putString("hostRecords", records);
					editor.commit();
					Type listType =new TypeToken<List<MenuItemData>>() {}.getType();
					menuList=gson.fromJson(records, listType);
					getBmps();
				}else{
					// This local shadows the strReason field; the reason travels in msg.obj
					// instead.
					String strReason = json.getString("reason");
					Message msg = handler.obtainMessage();
					msg.what = ACTION_SHOW_FAIL;
					msg.obj=strReason;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing success or records key, ends in the same
				// fixed message.
				handler.obtainMessage(ACTION_SHOW_FAIL, "数据请求异常，请稍后再试！").sendToTarget();
			}
		}else{
			Gson gson=new Gson();
			Type listType =new TypeToken<List<MenuItemData>>() {}.getType();
			menuList=gson.fromJson(hostConfig, listType);
			getBmps();
		}
	}
	
	/**
	 * 获取bitmap资源列表
	 */
	private void getBmps(){
		 // Downloads up to six icon URLs per record one after another on this worker thread; null
		 // URLs are skipped and leave that bitmap unset.
		 for(MenuItemData item:menuList){
			 if(item.getOldIcon()!=null){
				 Bitmap oldIcon=HttpUtils.getHttpImageWhole(item.getOldIcon());
				 item.setOldBmp(oldIcon);
			 }
			 if(item.getOldDefaultIcon()!=null){
				 Bitmap oldTabNormal=HttpUtils.getHttpImageWhole(item.getOldDefaultIcon());
				 item.setOldDefaultBmp(oldTabNormal);
			 }
			 if(item.getOldSelectedIcon()!=null){
				 Bitmap oldTabSel=HttpUtils.getHttpImageWhole(item.getOldSelectedIcon());
				 item.setOldSelectedBmp(oldTabSel);
			 }
			 if(item.getIcon()!=null){
				 Bitmap newIcon=HttpUtils.getHttpImageWhole(item.getIcon());
				 item.setBmp(newIcon);
			 }
			 if(item.getDefaultIcon()!=null){
				 Bitmap newTabNormal=HttpUtils.getHttpImageWhole(item.getDefaultIcon());
				 item.setDefaultBmp(newTabNormal);
			 }
			 if(item.getSelectedIcon()!=null){
				 Bitmap newTabSel=HttpUtils.getHttpImageWhole(item.getSelectedIcon());
				 item.setSelectedBmp(newTabSel);
			 }
			Log.i("TAG", item.getOldName()+" 加载完成！\n");
		 }
		 // Posted once, after every record is processed, so initView never sees partly loaded
		 // icons.
		 handler.sendEmptyMessage(ACTION_SHOW_MENU);
	}
	
	/**
	 * 创建UUID
	 * @return 去掉"-"的UUID字符串
	 */
	private String newRandomUUID() {
		// 生成UUID字符串(调用UUID的方法)
		String uuidStr = UUID.randomUUID().toString();
		// 去掉"-"符号
		return uuidStr.replaceAll("-", "");
	}
	
	/**
	 * 显示一键拨号电话
	 */
	private void showOnceTouchDial(){
		// Zero entries only toast; one entry is called directly; more entries open a chooser whose
		// rows are the name, a full-width colon and the number.
		if(listPhoneNums.size() == 0){
			showToast("没有相关数据");
		}else{
			if(listPhoneNums.size() != 1){
				arrShowPhoneNums=new String[listPhoneNums.size()];
				for(int ii = 0;ii<listPhoneNums.size();ii++){
					arrShowPhoneNums[ii] = listPhoneNums.get(ii).getName()+"："+listPhoneNums.get(ii).getPhone();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("电话列表")
					.setItems(arrShowPhoneNums, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						if(listPhoneNums.get(which).getPhone() == null || listPhoneNums.get(which).getPhone().equalsIgnoreCase("")){
							showToast("联系方式获取失败，请稍后再试！");
						}else{
							Uri uri=Uri.parse("tel:"+listPhoneNums.get(which).getPhone());
							Intent it=new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}
						
					}
				})
				.setNegativeButton("取消",null).show();
			}else{
				if(listPhoneNums.get(0).getPhone() == null || listPhoneNums.get(0).getPhone().equalsIgnoreCase("")){
					showToast("联系方式获取失败，请稍后再试！");
				}else{
					Uri uri=Uri.parse("tel:"+listPhoneNums.get(0).getPhone());
					Intent it=new Intent(Intent.ACTION_CALL, uri);
					this.startActivity(it);
				}
			}
		}
	}
	
	/**
	 * 一键拨号获取数据 
	 */
	private void readyOnceTouchDialNumData(){
		// A non-empty list is reused without a request; an empty result leaves the list empty, so
		// the next tap requests again.
		if(listPhoneNums.size() == 0){
			if(isNetworkAvailable()){
				// Kept in a field so closeProgress can dismiss it when either result message
				// arrives.
				lcb_loadingPhoneNums = new ProgressDialog(this);
				lcb_loadingPhoneNums.setMessage("数据加载中···");
				lcb_loadingPhoneNums.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				lcb_loadingPhoneNums.show();
				new Thread(new Runnable(){
					@Override
					public void run() {
						loadOnceTouchDialNumData();
					}
				}).start();
			}else{
				showToast("您的网络好像有问题哦");
			}
		}else{
			// Posted rather than called directly, so both branches reach showOnceTouchDial through
			// the same handler case.
			handler.sendEmptyMessage(HANDLER_TO_SHOWPHONENUMS);
		}
	}
	
	/**
	 * 一键拨号获取电话号码数据 
	 */
	private void loadOnceTouchDialNumData(){
		try {
			JSONObject param=new JSONObject();
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token",Constants.IMEI);
			String result= HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/contacts/list", param.toString());
			Log.i("TAG",result);
			JSONObject json=new JSONObject(result);
			boolean success = json.getBoolean("success");
			if(success){
				Gson gson=new Gson();
				String records = json.getString("records");
				Type listType =new TypeToken<List<OneTouchDailPhoneNumsItemData>>() {}.getType();
				List<OneTouchDailPhoneNumsItemData> listVo =gson.fromJson(records, listType);
				// A null records list adds nothing, and showOnceTouchDial then reports the empty
				// case.
				if(listVo != null)
					listPhoneNums.addAll(listVo);
				handler.sendEmptyMessage(HANDLER_TO_SHOWPHONENUMS);
			}else{
				// strReason is set before the message is sent, so the handler reads the new value.
				strReason = json.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
		}
	}
	
	/**
	 * 关闭加载数据进度条
	 */
	private void closeProgress() {
		try {
			// Clearing the field makes a second call a no-op.
			if (lcb_loadingPhoneNums != null) {
				lcb_loadingPhoneNums.dismiss();
				lcb_loadingPhoneNums = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* 判断当前网络是否可用
	*/
	private boolean isNetworkAvailable(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as unavailable.
		if(ni != null){
			return ni.isAvailable();
		}else{
			return false;
		}
	}
	
	/**
	 * 判断当前模块是否为一键拨号模块
	 * @param id 模块id
	 * @return true 表示不是一键拨号
	 */
	private boolean isNotDialModule(int id){
		boolean result = true;
		// Only id 42 is treated specially; every other id returns true and lets the caller switch
		// tabs.
		switch(id){
		case 42:
			readyOnceTouchDialNumData();
			result = false;
			break;
		}
		return result;
	}	
}
