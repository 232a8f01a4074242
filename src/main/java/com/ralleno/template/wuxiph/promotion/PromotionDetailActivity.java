package com.ralleno.template.wuxiph.promotion;

import com.ralleno.common.ctrl.AbstractActivity;

/** 促销活动详情界面 */
public class PromotionDetailActivity extends AbstractActivity {

}
