// Stand-in for the analytics SDK's start-up call. It does nothing.
package com.umeng.example.analytics;

import android.content.Context;

public class MyUm {
	public static void ac(Context context) {
	}
}
