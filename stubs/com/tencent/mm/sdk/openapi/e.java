// Stands for the WeChat SDK's API object (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface e {
	/** Hands a WeChat callback intent to {@code handler}; false when it carries none. */
	boolean a(Intent intent, f handler);
}
