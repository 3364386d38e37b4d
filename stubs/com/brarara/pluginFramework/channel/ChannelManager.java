// Stand-in for the distribution-channel service: it syncs and releases nothing.
package com.brarara.pluginFramework.channel;

import android.content.Context;

public class ChannelManager {
	private static final ChannelManager instance = new ChannelManager();

	public static ChannelManager getInstance() {
		return instance;
	}

	public void sync(Context context) {
	}

	public void release(Context context) {
	}
}
