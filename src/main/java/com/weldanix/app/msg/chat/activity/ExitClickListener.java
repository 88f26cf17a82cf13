/*
 * Dialog button handler that finishes the video recorder activity; the button index is ignored, so
 * every button does this.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.DialogInterface;

final class ExitClickListener implements
		android.content.DialogInterface.OnClickListener
{
	final RecorderVideoActivity activity;

	ExitClickListener(RecorderVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.finish();
	}
}
