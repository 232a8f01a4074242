/*
 * Base activity that loads data off the main thread once the subclass's onCreate has finished.
 * onPostCreate starts one worker thread that calls loadDataInBackground, then hands the result to
 * the main thread, where initView builds the screen on success or showLoadFailed shows the failure
 * layout. Subclasses read intent extras and create handlers in onCreate, so those fields are ready
 * before the worker runs.
 */
package com.ralleno.common.ctrl;

import android.app.Activity;
import android.os.Bundle;

import com.ralleno.template.wuxiph.R;

/**
 * 界面基类：onCreate之后在后台线程加载数据，成功后在主线程调用initView，失败时显示加载失败界面
 */
public abstract class AbstractActivity extends Activity {

	/**
	 * Set on the first onPostCreate so a later call on the same instance does not start a second
	 * load.
	 */
	private boolean loadStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类的onCreate返回后才开始加载
		if (!loadStarted) {
			loadStarted = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean success = loadDataInBackground();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips view setup when the activity is already closing, for example
							// after MapShowActivity.show has called finish.
							if (isFinishing()) {
								return;
							}
							if (success) {
								initView();
							} else {
								showLoadFailed();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 后台加载数据
	 * @return true 加载成功
	 */
	protected boolean loadDataInBackground() {
		return true;
	}

	/**
	 * 数据加载成功后初始化界面
	 */
	protected void initView() {
	}

	/**
	 * 显示加载失败界面
	 */
	protected void showLoadFailed() {
		setContentView(R.layout.loaddata_failed);
	}
}
