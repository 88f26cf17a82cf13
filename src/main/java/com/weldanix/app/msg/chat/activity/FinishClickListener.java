/*
 * Dialog button handler that closes the video recorder activity; it ignores which button fired and
 * calls finish in every case.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.DialogInterface;

final class FinishClickListener
		implements android.content.DialogInterface.OnClickListener {
    final RecorderVideoActivity activity;

    FinishClickListener(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
