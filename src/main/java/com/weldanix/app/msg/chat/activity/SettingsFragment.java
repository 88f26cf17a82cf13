/*
 * Shows a single switch bound to the shared chat settings' speaker flag: it starts at
 * isSpeakerOn(), and every change is written back through setSpeakerOn. Tapping the row around the
 * switch toggles it, which goes through the same change listener.
 */
package com.weldanix.app.msg.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.weldanix.app.R;
import com.weldanix.app.msg.chat.sdk.controller.ChatManager;

/**
 * 聊天设置: the chat settings the app reads — whether voice messages play through the loudspeaker
 * (ChatManager.getSettings().isSpeakerOn(), read by VoicePlayClickListener).
 */
public class SettingsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_conversation_settings, container, false);
		// Final so the listener below writes to this same settings object.
		final ChatManager.Settings settings = ChatManager.getInstance().getSettings();
		CompoundButton speaker = (CompoundButton) root.findViewById(R.id.switch_speaker);
		speaker.setChecked(settings.isSpeakerOn());
		speaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setSpeakerOn(isChecked);
			}
		});
		// A tap on the row toggles the switch, which fires the checked-change listener, so the
		// setting is saved on one path only.
		root.findViewById(R.id.rl_switch_speaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CompoundButton) v.findViewById(R.id.switch_speaker)).toggle();
			}
		});
		return root;
	}
}
