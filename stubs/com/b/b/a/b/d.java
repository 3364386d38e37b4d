// Stands for the Sina Weibo SDK's sign-in listener (an outside SDK that can't be had here).
package com.b.b.a.b;

import android.os.Bundle;

/** a(): signing in was cancelled; a(Bundle): it gave a token; a(c): it failed. */
public interface d {
	void a();

	void a(Bundle values);

	void a(com.b.b.a.c.c e);
}
