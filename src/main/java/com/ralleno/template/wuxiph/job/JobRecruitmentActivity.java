/*
 * Shows a paged list of job postings fetched from a server and lets the user open one or load the
 * next page. loadDataInBackground fetches the first page of LIMIT rows into lstJobRecruitmentInfo,
 * and initView binds that list to JobRecruitmentListAdapter, adds a "load more" footer and decides
 * whether the footer shows. A footer tap runs loadData on a new thread for offset START + LIMIT
 * and posts the result back through handler, which appends it, advances START and refreshes the
 * adapter. Server failures and exceptions become toasts through the shared strReason field and a
 * HANDLER_TO_SHOWTOAST message. Tapping a row opens JobRecruitmentDetailActivity with that row's
 * name and id.
 */
package com.ralleno.template.wuxiph.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.DateUtil;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 页面描述：招聘界面
 **/
public class JobRecruitmentActivity extends AbstractActivity{
	
	/**
	 * Page size sent as the request limit, and also the row count a full page must reach for the
	 * footer to stay visible.
	 */
	private static final int LIMIT = 5;
	
	/**
	 * 返回按钮、标题TITLE
	 */
    private Button btn_backMenu;
	private TextView txt_title;
    /**
     * Title from the "TITLE" intent extra; when it is blank the layout's own title text is left in
     * place.
     */
    private String strTitle;
    
    private ListView lVi_jobRecruitmentInfo;
    /**
     * Text view inside the footer that acts as the "load more" button.
     */
    private TextView txt_loadMore;
    
    private JobRecruitmentListAdapter adapter;
    
    /**
     * Offset of the most recently loaded page. Each "load more" raises it by LIMIT once its page
     * has arrived, and nothing shown here resets it.
     */
    private int START = 0;
    
    
    
    private View view_loadMore;
    
    /**
     * Intent extra key that carries the posting's name (getName), read by the detail screen and
     * forwarded to the application screen.
     */
    public static final String JOB_RECRUITMENT_ITEM_POSITION = "JOB_RECRUITMENT_ITEM_POSITION";
    public static final String JOB_RECRUITMENT_ITEM_ID = "JOB_RECRUITMENT_ITEM_ID";
    
