package com.brarara.camerabox.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.b.b.a.b.a_2;

/**
 * Keeps the Weibo sign-in token between runs.
 */
public class TokenKeeper {
	private static final String PREFS = "weibo_token";

	public static void saveToken(Context context, a_2 token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).putString("uid", token.getUid()).commit();
	}

	/** The kept token; an empty (not valid) one when there is none. */
	public static a_2 readToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new a_2(prefs.getString("token", null), prefs.getLong("expires_time", 0), prefs.getString("uid", null));
	}
}
