package com.ralleno.template.wuxiph.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: lets the real TabHost.TabSpec code run. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
