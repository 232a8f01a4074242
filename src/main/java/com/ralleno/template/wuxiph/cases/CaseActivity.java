/*
 * Shows a paged list of cases fetched from a server, with a footer button that loads the next
 * page. loadDataInBackground posts the current limit and start as JSON, stores the server's total
 * in count and appends the parsed items to mListData, a list the adapter shares. initView builds
 * the list and adds the footer only while count exceeds the rows shown. Each footer click runs
 * calculate, then a fetch on a worker thread, then refreshes the list on the UI thread through
 * mHandler.
 */
package com.ralleno.template.wuxiph.cases;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.common.utils.QueryListEntity;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.cases.adapter.CaseListAdapter;
import com.ralleno.template.wuxiph.cases.entity.CaseListItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 案例中心Activity
 * 
 */
public class CaseActivity extends AbstractActivity implements View.OnClickListener {

	private TextView mTopTitle = null;
	private ListView mListView = null;
	// 列表的adapter
	private CaseListAdapter mAdapter;
	// 列表项的数据
	private List<CaseListItemData> mListData = new ArrayList<CaseListItemData>();
	private View mLoadmoreView;
	private Button mLoadMoreBtn;
	/**
	 * Created in onCreate on the UI thread, so runnables the worker thread posts through it run on
	 * the UI thread.
	 */
	private Handler mHandler;

	// 每页显示的记录数
	private int limit = 6;
	// 开始数目
	private int start = 0;

	// 总共多少数据
	private int count = 0;
	// 返回按钮
	private ImageButton mBackBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
	}

	@Override
	protected boolean loadDataInBackground() {
		try {
			QueryListEntity list = new QueryListEntity(
					Constants.SITE_ID, Constants.APP_ID,limit,start, Constants.IMEI);
			Gson gson = new Gson();
			
			String params = gson.toJson(list); 			
			String url = "http://data.case-server.example:8088/clientServer/mobile/case/list";
			String result = HttpUtils.getHttpString(url, params);
			Log.i("TAG", "CaseActivity ===> loadDataInBackground() ==> result => "+result);
			JSONObject object = new JSONObject(result);		
			boolean success = object.getBoolean("success");
			// Read before success is checked, so a failed response still updates the total. A
			// missing key throws JSONException, which is caught below and yields false.
			count = object.getInt("count");
			if (success) {
				String records =  object.getString("records");
				Type listType = new TypeToken<List<CaseListItemData>>(){}.getType();
				List<CaseListItemData> listVo = gson.fromJson(records, listType);
				// An empty page returns false and leaves mListData unchanged.
				if(listVo == null || listVo.size() == 0){
					return false;
				}
				
				
				CaseListItemData itemData;
				// Each record is copied into a fresh item, and its thumbnail string is decoded to
				// a bitmap here on the calling thread. On the load-more path that work therefore
				// runs off the UI thread.
				for(int i = 0 ; i < listVo.size(); i++){
					CaseListItemData item = listVo.get(i);
					itemData = new CaseListItemData();
					itemData.setId(item.getId());
					itemData.setName(item.getName());
					itemData.setContent(item.getContent());	
					String imageStr = item.getThumbnail();
					if(imageStr != null){
						itemData.setBitmap(ImageUtils.getImageBitmap(imageStr));
					}						
					mListData.add(itemData);
				}
				
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_case);

		mTopTitle = (TextView) findViewById(R.id.case_top_title);
		mListView = (ListView) findViewById(R.id.case_listview);

		mBackBtn = (ImageButton) findViewById(R.id.case_back_btn);
		mBackBtn.setOnClickListener(this);

		mTopTitle.setText(getIntent().getStringExtra("TITLE"));
		mLoadmoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		mLoadMoreBtn = (Button) mLoadmoreView.findViewById(R.id.load_more_btn);
		mLoadMoreBtn.setOnClickListener(this);
		// loadListView reads count, so the footer depends on whatever total is known at this
		// point.
		loadListView();
		
		// isFromHost is fixed at true, so the back button is always hidden here.
		boolean isFromHost = true;// 单独进入主页isFromHost=true，嵌入到简要时为falas;由于这个页面没有跳转进入，给true
		if(isFromHost){
			mBackBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_back_btn:
			this.finish();						
			break;
		case R.id.load_more_btn:
			mLoadMoreBtn.setText("正在加载中...");
			// Disabling the button blocks a second load until the posted runnable enables it
			// again.
			mLoadMoreBtn.setEnabled(false);
			// The next page loads on its own thread while the list shows a copy
			mAdapter.setData(new ArrayList<CaseListItemData>(mListData));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// calculate must run first because it sets the start and limit that the
					// request sends. The load's result is ignored, so the UI step below runs even
					// after a failed fetch and re-enables the button.
					calculate();
					// 获取数据
					loadDataInBackground();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Switches the adapter from the snapshot back to the live list, which
							// now holds the appended rows.
							mAdapter.setData(mListData);
							// 重新判断是否有更多数据
							mAdapter.notifyDataSetChanged();
							// With count 14 and pages of 6, the third load brings the adapter to
							// 14 rows, so the footer is removed and the toast is shown.
							if (count <= mAdapter.getCount()) {
								mListView.removeFooterView(mLoadmoreView);
								Toast.makeText(CaseActivity.this, "数据全部加载完毕,没有更多数据!",
										Toast.LENGTH_LONG).show();
							}
							mLoadMoreBtn.setText("查看更多");
							mLoadMoreBtn.setEnabled(true);
						}
					});
				}
			}).start();
			
			break;

		default:
			break;

		}

	}

	private void loadListView() {

		mAdapter = new CaseListAdapter(this, mListData,
				R.layout.case_list_item, new int[] {
						R.id.case_list_item_img, R.id.case_list_item_title,
						R.id.case_list_item_content });

		// 如果没有更多新数据可以加载，就不显示加载更多功能
		if (count > mAdapter.getCount()) {
			mListView.addFooterView(mLoadmoreView);
		}
		mListView.setAdapter(mAdapter);

		// During initView start is still 0, so the list opens at its first row.
		mListView.setSelection(start);
	}

	/**
	 * 计算起始序号，加载更多的时候要用到
	 */
	private void calculate() {
		// Example: count 14, limit 6. With 6 rows, 12 < 14, so start becomes 6 and limit stays 6.
		// With 12 rows, 18 is not below 14, so start becomes 12 and limit becomes 2.
		int listSize = mAdapter.getCount();
		if (limit + listSize < count) {
			start = listSize;
		} else {
			start = listSize;
			limit = count - listSize;
		}
	}

}
