/*
 * Keeps the intro editor's confirm button in step with its text and warns when the text gets long.
 * afterTextChanged enables confirmText in the title bar colour when the field is non-empty, and
 * greys and disables it when the field is empty. At 200 characters or more it shows a toast, using
 * the activity's lastClickTime as a three-second throttle.
 */
package com.weldanix.app.mine;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.weldanix.app.R;

final class IntroTextWatcher implements TextWatcher {

  IntroTextWatcher(MineUpdateJianjieActivity activity) {
    this.activity = activity;
  }

  final MineUpdateJianjieActivity activity;

  @Override public void afterTextChanged(Editable s) {
    if (s.length() > 0) {
      this.activity.confirmText
          .setTextColor(this.activity.getResources().getColor(R.color.title_bar_color));
      this.activity.confirmText.setEnabled(true);
    } else {
      this.activity.confirmText.setTextColor(Color.parseColor("#AEAEB3"));
      this.activity.confirmText.setEnabled(false);
    }
    if (s.length() >= 200) {
      long current = System.currentTimeMillis();//当前系统时间
      // With lastClickTime at 10000, a change at 12500 is only 2500 ms later, so no toast shows. A
      // change at 13100 shows one and moves lastClickTime to 13100.
      if (current - this.activity.lastClickTime > 3000) {
        Toast.makeText(this.activity,
            this.activity.getResources().getString(R.string.Numbers_too_long), Toast.LENGTH_SHORT)
            .show();
        this.activity.lastClickTime = current;
      }
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
