/*
 * Lists push notifications stored in the local notification_info table, newest first, ten at a
 * time. loadDataInBackground counts the rows and loads the first page. initView builds the list
 * with a blank header and a load-more footer, and hides the footer once the loaded rows reach the
 * total. Load-more and deletions run on worker threads that share the paging counters under a lock
 * on the activity, and their results reach the UI through the handler made in onCreate. Tapping a
 * row opens NotificationDetailActivity and marks the row as read in memory.
 */
package com.ralleno.template.wuxiph.push;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.db.DatabaseHelper;
import com.ralleno.common.utils.DateUtil;
import com.ralleno.template.wuxiph.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationInfoActivity extends AbstractActivity {
	/**
	 * JSON key for the row index in delete messages, sent alongside NOTIFICATION_ID.
	 */
	public static final String CURRENT_POSITION = "CURRENT_POSITION";

	private static final int HANDLER_TO_SHOWTOAST = 1;
	private static final int HANDLER_TO_DELETE_ITEM = 2;

	/**
	 * Page size, passed as the row count in each page query.
	 */
	private static final int LIMIT = 10;

	/**
	 * Offset of the page last loaded. Each load-more adds LIMIT and subtracts DELETE_COUNT,
	 * because deleting rows that are already shown moves later rows up. Example: the first page at
	 * 0 shows 10 rows and two are deleted, so the next load reads from 0 + 10 - 2 = 8.
	 */
	private int START = 0;
	/**
	 * Deletes finished since the last load-more. It is reset to 0 each time START moves.
	 */
	private int DELETE_COUNT = 0;
	/**
	 * Row count of the table, read at load time and again after each delete. It is compared with
	 * the size of the in-memory list to decide whether the load-more footer shows.
	 */
	private int TOTAL_COUNT = 0;
	
	private Button btn_backMenu;
	private Button btn_notificationSetting;
	private TextView txt_title;
	
	private View view_loadMore;
	private View view_listHeadBottomBlank;
	private ListView lVi_notificationInfo;
	private TextView txt_loadMore;
	private String strTitle;
	private String strReason;
	
	/**
	 * The one list handed to the adapter. Pages are appended to it and deleted rows are removed
	 * from it in place.
	 */
	private List<NotificationInfoListItemData> lstNotificationInfo = new ArrayList<NotificationInfoListItemData>();
	
	private NotificationInfoListAdapter adapter;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
				case HANDLER_TO_SHOWTOAST:
					showToast(strReason);
					break;
				// Messages with this code carry a JSONObject holding the row's NOTIFICATION_ID and
				// CURRENT_POSITION. initView gives the adapter this handler and this code.
				case HANDLER_TO_DELETE_ITEM:
					try {
						final JSONObject jsonObject = (JSONObject) msg.obj;
						final String id = jsonObject.getString("NOTIFICATION_ID");
						final int position = jsonObject.getInt(CURRENT_POSITION);
						
						// Nothing is deleted unless the user confirms. The negative button has no
						// listener and only dismisses the dialog.
						new AlertDialog.Builder(NotificationInfoActivity.this)    
						.setTitle("您确定要删除这条信息吗？")  
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								// The delete and recount run off the main thread. The row below is
								// removed from memory without waiting for them. The delete is counted
								// once done, and a load-more waits for it, so its offset matches the table.
								new Thread(new Runnable() {   
                                    @Override
                                    public void run() {
                                    	synchronized (NotificationInfoActivity.this) {
                                    	// 删除数据库中的推送信息
                                    	deleteItemData(id);
                                    	DELETE_COUNT = DELETE_COUNT + 1;
                                    	// 查询数据总条数
                        				TOTAL_COUNT = sqlListCount();
                                    	}
                                    }  
                                }).start();
                                
                                // position is used directly as an index into lstNotificationInfo,
                                // with none of the header adjustment that the item click makes.
                                lstNotificationInfo.remove(position);
                                adapter.notifyDataSetChanged();
                                
                            }
						}).setNegativeButton("取消",null)     
						.create()
						.show(); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
            }
		};
	}
	
	/**
	 * 推送消息列表数据
	 */
	private List<NotificationInfoListItemData> sqlListData(int firstResult, int maxResult) {
		// Reads up to maxResult rows starting at firstResult, newest first, since SQLite's LIMIT
		// ?,? takes the offset and then the count. On an empty result the loop is skipped, because
		// the cursor is already after the last row. Any error returns an empty page rather than a
		// partial one.
		List<NotificationInfoListItemData> page = new ArrayList<NotificationInfoListItemData>();
		DatabaseHelper dbOpenHelper = new DatabaseHelper(getBaseContext());
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		try {
			Cursor result = sqLiteDatabase.rawQuery("SELECT notification_id,title,time,status FROM notification_info ORDER BY time DESC LIMIT ?,? "
					, new String[] {String.valueOf(firstResult) , String.valueOf(maxResult)});
			result.moveToFirst();
			while (!result.isAfterLast()) {
				NotificationInfoListItemData itemData = new NotificationInfoListItemData();
				itemData.setId(result.getString(0));
				itemData.setTitle(result.getString(1));
				itemData.setTime(result.getString(2));
				itemData.setStatus(result.getInt(3));
				
				page.add(itemData);
				result.moveToNext();
			}
			result.close();
		} catch (Exception e) {
			page.clear();
			e.printStackTrace();
		}
		sqLiteDatabase.close();
		return page;
	}
	
	/**
	 * 推送消息列表数据总数
	 */
	private int sqlListCount() {
		// Returns COUNT(*) of notification_info, or 0 when the query fails.
		int count = 0;
		DatabaseHelper dbOpenHelper = new DatabaseHelper(getBaseContext());
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		try {
			Cursor result = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM notification_info", null);
			result.moveToFirst();
			count = result.getInt(0);
			result.close();
		} catch (Exception e) {
			lstNotificationInfo.clear();
			e.printStackTrace();
		}
		sqLiteDatabase.close();
		
		return count;
	}

	@Override
	protected boolean loadDataInBackground() {
		// 获取参数
		strTitle = getIntent().getStringExtra("TITLE");
		// 查询数据总条数
		TOTAL_COUNT = sqlListCount();
		// 获取推送消息列表数据
		lstNotificationInfo.addAll(sqlListData(START, LIMIT));
		
		// True only when the table holds at least one row.
		if (TOTAL_COUNT != 0) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_notification_info);
		txt_title = (TextView) findViewById(R.id.notification_info_title_txt);
		btn_backMenu = (Button) findViewById(R.id.notification_info_back_btn);
		btn_notificationSetting = (Button) findViewById(R.id.notification_setting_btn);
		lVi_notificationInfo = (ListView) findViewById(R.id.notification_info_lvi);
		
		// The header moves every ListView position up by one, which is why the item click
		// subtracts 1. Both header and footer are added as not selectable.
		view_listHeadBottomBlank = getLayoutInflater().inflate(R.layout.common_listview_bottom_blank_view, null);
		view_loadMore = getLayoutInflater().inflate(R.layout.common_load_more, null);
		// 为ListView添加头
		lVi_notificationInfo.addHeaderView(view_listHeadBottomBlank, null, false);
		// 为ListView添加尾
		lVi_notificationInfo.addFooterView(view_loadMore, null, false);
		
		txt_loadMore = (TextView)view_loadMore.findViewById(R.id.loadMoreButton);
		
		if (!StringUtils.isBlank(strTitle)) {
			txt_title.setText(strTitle);
		}
		// 监听返回的点击事件
		btn_backMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
		});
		
		btn_notificationSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NotificationInfoActivity.this, NotificationSettingActivity.class);
				startActivity(i);
			}
		});
		
		
		// If an adapter already exists, it is given the same list and refreshed instead of being
		// replaced.
		if (adapter == null){
			adapter = new NotificationInfoListAdapter(this.getBaseContext(), lstNotificationInfo, 
					R.layout.notification_info_list_item, 
                    new int[]{R.id.notification_info_list_item_message, 
							R.id.notification_info_list_item_title, 
							R.id.notification_info_list_item_time,
							R.id.notification_info_list_item_delete},this.handler, HANDLER_TO_DELETE_ITEM
                    
                    );
	        lVi_notificationInfo.setAdapter(adapter);
		}else{
			adapter.setData(lstNotificationInfo);
			adapter.notifyDataSetChanged();
		}

		// 判断是否是最后一个，是：隐藏加载更多按钮，否：显示加载更多按钮
		if (lstNotificationInfo.size() > 0) {
			// Example: with 25 rows in the table and 10 loaded, the footer shows. Once all 25 are
			// loaded, it hides.
			if (lstNotificationInfo.size() >= TOTAL_COUNT) {
				txt_loadMore.setVisibility(View.INVISIBLE);
			} else {
				txt_loadMore.setVisibility(View.VISIBLE);
			}
			
		} else {
			txt_loadMore.setVisibility(View.INVISIBLE);
			showToast("没有相关数据");
		}
		
		/**
		 * 列表点击事件
		 */
		lVi_notificationInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override 
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
        		// 列表项（减去头部视图）
        		NotificationInfoListItemData itemData = (NotificationInfoListItemData) adapter.getItem(position - 1);
            	Intent i = new Intent(NotificationInfoActivity.this, NotificationDetailActivity.class);
            	i.putExtra("NOTIFICATION_ID", itemData.getId());
            	startActivity(i);
            	
            	// Applies in memory the same status = 1 that NotificationDetailActivity.updateDB
            	// writes for this id, so the row redraws as read without a new query.
            	if (lstNotificationInfo.get(position - 1).getStatus() != 1) {
                	lstNotificationInfo.get(position - 1).setStatus(1);
    				adapter.notifyDataSetChanged();
            	}
            }
        });
		
		txt_loadMore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks that DateUtil.isFastDoubleClick reports as too quick are dropped.
				if(!DateUtil.isFastDoubleClick()){
					txt_loadMore.setText("正在加载中...");
					// The adapter stays flagged as loading until the update posted below clears
					// the flag.
					adapter.setIsLoading(true);
					// 启动子线程
					new Thread(new Runnable() {   
						@Override
						public void run() {
							final List<NotificationInfoListItemData> page;
							synchronized (NotificationInfoActivity.this) {
							START = START + LIMIT - DELETE_COUNT;
							DELETE_COUNT = 0;
							// 查询推送消息记录
							page = sqlListData(START, LIMIT);
							}
							// The page and the view updates go back through the handler, which was
							// created on the main thread in onCreate.
							handler.post(new Runnable() {  
                                @Override
                                public void run() {
                                	// A short or empty page appends only what it holds. The size
                                	// check below then decides the footer against the latest
                                	// TOTAL_COUNT.
                                	lstNotificationInfo.addAll(page);
                                	adapter.setData(lstNotificationInfo);
                                	adapter.notifyDataSetChanged();
                                    if (lstNotificationInfo.size() >= TOTAL_COUNT) {
										txt_loadMore.setVisibility(View.INVISIBLE);
									} else {
										txt_loadMore.setVisibility(View.VISIBLE);
									}
                                    // Restores the footer text that was changed when loading
                                    // started.
                                    txt_loadMore.setText("查看更多");
                                    adapter.setIsLoading(false);
                                }  
                            }); 
						}  
					}).start();
					
				}
			}

		});
	}
	
    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT);
        toast.show();
    }
    
    /**
     * 删除推送消息
     */
	private void deleteItemData(final String strNotificationId) {
		// 得到一个可写的SQLiteDatabase对象
		DatabaseHelper dbOpenHelper = new DatabaseHelper(getBaseContext());
		// Deletes the row for this id in a transaction that commits only if execSQL completes.
		// Errors are printed, and the database is closed either way. It is called from the delete
		// worker thread while holding the activity lock.
		SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
		try {
			sqLiteDatabase.beginTransaction();
			try {
				String sql = "DELETE FROM notification_info WHERE notification_id = ?";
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
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
       
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
