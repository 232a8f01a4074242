/*
 * Shows one product category as a recommendation banner above a paged list of products, with a
 * load-more footer view. Loading sends the category query to the recommendation and product
 * endpoints, turns each JSON record into an item with a fetched bitmap, and appends it to
 * mRecommendListData or mListData. initView shows the first recommendation's bitmap, inflates the
 * footer holding the load-more button, and binds the adapter over mListData. Each load-more click
 * computes the next offset, loads on a worker thread, and posts back through mHandler to rebind
 * the list and remove the footer once the server total is reached.
 */
package com.ralleno.template.wuxiph.product;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.ctrl.MyListView;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.product.adapter.ProductListListAdapter;
import com.ralleno.template.wuxiph.product.entity.ProductListItemData;
import com.ralleno.template.wuxiph.product.entity.ProductRecommendItemData;
import com.ralleno.template.wuxiph.product.entity.QueryProductListEntity;
import com.ralleno.template.wuxiph.product.entity.QueryRecommendProductEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListViewActivity extends AbstractActivity implements View.OnClickListener {
	
	/**
	 * -1 when the launching intent has no categoryId extra.
	 */
	private int categoryId;
	private ImageView mBigImageView = null;
	private MyListView mListView = null;
	
	/**
	 * All product pages loaded so far; this class appends to it and never clears it, and the
	 * adapter is bound to this list.
	 */
	private List<ProductListItemData> mListData = new ArrayList<ProductListItemData>();
	
	private List<ProductRecommendItemData> mRecommendListData = new ArrayList<ProductRecommendItemData>();

	private Button mLoadMoreBtn;
	/**
	 * Footer view holding mLoadMoreBtn; it is added to the list only when more items remain and
	 * removed once all are shown.
	 */
	private View mLoadmoreView;
	private ProductListListAdapter mAdapter;
	/**
	 * Page size, 6, until calculate lowers it for the final page.
	 */
	private int limit = 6;
	private int start = 0;
	/**
	 * Server total from the last response; compared with the adapter's count to decide whether the
	 * footer stays.
	 */
	private int count = 0;
	/**
	 * Created on the main thread in onCreate; the worker in onClick posts view updates to it.
	 */
	private Handler mHandler;
	private boolean isDataFinished = false;
	private boolean isRecommendFinished = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		categoryId = getIntent().getIntExtra("categoryId", -1);

		mHandler = new Handler();
		
	}
	
	@Override
	protected boolean loadDataInBackground() {
		// The recommendation request runs before the product request, so count ends as the
		// products' total. The result is true if either one added records.
		isRecommendFinished = loadRecommend();
		isDataFinished = loadData();
		return isDataFinished || isRecommendFinished;
	}

	/**
	 * Fetches limit products from offset start for categoryId and appends them to mListData. It
	 * returns true only when success is true and records is non-empty. The network request and
	 * image fetches run on the calling thread.
	 */
	private boolean loadData() {
		try {
			
			QueryProductListEntity list = new QueryProductListEntity(
					categoryId, 
					limit, 
					start, 
					Constants.APP_ID, 
					Constants.IMEI
					);
			Gson gson = new Gson();
			String params = gson.toJson(list);
			String result = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/product/list", params);
			Log.i("TAG", "ProductListViewActivity ===> loadDataInBackground() ==> result => " + result );
			
			JSONObject jsonObj = new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			
			// Read before success is checked, so count changes even on an unsuccessful response.
			count = jsonObj.getInt("count");
			
			if (success) {
				String records = jsonObj.getString("records");
				
				Type type = new TypeToken<List<ProductListItemData>>() {}.getType();
				List<ProductListItemData> listVo = gson.fromJson(records, type);
				
				// Null or empty records returns false and leaves mListData unchanged.
				if(listVo == null || listVo.size() == 0) {
					return false;
				}
				for (int i = 0; i < listVo.size(); i++) {
					
					ProductListItemData record = listVo.get(i);
					
					ProductListItemData itemData = new ProductListItemData();
					itemData.setId(record.getId());
					itemData.setName(record.getName());
					
					// Only id, name and the thumbnail's bitmap are copied; a null thumbnail leaves
					// the item without a bitmap.
					String imageStr = record.getThumbnail();
					if (imageStr != null) {
						Bitmap bmp = ImageUtils.getImageBitmap(imageStr);
						itemData.setBitmap(bmp);
					}
					
					mListData.add(itemData);
				}
				
				return true;

			}
			
		} catch (JSONException e) {
			// JSON errors, including a missing success, count or records key, end in false.
			e.printStackTrace();
		}
		
		return false;
		
	}

	/**
	 * Recommendation counterpart of loadData: no limit or start is sent, items go to
	 * mRecommendListData, and count is overwritten as well.
	 */
	private boolean loadRecommend() {
		
		try {
			
			QueryRecommendProductEntity list = new QueryRecommendProductEntity(
					categoryId, 
					Constants.APP_ID, 
					Constants.IMEI
					);
			Gson gson = new Gson();
			String params = gson.toJson(list);
			String result = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/productRecommend/list", params);
			Log.i("TAG", "ProductListViewActivity ===> loadDataInBackground() ==> result(Recommend) => " + result );
			JSONObject jsonObj = new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			
			count = jsonObj.getInt("count");
			
			if (success) {
				String records = jsonObj.getString("records");
				
				Type type = new TypeToken<List<ProductRecommendItemData>>() {}.getType();
				List<ProductRecommendItemData> listVo = gson.fromJson(records, type);
				
				if(listVo == null || listVo.size() == 0) {
					return false;
				}
				for (int i = 0; i < listVo.size(); i++) {
					
					ProductRecommendItemData record = listVo.get(i);
					
					ProductRecommendItemData itemData = new ProductRecommendItemData();
					itemData.setId(record.getId());
					itemData.setName(record.getName());
					
					String imageStr = record.getImages();
					if (imageStr != null) {
						// The screen width in pixels is read for each record and handed, with the
						// fetched bitmap, to thumbnailByWidth.
						DisplayMetrics metrics = new DisplayMetrics(); 
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int screenWidth = metrics.widthPixels;
						Bitmap bmpSource = ImageUtils.getImageBitmap(imageStr);
						Bitmap bmp = ImageUtils.thumbnailByWidth(bmpSource, screenWidth);
						itemData.setBitmap(bmp);
					}
					
					mRecommendListData.add(itemData);
					
				}
				return true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		setContentView(R.layout.activity_product_list_list);
		
		mBigImageView = (ImageView) findViewById(R.id.product_list_big_img);
		mListView = (MyListView) findViewById(R.id.product_list_listview);
		
		// Only the first recommendation is shown; with none, the banner stays as the layout leaves
		// it.
		if(mRecommendListData.size() != 0) {
			ProductRecommendItemData recommendData = mRecommendListData.get(0);
			mBigImageView.setImageBitmap(recommendData.getBitmap());
		}
		//--------------加载更多视图---------------
		mLoadmoreView = getLayoutInflater().inflate(R.layout.load_more, null);

		// The button lives inside the inflated footer, so it is looked up there and not in the
		// activity layout.
		mLoadMoreBtn = (Button) mLoadmoreView.findViewById(R.id.load_more_btn);
		mLoadMoreBtn.setOnClickListener(this);
		loadListView();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_btn:
			
			// Disabling the button stops a second concurrent load; the label switches to a loading
			// notice.
			mLoadMoreBtn.setText("正在加载中...");
			mLoadMoreBtn.setEnabled(false);
			// The next page loads into mListData on its own thread while the list shows a copy;
			// the list takes mListData back on the main thread through mHandler.
			mAdapter.setData(new ArrayList<ProductListItemData>(mListData));
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Runs before loading, so loadData sends the updated start and limit.
					calculate();
					loadDataInBackground();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Rebinding to mListData and notifying redraws the list with the new
							// page, on the main thread.
							mAdapter.setData(mListData);
							mAdapter.notifyDataSetChanged();
							
							// When the items shown reach count, the footer view is removed and a
							// toast reports there is no more data. For example, a count of 9 with
							// 9 items shown removes it.
							if(count <= mAdapter.getCount()) {
								mListView.removeFooterView(mLoadmoreView);
								Toast.makeText(ProductListViewActivity.this, "数据全部加载完毕,没有更多数据!", Toast.LENGTH_LONG).show();
							}
							// The label and enabled state are restored whether or not the footer
							// was removed.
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

		mAdapter = new ProductListListAdapter(this, mListData, R.layout.product_list_list_item, new int[]{R.id.product_list_list_item_img, R.id.product_list_list_item_title, R.id.product_list_list_item_content});
		// The footer is added before setAdapter, and only when the first load left more items on
		// the server. For example, a count of 20 with 6 shown adds it.
		if(count > mAdapter.getCount()) {
			mListView.addFooterView(mLoadmoreView);
		}
		mListView.setAdapter(mAdapter);
		// Scrolls to position start, which is 0 unless calculate has already run.
		mListView.setSelection(start);
	}
	
	// sets start and limit for the next page from the items already shown
	private void calculate() {
		// The local count is the number of items shown; this.count is the server total.
		int count = mAdapter.getCount();
		// Example with a total of 9, limit 6 and 6 shown: 12 is not below 9, so start becomes 6
		// and limit becomes 3, and limit keeps that value for later calls.
		if((limit + count) < this.count) {
			start = count;
		} else {
			start = count;
			limit = this.count - count;
		}
		
	}
}
