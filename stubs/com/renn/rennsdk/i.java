// Stands for the Renren SDK's call-back (an outside SDK that can't be had here).
package com.renn.rennsdk;

/** a(code, message): failed; a(m): done. */
public interface i {
	void a(String errorCode, String errorMessage);

	void a(m response);
}
