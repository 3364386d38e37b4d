// Stands for the Tencent (QQ) SDK's UI listener (an outside SDK that can't be had here).
package com.tencent.tauth;

/** a(Object): done; a(d): failed; a(): cancelled. */
public interface b {
	void a(Object response);

	void a(d error);

	void a();
}
