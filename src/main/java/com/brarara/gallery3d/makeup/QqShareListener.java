/*
 * Callback for the share that ShareRunnable starts. Only the error method acts: it posts -1, the
 * qq failure text and 3 to the ShareController. The other two methods are empty.
 */
package com.brarara.gallery3d.makeup;

import com.geangyun.beautifulcamera.R;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

class QqShareListener implements b {
	final ShareRunnable parent;

	QqShareListener(final ShareRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void a(final Object response) {
	}

	@Override
	public void a(final d error) {
		parent.host.postResult(-1, parent.host.activity.getBaseContext().getString(R.string.camera_share_qq_toast1),
				3);
	}

	@Override
	public void a() {
	}
}
