/*
 * Shows product categories. loadDataInBackground posts the app id and device token as JSON, parses
 * the "records" array with Gson, downloads each thumbnail and appends the records to mListData.
 * initView binds that same list to a ProductListListAdapter, so records added to it are what the
 * list view reads. Tapping a row opens ProductListActivity with that category's id and name.
 */
package com.ralleno.template.wuxiph.product;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.product.adapter.ProductListListAdapter;
import com.ralleno.template.wuxiph.product.entity.ProductListItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 产品中心界面：产品分类列表，点击分类进入该分类的产品 */
public class ProductActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

	private TextView mTopTitle = null;
	private ListView mListView = null;
	// 分类的图片和名称与产品列表项相同
	private List<ProductListItemData> mListData = new ArrayList<ProductListItemData>();
	private ProductListListAdapter mAdapter;

	@Override
	protected boolean loadDataInBackground() {
		try {
			JSONObject param = new JSONObject();
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils.getHttpString("http://data.example:8088/clientServer/mobile/productCategory/list", param.toString());
			Log.i("TAG", "ProductActivity ===> loadDataInBackground() ==> result => " + result);
			JSONObject jsonObj = new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			if (success) {
				String records = jsonObj.getString("records");
				// TypeToken keeps the List element type that erasure would drop, so Gson builds
				// ProductListItemData objects rather than maps.
				Type type = new TypeToken<List<ProductListItemData>>() {}.getType();
				List<ProductListItemData> listVo = new Gson().fromJson(records, type);
				// An absent or empty records array counts as a failed load, and nothing is added.
				if (listVo == null || listVo.size() == 0) {
					return false;
				}
				for (ProductListItemData record : listVo) {
					String imageStr = record.getThumbnail();
					// A record without a thumbnail keeps a null bitmap, which the adapter shows as
					// an empty image.
					if (imageStr != null) {
						record.setBitmap(ImageUtils.getImageBitmap(imageStr));
					}
					// Records are appended to the list already held by the adapter, and earlier
					// entries stay.
					mListData.add(record);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the server reports failure or the response is not valid JSON.
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_product);

		mTopTitle = (TextView) findViewById(R.id.product_top_title);
		mTopTitle.setText(getIntent().getStringExtra("TITLE"));

		mListView = (ListView) findViewById(R.id.product_listview);
		// The array lists the image, title and content view ids; the adapter takes the image id
		// from the first and the title id from the second.
		mAdapter = new ProductListListAdapter(this, mListData, R.layout.product_list_list_item, new int[]{R.id.product_list_list_item_img, R.id.product_list_list_item_title, R.id.product_list_list_item_content});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes mListData directly, which holds because no header rows are
		// added to this list view.
		ProductListItemData itemData = mListData.get(position);
		Intent intent = new Intent(this, ProductListActivity.class);
		intent.putExtra("categoryId", itemData.getId());
		intent.putExtra("title", itemData.getName());
		startActivity(intent);
	}
}
