// Stand-in for the Umeng social SDK class com.umeng.socialize.common.UMAsyncTask; that SDK is not served by any registry.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

/**
 * execute() runs onPreExecute on the calling thread, doInBackground on a new thread, then posts
 * onPostExecute with its result to the main thread.
 */
public abstract class UMAsyncTask<Result> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    public final void execute() {
        onPreExecute();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, "UMAsyncTask");
        worker.setDaemon(true);
        worker.start();
    }
}
