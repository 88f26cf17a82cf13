/*
 * Dismisses the dialog, then triggers the recorder activity's sendVideo with null, ignoring which
 * dialog button was pressed.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.DialogInterface;

final class SendVideoRetryListener implements
		android.content.DialogInterface.OnClickListener
{

	final RecorderVideoActivity activity;

	SendVideoRetryListener(RecorderVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		this.activity.sendVideo(null);
	}
}
