package com.brarara.camerabox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.geangyun.beautifulcamera.R;

import java.util.Arrays;

/**
 * The guide on first use when the welcome pages are off: a page for each of the camera, beautify
 * and effects; the start button on the last page opens the camera.
 */
public class NewUserGuideActivity extends Activity {
	View[] guidePages;
	View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_guide);
		int[] images = { R.drawable.plugin_box_facecamera, R.drawable.plugin_box_beatiful,
				R.drawable.plugin_box_effect };
		guidePages = new View[images.length];
		for (int i = 0; i < images.length; i++) {
			ImageView page = new ImageView(this);
			page.setImageResource(images[i]);
			guidePages[i] = page;
		}
		startButton = findViewById(R.id.guide_start_btn);
		startButton.setOnClickListener(new GuideButtonClickListener(this));
		ViewPager pager = findViewById(R.id.guide_viewpager);
		pager.setAdapter(new WelcomePagerAdapter(Arrays.asList(guidePages)));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	// The guide has no page indicator to follow the page.
	void onPageChanged(int position) {
	}

	// First use is over: the camera opens in the guide's place.
	void enterApp() {
		getSharedPreferences("usedrecord", MODE_PRIVATE).edit().putBoolean("isfirstused", false).commit();
		startActivity(new Intent(this, CameraActivity.class));
		finish();
	}
}
