package com.brarara.gallery3d.makeup;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.b.b.a.b.SsoHandler;
import com.b.b.a.d.StatusesApi;
import com.brarara.camerabox.share.TokenKeeper;
import com.geangyun.beautifulcamera.R;
import com.renn.rennsdk.RennClient;
import com.tencent.tauth.QqShare;

/**
 * The share panel shown after a save in plugin mode: the saved photo goes to Sina Weibo (after
 * signing in), QQ or Renren, and each service's result is shown as a toast.
 */
class ShareController implements View.OnClickListener {
	/** The Weibo token, kept for the run once signed in. */
	static com.b.b.a.b.a_2 weiboClient;
	final MakeUpActivity activity;
	private final View panel;
	private Uri imageUri;
	private String imagePath;
	/** True while the panel is shown. */
	boolean active;
	/** Set once a service was chosen; back then no longer only hides the panel. */
	boolean nextPressed;
	SsoHandler weiboShare;
	QqShare qqShare = new QqShare();

	/** What 1: shared; what 2: failed (the reason in "result"). */
	final Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = activity.getString(msg.what == 1 ? R.string.share_success : R.string.share_failed);
			String result = msg.getData().getString("result");
			postResult(msg.what == 1 ? 0 : -1, result == null ? text : text + ": " + result, msg.getData().getInt("type"));
		}
	};

	ShareController(MakeUpActivity activity, Uri imageUri, String imagePath) {
		this.activity = activity;
		panel = activity.findViewById(R.id.share_panel);
		activity.findViewById(R.id.share_weibo).setOnClickListener(this);
		activity.findViewById(R.id.share_qq).setOnClickListener(this);
		activity.findViewById(R.id.share_renren).setOnClickListener(this);
		if (weiboClient == null) {
			weiboClient = TokenKeeper.readToken(activity);
		}
		setImage(imageUri, imagePath);
	}

	/** Shows the panel for a newly saved photo. */
	void setImage(Uri imageUri, String imagePath) {
		this.imageUri = imageUri;
		this.imagePath = imagePath;
		nextPressed = false;
		active = true;
		panel.setVisibility(View.VISIBLE);
	}

	void hide() {
		active = false;
		panel.setVisibility(View.GONE);
	}

	/**
	 * Code 0 is a success, -1 an error, -2 a cancel; type 1 is Weibo, 3 QQ. A Weibo sign-in that
	 * succeeds goes on to the upload.
	 */
	void postResult(int code, String message, int type) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		if (code == 0 && type == 1 && weiboShare != null) {
			weiboShare = null;
			uploadToWeibo();
		}
	}

	private void uploadToWeibo() {
		new StatusesApi(activity, weiboClient).upload(activity.getString(R.string.share_text), imagePath, imageUri,
				new ShareCallbackHandler(resultHandler));
	}

	@Override
	public void onClick(View v) {
		nextPressed = true;
		switch (v.getId()) {
		case R.id.share_weibo:
			if (weiboClient.a()) {
				uploadToWeibo();
			} else {
				weiboShare = new SsoHandler(activity);
				weiboShare.authorize(new AuthorizeListener(this));
			}
			break;
		case R.id.share_qq:
			Bundle params = new Bundle();
			params.putString(QqShare.IMAGE_PATH, imagePath);
			params.putParcelable(QqShare.IMAGE_URI, imageUri);
			params.putString(QqShare.SUMMARY, activity.getString(R.string.share_text));
			activity.runOnUiThread(new ShareRunnable(this, activity, params));
			break;
		case R.id.share_renren:
			new RennClient(activity).uploadPhoto(imagePath, imageUri, activity.getString(R.string.share_text),
					new RennShareListener(this));
			break;
		}
	}
}
