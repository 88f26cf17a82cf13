/*
 * Runs when the login started after registration completes. It closes any open LoginActivity,
 * clears its static reference, then finishes the RegisterActivity held by the register callback.
 */
package com.weldanix.app.register;

import com.weldanix.app.register.login.LoginManager;

final class RegisterFinishListener implements LoginManager.LoginFinishListener {
    final UserRegisterCallback registerCallback;

    RegisterFinishListener(UserRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onFinished() {
        if (LoginActivity.instance != null) {
            try {
                LoginActivity.instance.finish();
                LoginActivity.instance = null;
            } catch (Exception e) {
            }
        }
        registerCallback.activity.finish();
    }
}
