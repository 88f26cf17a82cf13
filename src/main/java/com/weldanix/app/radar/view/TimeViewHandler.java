/*
 * Updates a TimeView's label from timer messages: message 2 shows the elapsed count as a clock
 * string and clears running, while message 1 hides the label, resets elapsed and notifies the
 * listener.
 */
package com.weldanix.app.radar.view;

import android.view.View;
import android.os.Handler;
import android.os.Message;

final class TimeViewHandler extends Handler {

    final TimeView timeView;

    TimeViewHandler(TimeView view) {
        super();
        timeView = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;

        // Time-up sets elapsed to 0 and running to true before onTimeUp is called, and skips the
        // call when no listener is set.
        case 1: // '\001'
            timeView.timeText.setVisibility(View.GONE);
            timeView.elapsed = 0;
            timeView.running = true;
            if (timeView.listener != null) {
                timeView.listener.onTimeUp();
                return;
            }
            break;

        case 2: // '\002'
            // Counts of 60 or more show as 1: plus the remainder, so 75 gives 1:15; below 60, 7
            // gives 0:07.
            if (timeView.elapsed >= 60) {
                String s = (new StringBuilder(String
                        .valueOf(timeView.elapsed - 60))).toString();
                if (s.length() == 1) {
                    s = (new StringBuilder("0")).append(s).toString();
                }
                timeView.timeText.setText((new StringBuilder("1:")).append(s)
                        .toString());
            } else {
                String s1 = (new StringBuilder(String
                        .valueOf(timeView.elapsed))).toString();
                if (s1.length() == 1) {
                    s1 = (new StringBuilder("0")).append(s1).toString();
                }
                timeView.timeText.setText((new StringBuilder("0:")).append(s1)
                        .toString());
            }
            timeView.running = false;
            return;
        }
    }
}
