package com.ralleno.template.wuxiph.latestactivity;

import com.ralleno.common.ctrl.AbstractActivity;

/** 最新活动界面 */
public class LatestActivityActivity extends AbstractActivity {

}
