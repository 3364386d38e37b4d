// Stands for the Sina Weibo SDK's error (an outside SDK that can't be had here).
package com.b.b.a.c;

public class c extends RuntimeException {
	public c(String message) {
		super(message);
	}
}
