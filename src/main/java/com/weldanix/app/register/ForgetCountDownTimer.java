package com.weldanix.app.register;

import android.os.CountDownTimer;

final class ForgetCountDownTimer extends CountDownTimer {
    final ForgetPasswordActivity activity;

    ForgetCountDownTimer(ForgetPasswordActivity activity) {
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.getCodeText.setText(millisUntilFinished / 1000 + "秒重试");
        activity.getCodeText.setClickable(false);
        activity.getCodeText.setEnabled(false);
    }

    @Override
    public final void onFinish() {
        activity.getCodeText.setText("获取验证码");
        activity.getCodeText.setClickable(true);
        activity.getCodeText.setEnabled(true);
    }
}
