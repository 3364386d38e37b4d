// Stands for the Tencent (QQ) SDK's error (an outside SDK that can't be had here).
package com.tencent.tauth;

public class d {
	public final String message;

	public d(String message) {
		this.message = message;
	}
}
