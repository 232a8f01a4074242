package com.ralleno.template.wuxiph.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host configuration: lets the real TabActivity code run instead of Robolectric's fake tabs. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
