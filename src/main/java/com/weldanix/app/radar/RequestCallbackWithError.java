/*
 * Follows the same success path as RequestCallback, but clears the dots after pausing the
 * animation, before a scan starts or the clear dialog opens. On failure, it shows the request's
 * error message as a toast.
 */
package com.weldanix.app.radar;

import com.weldanix.app.weight.ToastUtils;

final class RequestCallbackWithError extends net.tsz.afinal.http.AjaxCallBack {

    RequestCallbackWithError(RadarFragment fragment, boolean couldStartScan) {
        super();
        this.fragment = fragment;
        this.couldStartScan = couldStartScan;
    }

    private final RadarFragment fragment;
    private final boolean couldStartScan;

    @Override
    public final void onSuccess(Object result) {
        fragment.pauseAnimation();
        fragment.clearDots();
        if (couldStartScan) {
            RadarFragment.startScan(RequestCallbackWithError.this.fragment);
        } else {
            RequestCallbackWithError.this.fragment.showClearDialog();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        ToastUtils.show(String.valueOf(strMsg));
    }

}
