/*
 * When a voice clip ends, releases the owner's player and sets the field to null first.
 * stopPlayback then skips stopping the released player and only resets the icon and the playing
 * state.
 */
package com.weldanix.app.msg.chat.adapter;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayClickListener owner;

	PlaybackCompletionListener(VoicePlayClickListener voicePlayClickListener) {
		owner = voicePlayClickListener;
	}

	public void onCompletion(MediaPlayer mp) {
		owner.player.release();
		owner.player = null;
		owner.stopPlayback();
	}
}
