/*
 * Shows a category's news as a swipeable image strip above a list that grows one page at a time.
 * loadDataInBackground posts a paged query and parses the records. It fills mListListData, the
 * subset that has thumbnails in mListPagerData, and up to five pager entries in mPagerListData.
 * initView then reads these fields to build the list and, unless no item had a thumbnail, the
 * pager with one guide dot per page. The load-more button reruns calculate and
 * loadDataInBackground on a worker thread and hands the grown list back through mHandler, while
 * start, limit and count carry the paging state between calls.
 */
package com.ralleno.template.wuxiph.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.common.ctrl.AbstractActivity;
import com.ralleno.common.ctrl.MyListView;
import com.ralleno.common.utils.Constants;
import com.ralleno.common.utils.HttpUtils;
import com.ralleno.common.utils.ImageUtils;
import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.news.adapter.NewsListAdapter;
import com.ralleno.template.wuxiph.news.adapter.NewsViewPagerAdapter;
import com.ralleno.template.wuxiph.news.entity.NewsListItemData;
import com.ralleno.template.wuxiph.news.entity.NewsPagerItemData;
import com.ralleno.template.wuxiph.news.entity.QueryNewsListEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsBodyActivity extends AbstractActivity {
	private NewsViewPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private List<View> mPageViews;
	private ImageView[] mGuideImageViews;
	private ViewGroup mGuide;
	private ImageView mGuideImage;
	private List<NewsPagerItemData> mPagerListData = new ArrayList<NewsPagerItemData>();
	private TextView mImageName;
	private Handler mHandler;

	private NewsListAdapter mListAdapter;
	private MyListView mListView = null;
	private List<NewsListItemData> mListListData = new ArrayList<NewsListItemData>();
	private List<NewsListItemData> mListPagerData = new ArrayList<NewsListItemData>();
	/**
	 * Page size sent with each query; calculate may shrink it for the final page.
	 */
	private int limit = 6;
	private int start = 0;
	/**
	 * Total record count reported by the server, compared with the adapter's size to decide
	 * whether the load-more footer is shown.
	 */
	private int count = 0;
	private int categoryId;

	private Button mLoadMoreBtn;
	private View mLoadmoreView;

	/**
	 * Set through the handler when a load finds no thumbnails; initView then hides the image
	 * layout instead of building the pager.
	 */
	private boolean isNoImageNews = false;// 没有新闻列表中没有图片新闻

	private int width; // 屏幕宽度
	private int height; // 屏幕高度
	private RelativeLayout mNewsImageLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created in onCreate, so it runs on that thread; message 1 comes from
		// loadDataInBackground when no item had a thumbnail, and the load-more thread posts its
		// list update through it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					isNoImageNews = true;
				}
			}
		};

		// The screen width is kept so each thumbnail can be scaled to full width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;

	}

	@Override
	protected boolean loadDataInBackground() {

		Intent it = getIntent();
		// Falls back to -1 when the intent carries no category.
		this.categoryId = it.getIntExtra("categoryId", -1);

		QueryNewsListEntity list = null;
		String response = null;
		JSONObject jsonObject = null;

		try {
			list = new QueryNewsListEntity(Constants.SITE_ID, this.categoryId, this.limit, this.start, Constants.IMEI);
			Gson gson = new Gson();

			String json = gson.toJson(list);
			response = HttpUtils.getHttpString("http://news-server.example:8088/clientServer/mobile/news/list", json);
			Log.i("TAG", NewsBodyActivity.class.getSimpleName() + " ===> loadDataInBackground() ==> result => " + response);
			jsonObject = new JSONObject(response);

			boolean success = jsonObject.getBoolean("success");
			// count is read before success is checked, so it is updated even when the query
			// reports failure.
			this.count = jsonObject.getInt("count");
			if (success) {
				String records = jsonObject.getString("records");
				Type type = new TypeToken<List<NewsListItemData>>() {
				}.getType();
				List<NewsListItemData> listVo = gson.fromJson(records, type);

				// An empty or missing records array counts as a failed load.
				if (listVo == null || listVo.size() == 0) {
					return false;
				} else {
					for (int i = 0; i < listVo.size(); i++) {
						NewsListItemData n = listVo.get(i);

						// Each record is copied into a fresh item; the same object goes into
						// mListListData and, if it has a thumbnail, also into mListPagerData.
						NewsListItemData itemData = new NewsListItemData();
						itemData.setId(n.getId());
						itemData.setName(n.getName());
						itemData.setDescription(n.getDescription());

						String imageStr = n.getThumbnail();
						if (imageStr != null) {
							// Downloads the thumbnail and scales it to the screen width on the
							// calling thread, once per record.
							Bitmap bmp = ImageUtils.getImageBitmap(imageStr);
							itemData.setBitmap(ImageUtils.thumbnailByWidth(bmp, this.width));

							this.mListPagerData.add(itemData);

						}
						this.mListListData.add(itemData);
					}

					// Pager pages come from the first five items with thumbnails; for example 6
					// records with 3 thumbnails give 3 pages, and with none, message 1 is sent so
					// the image strip is hidden.
					if (this.mListPagerData.size() >= 5) {
						for (int j = 0; j < 5; j++) {
							NewsPagerItemData pItemData = new NewsPagerItemData();
							pItemData.setId(this.mListPagerData.get(j).getId());
							pItemData.setContent(this.mListPagerData.get(j).getName());
							pItemData.setBitmap(this.mListPagerData.get(j).getBitmap());
							mPagerListData.add(pItemData);
						}
					} else if (this.mListPagerData.size() > 0) {
						for (int j = 0; j < this.mListPagerData.size(); j++) {
							NewsPagerItemData pItemData = new NewsPagerItemData();
							pItemData.setId(this.mListPagerData.get(j).getId());
							pItemData.setContent(this.mListPagerData.get(j).getName());
							pItemData.setBitmap(this.mListPagerData.get(j).getBitmap());
							mPagerListData.add(pItemData);
						}
					} else {
						mHandler.sendEmptyMessage(1);
					}

				}

			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void initView() {
		super.initView();

		setContentView(R.layout.activity_news_body);

		mImageName = (TextView) findViewById(R.id.news_image_name);
		mListView = (MyListView) findViewById(R.id.news_listview);
		mNewsImageLayout = (RelativeLayout) findViewById(R.id.news_images_layout);
		// The list is built first and reads count, so the footer appears only if the server
		// reported more records than were loaded.
		loadListView();

		if (!isNoImageNews) {

			loadViewPager();
		} else {
			mNewsImageLayout.setVisibility(View.GONE);
		}
	}

	private void loadViewPager() {
		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		// One inflated page and one guide dot per pager entry; the first dot starts focused to
		// match page 0.
		for (int i = 0; i < mPagerListData.size(); i++) {
			mPageViews.add(inflater.inflate(R.layout.news_pager_item, null));
		}

		mGuideImageViews = new ImageView[mPagerListData.size()];
		mGuide = (ViewGroup) findViewById(R.id.news_guide_images);
		mViewPager = (ViewPager) findViewById(R.id.news_images);

		for (int i = 0; i < mPageViews.size(); i++) {
			mGuideImage = new ImageView(this);
			mGuideImage.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
			mGuideImage.setPadding(20, 0, 20, 0);
			mGuideImageViews[i] = mGuideImage;

			if (i == 0) {
				mGuideImageViews[i].setBackgroundResource(R.drawable.common_guide_focused);
			} else {
				mGuideImageViews[i].setBackgroundResource(R.drawable.common_guide_other);
			}

			mGuide.addView(mGuideImageViews[i]);
		}

		// The caption starts with the first page's text, and GuidePageChangeListener updates it on
		// each swipe.
		mImageName.setText(mPagerListData.get(0).getContent());

		mPagerAdapter = new NewsViewPagerAdapter(this, mPageViews, mPagerListData);

		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void loadListView() {

		// Load more data
		mLoadmoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		mLoadMoreBtn = (Button) mLoadmoreView.findViewById(R.id.load_more_btn);
		mLoadMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button keeps a second tap from starting another overlapping load.
				mLoadMoreBtn.setText("正在加载中...");
				mLoadMoreBtn.setEnabled(false);
				// The next page loads on its own thread while the list shows a copy
				mListAdapter.setData(new ArrayList<NewsListItemData>(mListListData));
				new Thread(new Runnable() {

					@Override
					public void run() {
						// calculate must run before loadDataInBackground so that the query asks
						// for the next slice rather than the first one again.
						calculate();
						loadDataInBackground();
						// Adapter updates are posted to the handler's thread instead of running on
						// this worker.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mListAdapter.setData(mListListData);
								mListAdapter.notifyDataSetChanged();
								// Once the adapter holds every record the server counted, the
								// footer is removed so no further loads can start.
								if (count <= mListAdapter.getCount()) {
									mListView.removeFooterView(mLoadmoreView);
									Toast.makeText(NewsBodyActivity.this, "数据全部加载完毕,没有更多数据!", Toast.LENGTH_LONG).show();
								}
								mLoadMoreBtn.setText("查看更多");
								mLoadMoreBtn.setEnabled(true);
							}
						});
					}
				}).start();
			}
		});

		mListAdapter = new NewsListAdapter(NewsBodyActivity.this, mListListData, R.layout.news_list_item, new int[] { R.id.news_list_item_img, R.id.news_list_item_title, R.id.news_list_item_content });
		if (count > mListAdapter.getCount()) {
			mListView.addFooterView(mLoadmoreView);
		}

		mListView.setAdapter(mListAdapter);
		mListView.setSelection(this.start);

	}

	/**
	 * Moves start to the number of items already shown and, on the last page, trims limit to what
	 * remains; the local count is the adapter's size and shadows the total. With a total of 20 and
	 * 6 shown, 6+6<20, so start becomes 6 and limit stays 6; with 18 shown, 6+18>=20, so start
	 * becomes 18 and limit becomes 2.
	 */
	private void calculate() {

		int count = mListAdapter.getCount();
		if (this.limit + count < this.count) {
			this.start = count;
		} else {
			this.start = count;
			this.limit = this.count - count;
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mGuideImageViews.length; i++) {
				mGuideImageViews[position].setBackgroundResource(R.drawable.common_guide_focused);

				if (position != i) {
					mGuideImageViews[i].setBackgroundResource(R.drawable.common_guide_other);
				}

			}

			mImageName.setText(mPagerListData.get(position).getContent());
		}

	}

}
