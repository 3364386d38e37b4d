// Stands for the WeChat SDK's event handler (an outside SDK that can't be had here).
package com.tencent.mm.sdk.openapi;

/** a(a_2): WeChat asks something; a(b): WeChat answers a request of the app. */
public interface f {
	void a(a_2 request);

	void a(b response);
}
