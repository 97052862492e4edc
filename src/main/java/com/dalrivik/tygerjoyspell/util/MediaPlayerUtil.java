/*
 * Plays an audio file from a path on a MediaPlayer the caller owns; each call resets the player
 * first so one player can take file after file, and prepare runs synchronously on the calling
 * thread.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays local audio files on the player it is given.
 */
public class MediaPlayerUtil {

	private MediaPlayer mMediaPlayer;

	public MediaPlayerUtil(Context context, MediaPlayer mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}

	public void playAccordingToTheFilePath(String path) {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
