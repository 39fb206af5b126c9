/*
 * Shows a full-screen screen with no title bar. It reads the intent's "playpath" and "name"
 * extras, passes them to the layout's VideoControllerView (start with the path, then the name),
 * and calls reset on that view each time the activity stops.
 */
package com.beltemex.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.beltemex.R;
import com.beltemex.base.BaseActivity;
import com.beltemex.view.VideoControllerView;

public class VideoActivity extends BaseActivity {
	
	private VideoControllerView mVideoController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when it is
		// called after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		
		final String playpath = getIntent().getStringExtra("playpath");
		final String name = getIntent().getStringExtra("name");
		mVideoController = (VideoControllerView) findViewById(R.id.video_control);
		mVideoController.start(playpath);
		mVideoController.setVideoName(name);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Guards the case where onCreate never assigned the controller.
		if (null != mVideoController) {
			mVideoController.reset();
		}
	}
}
