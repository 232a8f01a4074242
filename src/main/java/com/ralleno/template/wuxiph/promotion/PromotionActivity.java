package com.ralleno.template.wuxiph.promotion;

import com.ralleno.common.ctrl.AbstractActivity;

/** 促销活动界面 */
public class PromotionActivity extends AbstractActivity {

}
