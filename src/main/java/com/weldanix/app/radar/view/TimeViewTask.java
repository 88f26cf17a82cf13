/*
 * Each run decrements the TimeView's allTimerCount and posts message 2 to its handler; once the
 * count falls below zero it also posts message 1 and stops the timer.
 */
package com.weldanix.app.radar.view;

import java.util.TimerTask;

final class TimeViewTask extends TimerTask {

    final TimeView timeView;

    TimeViewTask(TimeView view) {
        super();
        timeView = view;
    }

    @Override
    public final void run() {
        TimeView view = timeView;
        view.allTimerCount = view.allTimerCount - 1;
        timeView.handler.sendEmptyMessage(2);
        if (timeView.allTimerCount < 0) {
            timeView.handler.sendEmptyMessage(1);
            timeView.stopTimer();
        }
    }
}
