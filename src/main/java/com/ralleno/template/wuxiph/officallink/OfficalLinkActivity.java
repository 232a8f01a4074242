/*
 * Shows a site page inside a WebView with a loading notice laid over it. loadDataInBackground asks
 * the server for the site's shop address and stores it in url, adding a scheme when one is
 * missing. initView builds the screen, sets the title from the TITLE extra of the launching intent
 * and loads url. When a page finishes loading, the WebViewClient posts to a Handler that hides the
 * notice, and sms: and tel: links are handed to the system's messaging and dialer screens instead
 * of being loaded.
 */
package com.ralleno.template.wuxiph.officallink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.template.wuxiph.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficalLinkActivity extends AbstractActivity {
	/**
	 * Filled by loadDataInBackground from the server reply and passed to loadUrl in initView.
	 */
	String url = "";
	private TextView titleText;
	private LinearLayout ll;
	private Handler handler;
	private WebView wv; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean loadDataInBackground() {
		JSONObject param = new JSONObject();
		try {
			param.put("siteId", Constants.SITE_ID);
			param.put("applyId", Constants.APP_ID);
			param.put("token", Constants.IMEI);
			String result = HttpUtils.getHttpString("http://data.appserver.example:8088/clientServer/mobile/business/detail", param.toString());
			JSONObject  object = new JSONObject(result);
			String shopSite =  object.getJSONObject("object").getString("shopSite");
			if(!shopSite.contains("http://") && !shopSite.contains("https://")){
				url = "http://"+shopSite;
			}else{
				url =  shopSite;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply, or one lacking the object or shopSite key, reports failure and
			// skips the parent implementation.
			return false;
		}
		return super.loadDataInBackground();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_officallink);
		ll = (LinearLayout) findViewById(R.id.layout);
		titleText = (TextView)findViewById(R.id.textTittle);
		// The launching intent must carry extras that include a TITLE string.
		titleText.setText(getIntent().getExtras().getString("TITLE"));
		handler = new Handler(){
			//handle msg ,close notice window when page finished load.
			public void handleMessage(Message msg) {
				ll.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};
		wv = (WebView) findViewById(R.id.webView);
		//set some params of web view.
		WebSettings ws = wv.getSettings();        
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setUseWideViewPort(true); 
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setWebViewClient(new WebViewClient(){
			// Always returns true, so the WebView never follows a link by itself: sms: opens a
			// send screen, tel: opens the dialer without placing the call, and every other link is
			// loaded in this same view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("sms:")) {    //sms messge default start with sms:

					Uri uri = Uri.parse(url);//url "sms:"
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);
				}else if(url.startsWith("tel:")) {//tel messge default start with tel:

					Uri uri = Uri.parse(url);   // url "tel:"
					Intent it = new Intent(Intent.ACTION_DIAL, uri); 
					startActivity(it);
				}else {
					view.loadUrl(url);
				}
				return true;
			};
			public void onPageFinished(WebView view, String url) {
				//notify UI thread to close notice window
				handler.sendEmptyMessage(1);
				super.onPageFinished(view, url);
			};
		});
		wv.loadUrl(url);  
		super.initView();
	}

}
