/*
 * Builds the main grid menu from a JSON list of MenuItemData stored in the "config" preferences
 * under "hostRecords". It downloads each item's icons and adds the entries after the first four to
 * dataSrc, which MenuGridAdapter shows. Each cell's click listener depends on its id: 42 fetches
 * and offers contact phone numbers, 49 opens an SMS draft, and any other id opens the activity
 * ModuleConfig maps it to. The phone list is fetched once on a worker thread and cached in
 * listPhoneNums. Results return to the main thread as handler messages, which close the progress
 * dialog and then show the numbers or strReason.
 */
package com.ralleno.template.wuxiph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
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

import org.json.JSONObject;

/**
 * 主界面
 */
public class MenuActivity extends AbstractActivity {

	private static final int ACTION_SHOW_MENU = 0x00;
	/**
	 * Message codes for handler: both first dismiss the progress dialog, then either show the
	 * cached numbers or toast strReason.
	 */
	private static final int HANDLER_TO_SHOWPHONENUMS = 0x01;
	private static final int HANDLER_TO_SHOWTOAST = 0x02;
	public GridView gridView = null;
	public MenuGridAdapter adapter;
	/**
	 * MenuGridAdapter holds this same list object, so it must be appended to, not replaced, for
	 * the grid to keep seeing its contents.
	 */
	private List<MenuGridItemData> dataSrc = new ArrayList<MenuGridItemData>();
	/**
	 * Filled by loadOnceTouchDialNumData; once it is non-empty, later taps reuse it without
	 * another request.
	 */
	private List<OneTouchDailPhoneNumsItemData> listPhoneNums = new ArrayList<OneTouchDailPhoneNumsItemData>();
	private ProgressDialog lcb_loadingPhoneNums;
	private String strReason;
	private String[] arrShowPhoneNums;
	private ArrayList<MenuItemData> menuList;
	private SharedPreferences sharedPrefs;
	private Handler handler;
	/**
	 * Holds the raw densityDpi value, e.g. 240 on a high-density screen, rather than a scale
	 * factor such as 1.5.
	 */
	float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_menu);
		gridView = (GridView) findViewById(R.id.menu_grid);
		adapter = new MenuGridAdapter(MenuActivity.this, dataSrc);
		gridView.setAdapter(adapter);

		// Bound to the looper of the thread that runs initView, so messages sent from the worker
		// thread are handled there; it must exist before any phone-list tap.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case HANDLER_TO_SHOWPHONENUMS: {
						closeProgress();
						showOnceTouchDial();
					}
					break;
					case HANDLER_TO_SHOWTOAST: {
						closeProgress();
						showToast(strReason);
					}
					break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void addItem(int itemId, Bitmap image, String name, View.OnClickListener listener) {
		MenuGridItemData data = new MenuGridItemData();
		data.categoryId = itemId;
		data.bmp = image;
		data.listener = listener;
		data.itemName = name;
		dataSrc.add(data);
	}

	@Override
	protected boolean loadDataInBackground() {
		sharedPrefs = this.getBaseContext().getSharedPreferences("config", MODE_PRIVATE);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		density = dm.densityDpi;
		Log.i("TAG", "densityDpi:   " + dm.densityDpi);

		// A value must already be saved here: with the empty default, Gson returns null and
		// getBmps fails on the null list.
		String hostConfig = sharedPrefs.getString("hostRecords", "");
		Gson gson = new Gson();
		Type listType = new TypeToken<List<MenuItemData>>() {
		}.getType();
		// Gson builds an ArrayList for a List type, which this field depends on.
		menuList = gson.fromJson(hostConfig, listType);
		// Downloads every non-null icon URL, up to six blocking requests per item, before the loop
		// so getFinalIcon can pick between new and old bitmaps.
		getBmps(); // 把获取到的图标url获取图片

		// 前四项不放入宫格菜单
		for (int i = menuList.size() - 1; i > 3; i--) {
			final MenuItemData item = menuList.get(i);
			final int id = item.getId();
			View.OnClickListener listener;

			switch (id) {
				// Id 42 is handled here and never reaches ModuleConfig from the grid, although
				// ModuleConfig also maps it.
				case 42:
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							readyOnceTouchDialNumData();
						}
					};
					break;
				case 49:
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String content = "推荐一个好用的App给你玩玩，下载地址：http://app.example/template";
							sendSMS(content);
						}
					};
					break;
				default:
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ids that ModuleConfig does not map give null, so such a cell does
							// nothing when tapped.
							if (ModuleConfig.getActivityById(id) != null) {
								final Intent i = new Intent(MenuActivity.this, ModuleConfig.getActivityById(id));
								i.putExtra(TITLE, item.getFinalName());
								startActivity(i);
							}
						}
					};
					Log.i("TAG", "density:   " + density);
					break;
			}
			// The icon can still be null when both downloads failed; the adapter then shows a
			// built-in drawable.
			addItem(id, item.getFinalIcon(density), item.getFinalName(), listener);
		}

		return true;

	}

	/**
	 * 显示一键拨号的电话列表
	 */
	private void showOnceTouchDial() {
		// Branches on the count: none shows a toast, exactly one opens the dialer directly, and
		// more than one lists "name：phone" entries in a dialog.
		if (listPhoneNums.size() == 0) {
			showToast("没有相关数据");
		} else if (listPhoneNums.size() == 1) {
			if (listPhoneNums.get(0).getPhone() == null || listPhoneNums.get(0).getPhone().equalsIgnoreCase("")) {
				showToast("联系方式获取失败，请稍后再试！");
			} else {
				Uri uri = Uri.fromParts("tel", listPhoneNums.get(0).getPhone(), null);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		} else {
			arrShowPhoneNums = new String[listPhoneNums.size()];
			for (int i = 0; i < listPhoneNums.size(); i++) {
				arrShowPhoneNums[i] = listPhoneNums.get(i).getName() + "：" + listPhoneNums.get(i).getPhone();
			}
			new AlertDialog.Builder(MenuActivity.this).setTitle("电话列表").setItems(arrShowPhoneNums, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listPhoneNums.get(which).getPhone() == null || listPhoneNums.get(which).getPhone().equalsIgnoreCase("")) {
						showToast("联系方式获取失败，请稍后再试！");
					} else {
						Uri uri = Uri.fromParts("tel", listPhoneNums.get(which).getPhone(), null);
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 从网络读取数据或直接显示
	 */
	private void readyOnceTouchDialNumData() {
		// Only an empty cache triggers a network fetch; the progress dialog opened here is
		// dismissed by the handler.
		if (listPhoneNums.size() == 0) {
			if (isNetworkAvailable()) {
				lcb_loadingPhoneNums = new ProgressDialog(this);
				lcb_loadingPhoneNums.setMessage("数据加载中···");
				lcb_loadingPhoneNums.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				lcb_loadingPhoneNums.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadOnceTouchDialNumData();
					}
				}).start();
			} else {
				showToast("您的网络好像有问题哦");
			}
		} else {
			// Goes through the handler like the fetched path; closeProgress does nothing here
			// because no dialog is open.
			handler.sendEmptyMessage(HANDLER_TO_SHOWPHONENUMS);
		}
	}

	/**
	 * 从网络读取联系电话
	 */
	private void loadOnceTouchDialNumData() {
		// Runs on the worker thread, so it reaches the UI only through handler messages.
		try {
			JSONObject param = new JSONObject();
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/contacts/list", param.toString());
			Log.i("TAG", result);
			JSONObject json = new JSONObject(result);
			boolean success = json.getBoolean("success");
			if (success) {
				Gson gson = new Gson();
				String records = json.getString("records");
				Type listType = new TypeToken<List<OneTouchDailPhoneNumsItemData>>() {
				}.getType();
				List<OneTouchDailPhoneNumsItemData> listVo = gson.fromJson(records, listType);
				// A null list from Gson adds nothing, and the handler then shows the no-data
				// toast.
				if (listVo != null) {
					listPhoneNums.addAll(listVo);
				}
				handler.sendEmptyMessage(HANDLER_TO_SHOWPHONENUMS);
			} else {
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
	 * 关闭progress
	 */
	private void closeProgress() {
		try {
			if (lcb_loadingPhoneNums != null) {
				lcb_loadingPhoneNums.dismiss();
				lcb_loadingPhoneNums = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示toast
	 */
	private void showToast(String message) {
		Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/*********************************************
	 * 判断当前是否有网络 *
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ((ni != null) && ni.isAvailable());
	}

	private void sendSMS(String content) {
		Uri sms2Uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, sms2Uri);
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}

	/**
	 * Each of the six URL fields is fetched only when non-null, and whatever getHttpImageWhole
	 * returns is stored, null included.
	 */
	private void getBmps() {
		for (MenuItemData item : menuList) {
			if (item.getOldIcon() != null) {
				Bitmap oldIcon = HttpUtils.getHttpImageWhole(item.getOldIcon());
				item.setOldBmp(oldIcon);
			}
			if (item.getOldDefaultIcon() != null) {
				Bitmap oldTabNormal = HttpUtils.getHttpImageWhole(item.getOldDefaultIcon());
				item.setOldDefaultBmp(oldTabNormal);
			}
			if (item.getOldSelectedIcon() != null) {
				Bitmap oldTabSel = HttpUtils.getHttpImageWhole(item.getOldSelectedIcon());
				item.setOldSelectedBmp(oldTabSel);
			}
			if (item.getIcon() != null) {
				Bitmap newIcon = HttpUtils.getHttpImageWhole(item.getIcon());
				item.setBmp(newIcon);
			}
			if (item.getDefaultIcon() != null) {
				Bitmap newTabNormal = HttpUtils.getHttpImageWhole(item.getDefaultIcon());
				item.setDefaultBmp(newTabNormal);
			}
			if (item.getSelectedIcon() != null) {
				Bitmap newTabSel = HttpUtils.getHttpImageWhole(item.getSelectedIcon());
				item.setSelectedBmp(newTabSel);
			}
		}
	}

	public static final String TITLE = "TITLE";

}
