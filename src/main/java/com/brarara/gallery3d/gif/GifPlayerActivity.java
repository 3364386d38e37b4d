package com.brarara.gallery3d.gif;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

import java.io.InputStream;

/**
 * Plays the GIF of the intent's data Uri in a loop; a tap closes it. The frames are decoded on
 * the {@link #player} thread, which GifPlayerHandler starts (8193); a file that can't be played
 * closes the screen with a toast (8192).
 */
public class GifPlayerActivity extends Activity implements View.OnClickListener {

	boolean isFirstShow = true;
	GifPlayer player;
	final GifPlayerHandler handler = new GifPlayerHandler(this);
	private ImageView gifView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_player);
		gifView = findViewById(R.id.gif_view);
		gifView.setOnClickListener(this);
		Uri uri = getIntent().getData();
		if (uri == null) {
			handler.sendEmptyMessage(8194);
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			player = new GifPlayer(this, in);
			in.close();
		} catch (Exception e) {
			player = null;
		}
		handler.sendEmptyMessage(player != null && player.canPlay() ? 8193 : 8192);
	}

	/** Shows a frame of the player; runs on the UI thread. */
	void showFrame(Bitmap frame) {
		isFirstShow = false;
		gifView.setImageBitmap(frame);
	}

	@Override
	public void onClick(View v) {
		handler.sendEmptyMessage(8195);
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}
}