    /**
     * Rows shown by the adapter: the first page replaces this list, and later pages are appended
     * to it on the main thread.
     */
    private List<JobRecruitmentListItemData> lstJobRecruitmentInfo = new ArrayList<JobRecruitmentListItemData>();
    
    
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
        strTitle = getIntent().getStringExtra("TITLE");
        loadData(START, LIMIT);
        // True only if the first page added at least one row; a failed request returns null
        // without touching the field, so the list stays empty and this is false.
        return !(lstJobRecruitmentInfo.size() == 0);
    }

    /**
     * Failure message the handler reads when it shows the toast; it is set just before the message
     * is sent.
     */
    private String strReason;

	/**
	 * Built in onCreate without an explicit Looper, so it runs messages and posted runnables on
	 * the main thread that runs onCreate.
	 */
	private Handler handler;

	private static final int HANDLER_TO_SHOWTOAST = 1;

    /**
     * Fetches one page at the given offset and never throws. On a server failure or any exception
     * it queues a toast and returns null.
     */
    private ArrayList<JobRecruitmentListItemData> loadData(int start,
    														int limit) {
    	// Local list that shadows the field; only a first page is stored into the field here, and
    	// later pages go back to the caller to append.
    	ArrayList<JobRecruitmentListItemData> lstJobRecruitmentInfo = new ArrayList<JobRecruitmentListItemData>();
		try {
			QueryJobRecruitmentList listentity = new QueryJobRecruitmentList(
				Constants.SITE_ID, Constants.APP_ID , limit, start, Constants.IMEI);
			Gson gson = new Gson();
			String params = gson.toJson(listentity);
            // The Gson-serialised query is passed as the request parameters; the reply must be a
            // JSON object with a boolean "success".
            String result = HttpUtils.getHttpString("http://api.example:8088/clientServer/mobile/recruitment/list", params);
            Log.i("TAG", result);
            JSONObject object = new JSONObject(result);
            boolean success = object.getBoolean("success");
          
            if(success) {
            	// "records" holds a JSON array that Gson maps to item objects; a value Gson reads
            	// as null leaves the page empty instead of failing.
            	String records = object.getString("records");
            	Type listType = new TypeToken<List<JobRecruitmentListItemData>>(){}.getType();
            	List<JobRecruitmentListItemData> listVo = gson.fromJson(records, listType);
            	if(null != listVo){
            		lstJobRecruitmentInfo.addAll(listVo);
            	}
            }else{
            	// 给handler发送消息类型，以便显示失败原因
				strReason = object.getString("reason");
				handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
				return null;
            }
		} catch (Exception e) {
			strReason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(HANDLER_TO_SHOWTOAST);
			return null;
		}
    	
    	 // Offset 0 marks a first load, so the new page replaces the shown list rather than being
    	 // appended to it.
    	 if(start == 0){
         	this.lstJobRecruitmentInfo = lstJobRecruitmentInfo;
         }
    	
    	return lstJobRecruitmentInfo;
    }
    
    
    
   
	@Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_job_recruitment);
        //获取返回按钮、标题
        btn_backMenu = (Button) findViewById(R.id.job_recruitment_back_btn);
        txt_title = (TextView) findViewById(R.id.job_recruitment_title_txt);
        lVi_jobRecruitmentInfo = (ListView) findViewById(R.id.job_recruitment_lvi);
        /**
         * 查看更多按钮
         */
        view_loadMore = getLayoutInflater().inflate(R.layout.common_load_more, null);
        // The footer is added as not selectable, so it does not reach the row click listener.
        lVi_jobRecruitmentInfo.addFooterView(view_loadMore,null,false);
        txt_loadMore = (TextView) view_loadMore.findViewById(R.id.loadMoreButton);

        // strTitle and the list are only filled by loadDataInBackground, so this method shows data
        // only if that ran first.
        if (!StringUtils.isBlank(strTitle)) {
			txt_title.setText(strTitle);
		}
        
       
        
        btn_backMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JobRecruitmentActivity.this.finish();
				}
		});
        //初始化Adapter
        if(adapter == null){
        	adapter=new JobRecruitmentListAdapter(getBaseContext(),lstJobRecruitmentInfo,R.layout.job_recruitment_list_item,
   				 new int[]{
   				R.id.job_recruitment_list_item_position_txt,R.id.job_recruitment_list_item_num_txt,
   				R.id.job_recruitment_list_item_content_txt,R.id.job_recruitment_list_item_address_txt});
   		    lVi_jobRecruitmentInfo.setAdapter(adapter);
        }else{
        	adapter.setData(lstJobRecruitmentInfo);
        	adapter.notifyDataSetChanged();
        }
        
        if( lstJobRecruitmentInfo.size() > 0 ){
			// A first page shorter than LIMIT means there is no more data: 3 rows hide the footer,
			// 5 rows show it.
			if( lstJobRecruitmentInfo.size() % LIMIT != 0 ){
				txt_loadMore.setVisibility(View.INVISIBLE);
			}else{
				txt_loadMore.setVisibility(View.VISIBLE);
			}
		}else{
			txt_loadMore.setVisibility(View.INVISIBLE);
			showToast("没有相关数据");
		}
        lVi_jobRecruitmentInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// No header views are added, so the click position is a direct index into the
				// adapter's list.
				JobRecruitmentListItemData itemData = (JobRecruitmentListItemData) adapter.getItem(position);
				Intent i =new Intent(JobRecruitmentActivity.this,JobRecruitmentDetailActivity.class);
				i.putExtra(JOB_RECRUITMENT_ITEM_POSITION, itemData.getName());
				i.putExtra(JOB_RECRUITMENT_ITEM_ID, itemData.getId());
	    		startActivity(i);
			}
		});
        
        /**
         * 查看更多按钮事件
         */
        txt_loadMore.setOnClickListener(new View.OnClickListener() {
        	
			public void onClick(View v) {
				// Ignores rapid repeat taps, and the button stays disabled until the page arrives, so
				// one intended request is sent once.
				if (!DateUtil.isFastDoubleClick()) {
				txt_loadMore.setText("正在加载中...");
				txt_loadMore.setEnabled(false);
				adapter.setIsLoading(true);
								
				new Thread(new Runnable() {
					
					public void run() {
						// Next offset after the last loaded page, e.g. START 0 requests offset 5.
						final int start = START + LIMIT;
				    	/**
				         * 获取加载数据
				         */
				    	final List<JobRecruitmentListItemData> page = loadData(start, LIMIT);
						
						// The page, adapter and view changes must run on the main thread, so they are
						// posted through the handler.
						JobRecruitmentActivity.this.handler.post(new Runnable() {
							
							public void run() {
								// A failed page keeps the offset and the button, so the next tap asks for it again
								if (page != null) {
									START = start;
									lstJobRecruitmentInfo.addAll(page);
								}
								adapter.setData(lstJobRecruitmentInfo);
					        	adapter.notifyDataSetChanged();
					        	// Hidden once the request just made brought less than a full page,
					        	// e.g. START 5 with 7 records in the list, or START 10 with 10.
					        	if( lstJobRecruitmentInfo.size() < START + LIMIT ){
					        		txt_loadMore.setVisibility(View.INVISIBLE);
					        	}else{
					        		txt_loadMore.setVisibility(View.VISIBLE);
					        	}
								txt_loadMore.setText("查看更多");
								txt_loadMore.setEnabled(true);
								adapter.setIsLoading(false);
							}
						});
					}
				}).start();
				}
			}
		});
        
    }
	
    /**
     * Toasts must be shown on the main thread; background code reaches this method only through
     * handler.
     */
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
