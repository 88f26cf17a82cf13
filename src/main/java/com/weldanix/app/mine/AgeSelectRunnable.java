/*
 * Runnable that, when run, passes its stored AgeSelectActivity to that activity's static updateAge
 * method.
 */
package com.weldanix.app.mine;

/**
 * 修改玩家年龄
 */
final class AgeSelectRunnable implements Runnable {
    final AgeSelectActivity activity;

    AgeSelectRunnable(AgeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AgeSelectActivity.updateAge(activity);
    }
}
