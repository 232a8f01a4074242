/*
 * Shows one product category as a recommendation banner above a paged grid of products, with a
 * footer button that fetches more pages. loadDataInBackground requests the recommendations and
 * then one page of products, turns each JSON record into an item holding a fetched bitmap, and
 * appends it to mRecommendListData or mListData. initView shows the first recommendation's image
 * and binds the grid adapter to mListData. Each footer click runs calculate and
 * loadDataInBackground on a new thread, then posts back through mHandler to rebind the adapter and
 * hide the button once the server count is reached; start, limit and count carry paging state
 * between these steps.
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
import com.ralleno.common.ctrl.MyGridView;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.product.adapter.ProductListGridAdapter;
import com.ralleno.template.wuxiph.product.entity.ProductListItemData;
import com.ralleno.template.wuxiph.product.entity.ProductRecommendItemData;
import com.ralleno.template.wuxiph.product.entity.QueryProductListEntity;
import com.ralleno.template.wuxiph.product.entity.QueryRecommendProductEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductGridViewActivity extends AbstractActivity implements View.OnClickListener {
	
	/**
	 * Category sent with every request; -1 when the launching intent has no categoryId extra.
	 */
	private int categoryId;
	private ImageView mBigImageView = null;
	private MyGridView mGridView = null;
	/**
	 * Every page of products loaded so far; this class appends to it and never clears it, and the
	 * adapter is built over this list.
	 */
	private List<ProductListItemData> mListData = new ArrayList<ProductListItemData>();
	
	/**
	 * Recommended items; only the first one's bitmap is shown, in mBigImageView.
	 */
	private List<ProductRecommendItemData> mRecommendListData = new ArrayList<ProductRecommendItemData>();
	
	// =====================分页所用变量===================
	private Button mGridViewFooterBtn;
	private ProductListGridAdapter mAdapter;
	/**
	 * Page size sent with each product request; calculate lowers it for the last page.
	 */
	private int limit = 6;
	/**
	 * Offset of the next product page, set by calculate to the number of items already shown.
	 */
	private int start = 0;
	/**
	 * Total reported by the server in the last response; compared with the adapter's item count to
	 * decide whether more pages remain.
	 */
	private int count = 0;
	/**
	 * Created in onCreate, so it posts to the main thread; the load-more worker thread uses it to
	 * touch views.
	 */
	private Handler mHandler;
	/**
	 * Results of the last loadData and loadRecommend calls; in this class they are only written.
	 */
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
		// loadRecommend runs first and both methods store the response's count, so after this pair
		// count holds the product total. The result is true when at least one call added records.
		// The footer click calls this method again, so recommendations are requested once more for
		// each page.
		isRecommendFinished = loadRecommend();
		isDataFinished = loadData();
		return isDataFinished || isRecommendFinished;
	}
	
	/**
	 * Requests one page (limit items from offset start) of the category's products and appends
	 * them to mListData. It returns true only when the response has success true and at least one
	 * record. The network request and image fetches run on the calling thread, and the footer
	 * click calls it from a worker thread.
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
			// The Gson-serialized query entity is passed with the endpoint URL to
			// HttpUtils.getHttpString.
			String params = gson.toJson(list);
			String result = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/product/list", params);
			Log.i("TAG", "ProductGridViewActivity ===> loadDataInBackground() ==> result => " + result );
			// A JSONException from parsing, or from a missing success, count or records key, is
			// caught below, and the method returns false.
			JSONObject jsonObj = new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			
			// count is updated before success is checked, so even a failed response replaces the
			// total.
			count = jsonObj.getInt("count");
			
			if (success) {
				String records = jsonObj.getString("records");
				
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// ProductListItemData objects from the records array string.
				Type type = new TypeToken<List<ProductListItemData>>() {}.getType();
				List<ProductListItemData> listVo = gson.fromJson(records, type);
				
				// An empty or null page returns false without touching mListData.
				if(listVo == null || listVo.size() == 0) {
					return false;
				}
				for (int i = 0; i < listVo.size(); i++) {
					
					ProductListItemData record = listVo.get(i);
					
					// Only id and name are copied from the parsed record, plus the bitmap set
					// below.
					ProductListItemData itemData = new ProductListItemData();
					itemData.setId(record.getId());
					itemData.setName(record.getName());
					
					String imageStr = record.getThumbnail();
					// Records without a thumbnail keep no bitmap; otherwise
					// ImageUtils.getImageBitmap is called once per record on this thread.
					if (imageStr != null) {
						Bitmap bmp = ImageUtils.getImageBitmap(imageStr);
						itemData.setBitmap(bmp);
					}
					
					// Appending keeps earlier pages, so mListData grows by up to limit items per
					// call.
					mListData.add(itemData);
				}
				return true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
		
	}

	/**
	 * Same flow as loadData against the recommendation endpoint, with no paging fields sent. It
	 * appends to mRecommendListData and also overwrites count.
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
			Log.i("TAG", "ProductGridViewActivity ===> loadDataInBackground() ==> result(Recommend) => " + result );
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
						// Display metrics are read once per record; the width in pixels is passed
						// with the fetched bitmap to thumbnailByWidth, whose result is stored.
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
		
		setContentView(R.layout.activity_product_grid);
		
		mBigImageView = (ImageView) findViewById(R.id.product_list_big_img);
		mGridView = (MyGridView) findViewById(R.id.product_list_gridview);
		
		mGridViewFooterBtn = (Button) findViewById(R.id.product_list_gridview_footer_btn);
		mGridViewFooterBtn.setOnClickListener(this);
		
		// Only the first recommendation is used; with none, the banner keeps whatever the layout
		// gives it.
		if(mRecommendListData.size() != 0) {
			ProductRecommendItemData recommendData = mRecommendListData.get(0);
			mBigImageView.setImageBitmap(recommendData.getBitmap());
		}
		
		loadGridView();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_list_gridview_footer_btn:
			
			// Disabling the button stops a second load from starting while this one runs; the
			// label becomes a loading notice.
			mGridViewFooterBtn.setText("正在加载中...");
			mGridViewFooterBtn.setEnabled(false);
			// The next page loads into mListData on its own thread while the grid shows a copy;
			// the grid takes mListData back on the main thread through mHandler.
			mAdapter.setData(new ArrayList<ProductListItemData>(mListData));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// calculate must run before loading, because loadData sends the start and
					// limit that it sets.
					calculate();
					loadDataInBackground();
					// Views are touched only inside this posted runnable, on the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAdapter.setData(mListData);
							// count now holds the product total; when the adapter shows that many
							// items or more, the button is hidden and a toast says everything is
							// loaded. For example, a count of 14 with 14 items shown hides it.
							if(count <= mAdapter.getCount()) {
								mGridViewFooterBtn.setVisibility(View.GONE);
								Toast.makeText(ProductGridViewActivity.this, "数据全部加载完毕,没有更多数据!", Toast.LENGTH_LONG).show();
							}
							mAdapter.notifyDataSetChanged();
							// The label and enabled state are restored even when the button was
							// just hidden.
							mGridViewFooterBtn.setText("查看更多"); 
							mGridViewFooterBtn.setEnabled(true);
						}
					});
				}
			}).start();
			break;

		default:
			break;
		}
	}
	
	private void loadGridView() {
		// The adapter is built over mListData itself, not a copy.
		mAdapter = new ProductListGridAdapter(this, mListData, R.layout.product_list_grid_item, R.id.product_list_grid_item_img);
		// This is the only place the footer button is made visible, and only when the server total
		// exceeds the items loaded. For example, a count of 20 with 6 items shows it.
		if(count > mAdapter.getCount()) {
			mGridViewFooterBtn.setVisibility(View.VISIBLE);
		}
		mGridView.setAdapter(mAdapter);
	}
	
	// sets start and limit for the next page from the items already shown
	private void calculate() {
		// Here the local count is the number of items the adapter shows, while this.count is the
		// server total.
		int count = mAdapter.getCount();
		// Example with a total of 14 and limit 6: with 6 shown, 12 < 14, so start becomes 6. With
		// 12 shown, 18 is not below 14, so start becomes 12 and limit becomes 2, and limit stays 2
		// afterwards.
		if((limit + count) < this.count) {
			start = count;
		} else {
			start = count;
			limit = this.count - count;
		}
		
	}
}
