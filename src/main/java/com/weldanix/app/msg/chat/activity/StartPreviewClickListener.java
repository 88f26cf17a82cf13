/*
 * Dialog handler that restarts the camera preview: it opens the camera if none is held, attaches
 * the surface holder, starts the preview and prepares the recorder.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.DialogInterface;

import java.io.IOException;

final class StartPreviewClickListener implements
		android.content.DialogInterface.OnClickListener
{
	final RecorderVideoActivity activity;

	StartPreviewClickListener(RecorderVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (this.activity.camera == null)
			this.activity.openCamera();
		try
		{
			this.activity.camera.setPreviewDisplay(this.activity.surfaceHolder);
			this.activity.camera.startPreview();
			this.activity.initRecorder();
		} catch (IOException e) {
			// A failing setPreviewDisplay is only logged, so startPreview and initRecorder are
			// skipped.
			com.easemob.util.EMLog.e("video", (new StringBuilder("start preview fail ")).append(e.getMessage()).toString());
		}
	}
}
