package com.ralleno.template.wuxiph.latestactivity;

import com.ralleno.common.ctrl.AbstractActivity;

/** 最新活动详情界面 */
public class LatestDetailActivity extends AbstractActivity {

}
