/*
 * Activity detail screen. onCreate reads title, desc and phone from the intent, the inherited
 * loadDataInBackground succeeds at once, and initView then shows the values with back and call
 * buttons. Call opens the dialer with the number filled in instead of placing the call, or shows a
 * toast when no number was passed.
 */
package com.ralleno.template.wuxiph.latestactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.template.wuxiph.R;

/** 最新活动详情界面 */
public class LatestDetailActivity extends AbstractActivity implements View.OnClickListener {

	private Button mBackBtn;
	private Button mCallBtn;
	private TextView mTopTitle;
	private TextView mTitle;
	private TextView mContent;

	// 画廊传来的活动名称、描述和联系电话
	private String title, desc, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the values are set before AbstractActivity's onPostCreate starts the
		// load that leads to initView.
		title = getIntent().getStringExtra("title");
		desc = getIntent().getStringExtra("desc");
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_latest_activity_detail);

		mBackBtn = (Button) findViewById(R.id.latest_activity_detail_back_btn);
		mCallBtn = (Button) findViewById(R.id.latest_activity_detail_call_btn);
		mTopTitle = (TextView) findViewById(R.id.latest_activity_detail_top_title);
		mTitle = (TextView) findViewById(R.id.latest_activity_detail_title);
		mContent = (TextView) findViewById(R.id.latest_activity_detail_content);

		mBackBtn.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);

		// A fixed heading; the activity's own name goes into mTitle below.
		mTopTitle.setText("活动详情");
		mTitle.setText(title);
		mContent.setText(desc);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.latest_activity_detail_back_btn:
			finish();
			break;
		case R.id.latest_activity_detail_call_btn:
			// A blank number such as two spaces counts as missing; the number is trimmed before
			// the tel: URI is built.
			if (phone != null && !phone.trim().equals("")) {
				// 交给拨号界面，由用户确认拨打
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
			} else {
				Toast.makeText(this, "该活动没有联系电话！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
