/*
 * Wraps one MediaPlayer: playUrl resets it and prepares the address asynchronously, onPrepared
 * starts playback, and a main-thread runnable moves the SeekBar every second while playing. The
 * prepared flag guards play and pause against calls before preparation finishes.
 */
package com.norsavel.auctionlite.sing;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * Plays a preview address and moves the given SeekBar along with it. After stop() the player is
 * released; the screens make a new one.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private boolean prepared = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updateProgress = new Runnable() {
		public void run() {
			// Stops rescheduling once playback pauses or ends; play posts it again.
			if (prepared && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Multiplying before dividing keeps integer precision; e.g. max 100 at 30000
					// of 120000 ms gives 25.
					skbProgress.setProgress(skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration);
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MusicPlayer(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void playUrl(String url) {
		try {
			// Cancels ticks for the previous address before the player is reset.
			handler.removeCallbacks(updateProgress);
			prepared = false;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		if (prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			handler.post(updateProgress);
		}
	}

	public void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		prepared = false;
		mediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Pins the bar at its end, which the one-second ticks may not have reached.
		skbProgress.setProgress(skbProgress.getMax());
	}
}
