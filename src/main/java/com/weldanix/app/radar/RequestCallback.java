package com.weldanix.app.radar;

/**
 * On success, stops the animation and then either starts a scan or shows the clear dialog.
 */
final class RequestCallback extends net.a.a.b.a_2 {

    RequestCallback(RadarFragment fragment, boolean couldStartScan) {
        super();
        this.fragment = fragment;
        this.couldStartScan = couldStartScan;
    }

    private final RadarFragment fragment;
    private final boolean couldStartScan;

    @Override
    public final void a(Object result) {
        fragment.pauseAnimation();
        if (couldStartScan) {
            RadarFragment.startScan(RequestCallback.this.fragment);
        } else {
            RequestCallback.this.fragment.showClearDialog();
        }
    }

    @Override
    public final void a(Throwable t, int errorNo, String strMsg) {
    }
}
