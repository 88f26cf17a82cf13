/*
 * Finishes a request made before a scan. On success, it pauses the fragment's animation, then
 * either starts a scan or shows the clear dialog, as chosen by the couldStartScan flag fixed at
 * construction. Failures are ignored.
 */
package com.weldanix.app.radar;

final class RequestCallback extends net.tsz.afinal.http.AjaxCallBack {

    RequestCallback(RadarFragment fragment, boolean couldStartScan) {
        super();
        this.fragment = fragment;
        this.couldStartScan = couldStartScan;
    }

    private final RadarFragment fragment;
    private final boolean couldStartScan;

    @Override
    public final void onSuccess(Object result) {
        fragment.pauseAnimation();
        if (couldStartScan) {
            RadarFragment.startScan(RequestCallback.this.fragment);
        } else {
            RequestCallback.this.fragment.showClearDialog();
        }
    }

    @Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
