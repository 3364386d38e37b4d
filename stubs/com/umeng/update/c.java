// Stand-in for the analytics SDK's self-update check. It checks for nothing.
package com.umeng.update;

import android.content.Context;

public class c {
	public static void a(Context context) {
	}
}
