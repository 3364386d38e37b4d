// Stands for the Sina Weibo SDK's request listener (an outside SDK that can't be had here).
package com.b.b.a.d;

/** a(String): the request went through; a(c): it failed. */
public interface h {
	void a(String response);

	void a(com.b.b.a.c.c e);
}
