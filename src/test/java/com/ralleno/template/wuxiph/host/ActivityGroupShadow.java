package com.ralleno.template.wuxiph.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host configuration: lets the real ActivityGroup code run under Robolectric. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivity {
}
