/*
 * Hosts the product screen for one category: a title bar with back, grid and list buttons above a
 * body that embeds a child activity's window. onCreate reads the categoryId and title extras,
 * builds the views, and then shows the grid child, so initView must run before initData. The grid
 * and list buttons swap their checked backgrounds and replace the body with the other child,
 * passing on the same categoryId. The back button finishes this activity.
 */
package com.ralleno.template.wuxiph.product;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;

public class ProductListActivity extends ActivityGroup implements View.OnClickListener {
    
	private ImageButton mBackBtn = null;
	
	private ImageButton mGridBtn = null;
	
	private ImageButton mListBtn = null;
	
	private TextView mTopTitle = null;
	
	private LinearLayout mBody = null;
	
	private int categoryId;
	private String title;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 when the extra is absent; the value is passed unchanged to each child.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		title = getIntent().getStringExtra("title");
		initView();
		initData();
	}
	
	private void initView() {
		setContentView(R.layout.activity_product_list);
		
		mBody = (LinearLayout) findViewById(R.id.product_list_body);
		mBody.setGravity(Gravity.CENTER);
		
		mBackBtn = (ImageButton) findViewById(R.id.product_list_back_btn);
		
		mGridBtn = (ImageButton) findViewById(R.id.product_list_grid_btn);
		
		mListBtn = (ImageButton) findViewById(R.id.product_list_list_btn);
		
		mTopTitle = (TextView) findViewById(R.id.product_list_top_title);
		
		mBackBtn.setOnClickListener(this);
		mGridBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
	}
	
	private void initData() {
		
		mGridBtn.setBackgroundResource(R.drawable.product_grid_btn_checked);
		mListBtn.setBackgroundResource(R.drawable.product_list_btn);
		
		mTopTitle.setText(title);

		// Grid is the default mode, and the backgrounds set above mark the grid button as checked
		// to match.
		String id = "GRID";
		Intent intent = new Intent(this, ProductGridViewActivity.class);
		intent.putExtra("categoryId", categoryId);
		changeView(id, intent);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_list_back_btn:
			ProductListActivity.this.finish();
			break;

		case R.id.product_list_list_btn: {
			mGridBtn.setBackgroundResource(R.drawable.product_grid_btn);
			mListBtn.setBackgroundResource(R.drawable.product_list_btn_checked);
			
			String id = "LIST";
			Intent intent = new Intent(ProductListActivity.this, ProductListViewActivity.class);
			intent.putExtra("categoryId", categoryId);
			changeView(id, intent);
			
			break;
		}

		case R.id.product_list_grid_btn: {
			mGridBtn.setBackgroundResource(R.drawable.product_grid_btn_checked);
			mListBtn.setBackgroundResource(R.drawable.product_list_btn);
			
			String id = "GRID";
			Intent intent = new Intent(ProductListActivity.this, ProductGridViewActivity.class);
			intent.putExtra("categoryId", categoryId);
			changeView(id, intent);
			
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * removeAllViews runs first, so only one child's view is in the body. The id names the child
	 * inside the LocalActivityManager, and the decor view of the window returned by startActivity
	 * becomes the body's content.
	 */
	private void changeView(String id, Intent intent) {
		mBody.removeAllViews();
		mBody.addView(getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}

}
