/*
 * Plays a YouTube video through a MediaPlayer drawn on a TextureView, with an on-screen control
 * bar. onCreate builds the player and runs a YoutubeUrlTask on the watch URL plus the "youtube_id"
 * extra. prepareVideo acts only once videoUrl is set, and onPrepared starts playback and a
 * once-a-second progress loop. isPrepared decides whether onResume and onPause can start and pause
 * the player or must prepare and reset it. D-pad keys reveal the controls, and
 * scheduleHideControls hides them after five seconds.
 */
package com.evrevan.player.rebrands.connect;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fof.android.vlcplayer.utils.UtilMethodsVLC;
import com.evrevan.customers2.rebrands.R;

import app.guide.BaseActivity;
import app.guide.ControlsClickListener;
import app.guide.PlayPauseClickListener;
import app.guide.StreamResolver;
import app.guide.YoutubeUrlTask;

public class YoutubePlayerActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	public TextureView textureView;
	public MediaPlayer mediaPlayer;
	public Surface surface;
	public ProgressBar loadingIndicator;
	public RelativeLayout controlsLayout;
	public SeekBar seekBar;
	public TextView currentTimeText;
	public TextView durationText;
	public ImageView playPauseButton;
	public Handler uiHandler = new Handler();
	public boolean isPrepared;
	public String videoUrl, youtubeId;
	public YoutubePlayerActivity owner;
	public Handler progressHandler = new Handler();
	
	/**
	 * Copies the position and the duration, both in milliseconds, onto the labels and the seek
	 * bar, then reposts itself every 1000 ms while mediaPlayer is non-null. For example, a 125000
	 * ms video sets the bar's max to 125000, so bar progress is in milliseconds too.
	 */
	public Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				long currentTime = mediaPlayer.getCurrentPosition();
				long totalTime = mediaPlayer.getDuration();
				currentTimeText.setText(UtilMethodsVLC.convertMiliToTime(currentTime));
				durationText.setText(UtilMethodsVLC.convertMiliToTime(totalTime));
				seekBar.setMax((int) totalTime);
				seekBar.setProgress((int) currentTime);
				progressHandler.postDelayed(progressUpdater, 1000);
			}
		}
	};
		
	public Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			controlsLayout.setVisibility(View.GONE);
		}
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout002d);
			
		owner = this;
		FrameLayout rootLayout = findViewById(R.id.id0109);
		textureView = findViewById(R.id.id02e1);
		loadingIndicator = findViewById(R.id.id0262);
		controlsLayout = findViewById(R.id.id0288);
		seekBar = findViewById(R.id.seeker);
		currentTimeText = findViewById(R.id.id02a9);
		durationText = findViewById(R.id.id02ac);
		TextView headerText = findViewById(R.id.id0318);
		playPauseButton = findViewById(R.id.id0073);

		textureView.setSurfaceTextureListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		playPauseButton.setOnClickListener(new PlayPauseClickListener(YoutubePlayerActivity.this));
		
		textureView.setOnClickListener(new ControlsClickListener(YoutubePlayerActivity.this));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnCompletionListener(this);
		
		youtubeId = getIntent().getStringExtra("youtube_id");
		// A missing id shows a toast and finishes without starting the task.
		if (youtubeId != null) {
			loadingIndicator.setVisibility(View.VISIBLE);
			String ytUrl = StreamResolver.getYoutubeWatchUrl() + youtubeId;
			YoutubeUrlTask task = new YoutubeUrlTask(YoutubePlayerActivity.this, owner);
			task.execute(ytUrl);
		}else{
			Toast.makeText(owner, "Invalid youtube Id.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	
	public void prepareVideo() {
		if (videoUrl != null && mediaPlayer != null) {
			try {
				// isPrepared is cleared first so that an onPause during preparation resets the
				// player instead of pausing it. reset returns the player to idle, which makes
				// setDataSource valid from any state. If any call throws, the exception is printed
				// and the loading indicator is left as it was.
				isPrepared = false;
				mediaPlayer.reset();
				mediaPlayer.setDataSource(owner, Uri.parse(videoUrl));
				mediaPlayer.prepareAsync();
				loadingIndicator.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		loadingIndicator.setVisibility(View.GONE);
		mediaPlayer.start();
		// The post starts the progress loop at once. The icon is updated after start, so isPlaying
		// sees the started player.
		progressHandler.post(progressUpdater);
		updatePlayPauseIcon();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser keeps the updater's own setProgress calls from seeking. Seeks happen only while
		// the video is playing, and each one restarts the five-second hide timer.
		if (fromUser && mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(progress);
			scheduleHideControls();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming before preparation would start a player with no prepared source, so it is
		// prepared again (once the url is known) and starts from onPrepared.
		if (mediaPlayer != null && isPrepared) {
			mediaPlayer.start();
		} else {
			prepareVideo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (isPrepared) {
				mediaPlayer.pause();
			} else {
				// An unprepared player cannot be paused or stopped, so it is reset, which drops a
				// preparation under way; onResume prepares it again.
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			// The loop is removed before release, because its next run would query the released
			// player.
			progressHandler.removeCallbacks(progressUpdater);
			mediaPlayer.release();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (mediaPlayer != null) {
			// The Surface wraps the view's texture and is kept in a field so
			// onSurfaceTextureDestroyed can release it.
			this.surface = new Surface(surface);
			mediaPlayer.setSurface(this.surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The Surface made from the texture is released here; returning true lets the view
		// release the texture itself.
		if (this.surface != null) {
			this.surface.release();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
		// which finishes the activity.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			loadingIndicator.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			loadingIndicator.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// While the controls are hidden, the first D-pad press only shows them, focuses
				// play/pause and is consumed. Once the controls are visible, keys fall through to
				// normal focus handling.
				if (controlsLayout.getVisibility() == View.GONE) {
					controlsLayout.setVisibility(View.VISIBLE);
					playPauseButton.requestFocus();
					scheduleHideControls();
					return true;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back first hides visible controls. Only a back press with the controls hidden closes the
		// player.
		if (controlsLayout.getVisibility() == View.VISIBLE) {
			controlsLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	public final void scheduleHideControls() {
		// Removing the pending hide before posting keeps a single timer. For example, presses at 0
		// s and 3 s hide the bar at 8 s, not at 5 s.
		uiHandler.removeCallbacks(hideControlsRunnable);
		uiHandler.postDelayed(hideControlsRunnable, 5000);
	}

	public final void updatePlayPauseIcon() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.ic_pause);
			} else {
				playPauseButton.setImageResource(R.drawable.ic_play);
			}
		}
	}

	/**
	 * Returns the owner field, which onCreate sets to this same instance.
	 */
	public static YoutubePlayerActivity getOwner(YoutubePlayerActivity controller){
		return controller.owner;
	}
}
