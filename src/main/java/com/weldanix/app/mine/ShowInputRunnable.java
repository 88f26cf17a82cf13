/*
 * Asks the input method to show the keyboard for contentEdit, rescheduling the activity's
 * keyboardTask 200 ms later each time. With count starting at 0, runs one and two request the
 * keyboard. Run three instead removes pending keyboardTask callbacks from the handler.
 */
package com.weldanix.app.mine;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.weldanix.app.tools.LogUtils;

final class ShowInputRunnable implements Runnable {

  ShowInputRunnable(MineUpdateJianjieActivity activity) {
    this.activity = activity;
  }

  final MineUpdateJianjieActivity activity;

  @Override public void run() {
    LogUtils.debug("输入法的打开状态:" + this.activity.inputMethodManager.isActive());
    this.activity.count++;
    if (this.activity.count > 2) {
      this.activity.handler.removeCallbacks(this.activity.keyboardTask);
    } else {
      InputMethodManager m = (InputMethodManager) this.activity
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      m.showSoftInput(this.activity.contentEdit, 0);
      this.activity.handler.postDelayed(this.activity.keyboardTask, 200);
    }
  }
}
