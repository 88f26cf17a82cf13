/*
 * Starts a logout. One shared manager shows a progress dialog and passes it, with the caller's
 * context and listener, to the application's logout call. The LogoutCallback given to that call
 * later dismisses the dialog and reports back.
 */
package com.weldanix.app.setting.logout;

import android.app.ProgressDialog;
import android.content.Context;

import com.weldanix.app.App;
import com.weldanix.app.R;

public class LogoutManager {
    private static LogoutManager instance;

    private LogoutManager() {

    }

    /**
     * Lazily creates the one instance, checking again inside the lock so that two first calls at
     * the same time build only one.
     */
    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized (LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager();
                }
            }
        }

        return instance;
    }

    public void logout(final Context context, final LogoutListener logoutListener) {
        final ProgressDialog pd = new ProgressDialog(context);
        String str = context.getResources().getString(R.string.Are_logged_out);
        pd.setMessage(str);
        // Outside touches don't close the dialog; LogoutCallback dismisses it when the request
        // finishes.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        App.getInstance().logout(new LogoutCallback(this, pd, context, logoutListener));
    }

    public interface LogoutListener {

        void onSuccess();

        void onError();
    }
}
