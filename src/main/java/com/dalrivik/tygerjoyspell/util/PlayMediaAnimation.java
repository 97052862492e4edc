package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Speaker animation while a MediaPlayer plays.
 */
public class PlayMediaAnimation {

	/**
	 * Shows and starts the animation on the icon; when the player completes, stops it and puts the
	 * resting drawable back. A null icon gets no animation.
	 */
	public static void palyMediaAnimation(Context context, final ImageView icon, MediaPlayer mediaPlayer,
			final AnimationDrawable animation, final int restingDrawable) {
		if (icon != null) {
			icon.setImageDrawable(animation);
			animation.start();
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				animation.stop();
				if (icon != null) {
					icon.setImageResource(restingDrawable);
				}
			}
		});
	}

}
