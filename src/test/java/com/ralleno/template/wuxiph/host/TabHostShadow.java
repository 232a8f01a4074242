package com.ralleno.template.wuxiph.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host configuration: lets the real TabHost code run. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
