/*
 * A sixty-second resend countdown for the forgot-password code button. While it runs, the button
 * shows the seconds left and is disabled; when it finishes, the label is restored and the button
 * is enabled again.
 */
package com.weldanix.app.register;

import android.os.CountDownTimer;

final class ForgetCountDownTimer extends CountDownTimer {
    final ForgetPasswordActivity activity;

    ForgetCountDownTimer(ForgetPasswordActivity activity) {
        // The timer runs for 60000 ms with one tick every 1000 ms; 42500 ms left shows as 42
        // because integer division truncates.
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.mGetCodeText.setText(millisUntilFinished / 1000 + "秒重试");
        activity.mGetCodeText.setClickable(false);
        activity.mGetCodeText.setEnabled(false);
    }

    @Override
    public final void onFinish() {
        activity.mGetCodeText.setText("获取验证码");
        activity.mGetCodeText.setClickable(true);
        activity.mGetCodeText.setEnabled(true);
    }
}
