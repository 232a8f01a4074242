package com.ralleno.template.wuxiph.news;

import android.app.ActivityGroup;

/** 新闻中心界面 */
public class NewsActivity extends ActivityGroup {

}
