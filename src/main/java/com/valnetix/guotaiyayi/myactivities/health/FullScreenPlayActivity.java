/*
 * Plays one video full screen in landscape, starting at the position passed in and reporting the
 * position reached when the user leaves. onCreate reads URL, VIDEONAME and currentTime from the
 * intent, and the prepared listener seeks to currentTime before starting. currentTime is shared
 * state: onPause and onBackPressed refresh it from the VideoView, and onBackPressed broadcasts it
 * on POSITION_ACTION before the default back handling runs.
 */
package com.valnetix.guotaiyayi.myactivities.health;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valnetix.guotaiyayi.R;

/**
 * 全屏横屏播放视频：Intent的URL、VIDEONAME、currentTime(从这里开始，毫秒)；
 * 退出时把播放到的位置以广播(currentTime)交回小窗播放
 */
public class FullScreenPlayActivity extends Activity implements View.OnClickListener {
	/**
	 * 小窗播放页(健康课、病例视频)的HealthClassDetailFragmentBroadcastReceiver监听的广播
	 */
	public static final String POSITION_ACTION = "com.valnetix.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver";

	private VideoView vvFullScreen;
	/**
	 * Playback position in milliseconds; it starts from the intent value and is overwritten with
	 * the last known position.
	 */
	private int currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.full_screen_play_activity);
		vvFullScreen = (VideoView) findViewById(R.id.vvFullScreen);
		((TextView) findViewById(R.id.tvFullScreenName)).setText(getIntent().getStringExtra("VIDEONAME"));
		findViewById(R.id.tvFullScreenBack).setOnClickListener(this);

		currentTime = getIntent().getIntExtra("currentTime", 0);
		String url = getIntent().getStringExtra("URL");
		vvFullScreen.setMediaController(new MediaController(this));
		vvFullScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Runs once the media is ready: it seeks to currentTime, so for example 42000
				// resumes at 0:42, and then starts.
				vvFullScreen.seekTo(currentTime);
				vvFullScreen.start();
			}
		});
		// With no URL no path is set, so the player never prepares and nothing plays.
		if (url != null) {
			vvFullScreen.setVideoPath(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvFullScreenBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vvFullScreen.isPlaying()) {
			currentTime = vvFullScreen.getCurrentPosition();
			vvFullScreen.pause();
		}
	}

	@Override
	public void onBackPressed() {
		// A position of 0, for example before preparation, leaves currentTime as stored, so the
		// starting point is sent back instead of 0.
		if (vvFullScreen.getCurrentPosition() > 0) {
			currentTime = vvFullScreen.getCurrentPosition();
		}
		Intent intent = new Intent(POSITION_ACTION);
		intent.putExtra("currentTime", currentTime);
		sendBroadcast(intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		vvFullScreen.stopPlayback();
		super.onDestroy();
	}
}
