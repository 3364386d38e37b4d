// Stand-in for the analytics SDK's event recorder (onPause, onResume, onEvent under its shrunken
// names). The real SDK can't be had here; this one records nothing and shows nothing.
package com.umeng.a;

import android.content.Context;

public class f {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context, String eventId) {
	}

	public static void a(Context context, String eventId, String label) {
	}
}
