package com.ralleno.template.wuxiph.product;

import com.ralleno.common.ctrl.AbstractActivity;

/** 产品中心界面 */
public class ProductActivity extends AbstractActivity {

}
