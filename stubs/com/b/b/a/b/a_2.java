// Stands for the Sina Weibo SDK's access token (an outside SDK that can't be had here).
package com.b.b.a.b;

import android.os.Bundle;
import android.text.TextUtils;

/** A Weibo access token: the token, when it runs out (ms since 1970) and the user's id. */
public class a_2 {
	private final String token;
	private final long expiresTime;
	private final String uid;

	public a_2(String token, long expiresTime, String uid) {
		this.token = token;
		this.expiresTime = expiresTime;
		this.uid = uid;
	}

	/** The token that signing in handed back: "access_token", "expires_in" (seconds), "uid". */
	public static a_2 a(Bundle values) {
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
		}
		return new a_2(values.getString("access_token"), System.currentTimeMillis() + expiresIn * 1000,
				values.getString("uid"));
	}

	/** Whether the token is there and still runs. */
	public boolean a() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUid() {
		return uid;
	}
}
