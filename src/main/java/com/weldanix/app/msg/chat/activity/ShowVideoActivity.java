/*
 * Plays one chat video in a VideoView with playback controls, starting right away. An existing
 * local file is preferred; otherwise the remote path is played as a uri, parsed as a URL when it
 * starts with http and treated as a file path otherwise. With neither source, a toast shows and
 * the screen closes. Playback pauses when the screen leaves the foreground.
 */
package com.weldanix.app.msg.chat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;

import java.io.File;

/**
 * Plays a chat video: the local file (extra "localpath") when it is on the device, else from where
 * it was uploaded (extras "remotepath", "secret").
 */
public class ShowVideoActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));

		String localPath = getIntent().getStringExtra("localpath");
		String remotePath = getIntent().getStringExtra("remotepath");
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			videoView.setVideoPath(localPath);
		} else if (!TextUtils.isEmpty(remotePath)) {
			videoView.setVideoURI(remotePath.startsWith("http") ? Uri.parse(remotePath)
					: Uri.fromFile(new File(remotePath)));
		} else {
			Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps videoView.start() from running on a closing screen.
			return;
		}
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
