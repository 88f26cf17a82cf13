/*
 * Dialog button handler that closes the dialog and then calls the recorder activity's sendVideo
 * with a null argument, whichever button fired.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.DialogInterface;

final class SendVideoConfirmListener implements
		android.content.DialogInterface.OnClickListener
{
	final RecorderVideoActivity activity;

	SendVideoConfirmListener(RecorderVideoActivity activity)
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
