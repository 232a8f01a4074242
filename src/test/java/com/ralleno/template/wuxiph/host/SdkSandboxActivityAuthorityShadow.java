/*
 * Stands in for a hidden platform check that LocalActivityManager consults before starting an
 * embedded activity. It answers false for every Intent, so each child Intent is started as an
 * ordinary activity.
 */
package com.ralleno.template.wuxiph.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host configuration: no Intent here is an SDK sandbox activity, so LocalActivityManager can start children. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxActivityAuthorityShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so any context and Intent give false.
		return false;
	}
}
