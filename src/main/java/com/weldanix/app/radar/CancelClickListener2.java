/*
 * On click, dismisses the fragment's clearDialog, so that dialog must already exist when this
 * listener fires.
 */
package com.weldanix.app.radar;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {

    CancelClickListener2(RadarFragment fragment) {
        this.fragment = fragment;
    }

    private final RadarFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.clearDialog.dismiss();
    }

}
