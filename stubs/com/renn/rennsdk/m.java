// Stands for the Renren SDK's response (an outside SDK that can't be had here).
package com.renn.rennsdk;

public class m {
	public final String body;

	public m(String body) {
		this.body = body;
	}
}
