// Stands for the WeChat SDK's response (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

public class b {
	public final int errCode;
	public final String errStr;

	public b(int errCode, String errStr) {
		this.errCode = errCode;
		this.errStr = errStr;
	}
}
