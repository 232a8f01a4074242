package com.ralleno.template.wuxiph.microblog;

import com.ralleno.common.ctrl.AbstractActivity;

/** 微博界面 */
public class MicroblogActivity extends AbstractActivity {

}
