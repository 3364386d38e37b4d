// Stand-in for the distribution-channel service's gate: every channel counts as enabled.
package com.brarara.pluginFramework.channel;

import android.content.Context;

public class ChannelChecker {
	public static boolean isEnabled(Context context) {
		return true;
	}
}
