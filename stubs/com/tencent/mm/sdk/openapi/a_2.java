// Stands for the WeChat SDK's request (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class a_2 {
	public final Bundle extras;

	public a_2(Bundle extras) {
		this.extras = extras;
	}
}
