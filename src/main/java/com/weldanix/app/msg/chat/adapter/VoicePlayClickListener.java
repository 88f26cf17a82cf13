/*
 * Plays and stops voice messages in the chat list. Playback state is shared across every instance
 * through the static isPlaying and current fields and the ChatActivity's playingMsgId, so a tap
 * first stops whatever is playing. onClick decides whether to stop, play a local file or wait for
 * a download. startPlayback sets up the MediaPlayer, icon animation, read receipt and listened
 * flag, and stopPlayback, called directly or from PlaybackCompletionListener, clears that state
 * and refreshes the adapter. The context is cast to ChatActivity, so it must be one.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Context;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

import java.io.File;

public final class VoicePlayClickListener implements View.OnClickListener {
	EMMessage message;
	VoiceMessageBody voiceBody;
	ImageView iconView;
	ImageView unreadView;
	private EMMessage.ChatType chatType;
	private AnimationDrawable animation = null;
	/**
	 * Package-visible so PlaybackCompletionListener can release it and set it to null.
	 */
	MediaPlayer player = null;
	/**
	 * True while any instance's player is running. It is set in startPlayback and cleared in
	 * stopPlayback or on a play error.
	 */
	public static boolean isPlaying = false;
	/**
	 * The instance that started the latest playback, which onClick stops before another clip
	 * begins.
	 */
	public static VoicePlayClickListener current = null;
	BaseAdapter adapter;
	Activity context;

	public VoicePlayClickListener(EMMessage msg,
			ImageView iconView, ImageView unreadView,
			BaseAdapter adapter, Activity context) {
		this.message = msg;
		voiceBody = ((VoiceMessageBody) message.getBody());
		this.unreadView = unreadView;
		this.adapter = adapter;

		this.iconView = iconView;
		this.context = context;
		chatType = msg.getChatType();
	}

	/**
	 * Puts the still voice icon back. Received messages use the chatfrom image, and sent ones use
	 * chatto_voice_playing when AppConstants.getGender() is 1 and the girl variant otherwise.
	 */
	public void stopPlayback() {
		animation.stop();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			this.iconView
					.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			if (AppConstants.getGender() == 1) {
				this.iconView
						.setImageResource(R.drawable.chatto_voice_playing);
			}else{
				this.iconView
				.setImageResource(R.drawable.chatto_girl_voice_playing);
			}
			
		}
		// A null player here means the completion listener has already released it.
		if (this.player != null) {
			this.player.stop();
			this.player.release();
		}
		// Clearing both flags lets the next tap start fresh, and the adapter refresh redraws the
		// rows that depend on playingMsgId.
		isPlaying = false;
		((ChatActivity) this.context).playingMsgId = null;
		this.adapter.notifyDataSetChanged();
	}

	private void startPlayback(String filePath) {
		File file = new File(filePath);
		// A missing file returns without touching any shared state, so nothing is marked as
		// playing.
		if (!file.exists()) {
			return;
		}
		((ChatActivity) this.context).playingMsgId = this.message
				.getMsgId();
		AudioManager audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		this.player = new MediaPlayer();
		// With the speaker setting on, audio goes through the loudspeaker on the ring stream. With
		// it off, in-call mode and the voice-call stream send it to the earpiece.
		if (ChatManager.getInstance().getSettings()
				.isSpeakerOn()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			this.player.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			this.player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			this.player.setDataSource(filePath);
			// prepare() must finish before start(). The flags are set before start, so a tap
			// during the clip sees it as playing.
			this.player.prepare();
			this.player
					.setOnCompletionListener(new PlaybackCompletionListener(this));
			isPlaying = true;
			current = this;
			this.player.start();
			if (message.direct == EMMessage.Direct.RECEIVE) {
				this.iconView
				.setImageResource(R.anim.voice_from_icon);
			} else {
				if (AppConstants.getGender() == 1) {
					this.iconView
							.setImageResource(R.anim.voice_to_icon);
				}else{
					this.iconView
							.setImageResource(R.anim.voice_to_girl_icon);
				}
			}
			// The icon is set to an animation resource first, so getDrawable returns the
			// AnimationDrawable that is started here and stopped in stopPlayback.
			this.animation = ((AnimationDrawable) this.iconView
					.getDrawable());
			this.animation.start();
			if (this.message.direct == EMMessage.Direct.RECEIVE) {
				try {
					// isAcked is set before the receipt call. Group chats skip the receipt but are
					// still marked, and a thrown exception resets the flag so a later play tries
					// again.
					if (!this.message.isAcked) {
						this.message.isAcked = true;
						if (this.chatType != EMMessage.ChatType.GroupChat) {
							EMChatManager.getInstance().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
						}
					}
				} catch (Exception exception) {
					this.message.isAcked = false;
				}
				// The unread dot is hidden and the message marked as listened only when the
				// message is not yet listened and the dot is visible.
				if (!this.message.isListened() && (this.unreadView != null)
						&& (this.unreadView.getVisibility() == View.VISIBLE)) {
					this.unreadView.setVisibility(View.INVISIBLE);
					EMChatManager.getInstance().setMessageListened(this.message);
				}
			}
		} catch (Exception localException) {
			// Any failure while preparing or starting releases the player, resets the audio mode
			// to normal, clears isPlaying and playingMsgId, and refreshes the adapter.
			com.easemob.util.EMLog.e("VoicePlayClickListener",
					"play voice failed: " + localException.getMessage());
			if (this.player != null) {
				this.player.release();
				this.player = null;
			}
			audioManager.setMode(AudioManager.MODE_NORMAL);
			isPlaying = false;
			((ChatActivity) this.context).playingMsgId = null;
			this.adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		String st1 = this.context.getResources().getString(
				R.string.Is_download_voice_click_later);
		// Tapping the row that is playing stops it and returns, so the tap works as a toggle.
		// Tapping another row stops the current clip and then goes on to play this one.
		if (isPlaying) {
			if ((((ChatActivity) this.context).playingMsgId != null)
					&& (((ChatActivity) this.context).playingMsgId
							.equals(this.message.getMsgId()))) {
				current.stopPlayback();
				return;
			}
			current.stopPlayback();
		}
		// Sent messages play straight from the local URL. Received ones play only when the
		// download succeeded and the file exists.
		if (this.message.direct == EMMessage.Direct.SEND) {
			startPlayback(this.voiceBody
					.getLocalUrl());
		} else{
			if (this.message.status == EMMessage.Status.SUCCESS) {
				File file = new File(this.voiceBody.getLocalUrl());
				if (file.exists() && file.isFile()) {
					startPlayback(this.voiceBody
							.getLocalUrl());
				} else {
					com.easemob.util.EMLog.e("VoicePlayClickListener",
							"file not exist");
				}
			} else if (this.message.status == EMMessage.Status.INPROGRESS) {
				// While the download is in progress, the user only gets the
				// Is_download_voice_click_later notice.
				new String();
				Toast.makeText(this.context, st1, Toast.LENGTH_SHORT)
						.show();
			} else if (this.message.status == EMMessage.Status.FAIL) {
				// A failed download shows the same notice and fetches the message again in the
				// background. FetchMessageTask refreshes the adapter when it finishes.
				Toast.makeText(this.context, st1, Toast.LENGTH_SHORT)
						.show();
				new FetchMessageTask(this).execute(new Void[0]);
			}
		}
	}
}
