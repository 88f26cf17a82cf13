/*
 * Records a video clip of up to 30 seconds with sound from camera 0, showing the camera's preview
 * on a surface. The surface callbacks drive the camera: surfaceCreated opens it and starts the
 * preview, and surfaceDestroyed stops any recording and releases it. The recorder is built lazily
 * on a start tap by initRecorder, which unlocks the camera for it and picks a new .mp4 path in
 * filePath; stopRecording releases the recorder and locks the camera back, so each later start
 * builds a fresh recorder and file. A stop tap, the duration limit or a recorder error all end in
 * stopRecording followed by a dialog, and sendVideo then opens a media-scanner connection.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频: camera preview, record / stop, then "send?" — the recorded file is handed to the media
 * scanner and its media-store uri returned under "uri" (MediaScanListener).
 */
public class RecorderVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
		MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	/**
	 * Passed to setMaxDuration; 30000 ms is 30 seconds, after which the recorder reports
	 * MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to onInfo.
	 */
	private static final int MAX_DURATION_MS = 30000;

	/**
	 * Null when it could not be opened or after releaseCamera; it belongs to the recorder between
	 * camera.unlock() in initRecorder and camera.lock() in stopRecording.
	 */
	Camera camera;
	/**
	 * initRecorder hands this holder's current surface to the recorder, and surfaceChanged keeps
	 * the field up to date.
	 */
	SurfaceHolder surfaceHolder;
	/**
	 * Set by sendVideo on each send and null before the first one, like progressDialog.
	 */
	MediaScannerConnection scanner;
	ProgressDialog progressDialog;
	/** The file being recorded; null until a recording starts. */
	String filePath;
	/**
	 * Null until startRecording builds it and again after releaseRecorder; surfaceDestroyed treats
	 * non-null as a recording in progress.
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * startRecording hides the start button and shows the stop button, and stopRecording swaps
	 * them back.
	 */
	private ImageView startButton;
	private ImageView stopButton;
	private Chronometer chronometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder_activity);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		startButton = (ImageView) findViewById(R.id.recorder_start);
		stopButton = (ImageView) findViewById(R.id.recorder_stop);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		// The camera is opened in surfaceCreated rather than here, once the surface the preview
		// needs exists.
		surfaceHolder.addCallback(this);
	}

	/** Opens the back camera; on failure tells so and closes (FinishClickListener). */
	void openCamera() {
		try {
			// Camera.open throws RuntimeException when the camera is busy or missing, and the
			// catch turns that into a null camera.
			camera = Camera.open(0);
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showFailDialog();
		}
	}

	/** Sets the recorder up on the open camera and the preview surface, writing to a new file. */
	void initRecorder() {
		// Reopens the camera when a failed open or releaseCamera left it null; if that fails
		// again, the fail dialog is already up and no recorder is made.
		if (camera == null) {
			openCamera();
			if (camera == null) {
				return;
			}
		}
		mediaRecorder = new MediaRecorder();
		// The camera must be unlocked before setCamera so the recorder can drive it; stopRecording
		// locks it again.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		// MediaRecorder requires the sources before the output format and the encoders after it,
		// so these calls must keep this order.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setVideoSize(640, 480);
		// 384 * 1024 = 393216 bits per second for the 640x480 H.264 stream.
		mediaRecorder.setVideoEncodingBitRate(384 * 1024);
		mediaRecorder.setMaxDuration(MAX_DURATION_MS);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files folder is then used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// Each recording gets a new file named after System.currentTimeMillis(), so no earlier
		// clip is overwritten.
		filePath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
		mediaRecorder.setOutputFile(filePath);
		mediaRecorder.setOnErrorListener(this);
		mediaRecorder.setOnInfoListener(this);
		try {
			// On failure the half-built recorder is released and mediaRecorder becomes null, so
			// startRecording returns without calling start.
			mediaRecorder.prepare();
		} catch (IOException e) {
			com.easemob.util.EMLog.e("video", "prepare recorder fail " + e.getMessage());
			releaseRecorder();
			showFailDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recorder_start) {
			startRecording();
		} else if (v.getId() == R.id.recorder_stop) {
			stopRecording();
			// The dialog opens only after the recorder has stopped, so filePath is settled when
			// either button is pressed (null if stopping failed).
			askToSend(R.string.groups_send_video, new SendVideoConfirmListener(this), new ExitClickListener(this));
		}
	}

	private void startRecording() {
		// A recorder is built only when none exists; the second null check covers a failed open or
		// prepare, where a fail dialog is already showing.
		if (mediaRecorder == null) {
			initRecorder();
		}
		if (mediaRecorder == null) {
			return;
		}
		mediaRecorder.start();
		startButton.setVisibility(View.INVISIBLE);
		stopButton.setVisibility(View.VISIBLE);
		// Resets the on-screen clock to zero at the moment recording starts.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	private void stopRecording() {
		if (mediaRecorder != null) {
			try {
				// MediaRecorder.stop throws RuntimeException when no valid data was recorded, for
				// example a stop right after start; the unusable file is then deleted and filePath
				// cleared, so sendVideo closes the screen instead of sending.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				com.easemob.util.EMLog.e("video", "stop recorder fail " + e.getMessage());
				if (filePath != null) {
					new File(filePath).delete();
					filePath = null;
				}
			}
		}
		// Released whether or not stop succeeded, so the next start builds a new recorder and a
		// new file.
		releaseRecorder();
		if (camera != null) {
			// Takes the camera back from the recorder before stopping its preview; the preview is
			// not restarted here.
			camera.lock();
			camera.stopPreview();
		}
		chronometer.stop();
		startButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.INVISIBLE);
	}

	private void askToSend(int message, android.content.DialogInterface.OnClickListener yes,
			android.content.DialogInterface.OnClickListener no) {
		// setCancelable(false) means only the two buttons close the dialog.
		new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.groups_ok, yes)
				.setNegativeButton(R.string.groups_cancel, no).setCancelable(false).show();
	}

	private void showFailDialog() {
		new android.app.AlertDialog.Builder(this).setMessage(R.string.groups_open_camera_failed)
				.setPositiveButton(R.string.groups_ok, new FinishClickListener(this)).setCancelable(false).show();
	}

	/** Hands the recorded file to the media scanner; MediaScanListener returns its uri. */
	public void sendVideo(View view) {
		// A null path, left by a failed stop, or a file that no longer exists closes the screen
		// without sending.
		if (filePath == null || !new File(filePath).exists()) {
			finish();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.groups_processing_video));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Connecting is asynchronous; the progress dialog is left showing while MediaScanListener
		// gets the connection callbacks.
		scanner = new MediaScannerConnection(this, new MediaScanListener(this));
		scanner.connect();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Info codes other than the duration limit are ignored.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecording();
			// Send what was recorded, or start the preview again to record anew.
			askToSend(R.string.groups_max_duration_send, new SendVideoRetryListener(this),
					new StartPreviewClickListener(this));
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Any recorder error ends the recording as stopRecording does and then shows the fail
		// dialog.
		com.easemob.util.EMLog.e("video", "recorder error " + what);
		stopRecording();
		showFailDialog();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This also runs when the surface returns after surfaceDestroyed released the camera, so
		// the camera is reopened and the preview restarted.
		if (camera == null) {
			openCamera();
		}
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			com.easemob.util.EMLog.e("video", "start preview fail " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only the holder is remembered; the preview is not restarted on a size change.
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A running recording is stopped first, since the recorder uses this camera and this
		// surface.
		if (mediaRecorder != null) {
			stopRecording();
		}
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The recorder is released before the camera it uses; each call does nothing when its
		// object is already null.
		releaseRecorder();
		releaseCamera();
		super.onDestroy();
	}
}
