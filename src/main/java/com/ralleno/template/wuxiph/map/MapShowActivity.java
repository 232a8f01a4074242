package com.ralleno.template.wuxiph.map;

import com.ralleno.common.ctrl.AbstractActivity;

/** 地图显示界面 */
public class MapShowActivity extends AbstractActivity {

}
