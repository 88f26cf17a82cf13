/*
 * Builds the network-error screen from its layout and applies the app font, through FontUtils, to
 * the error message text before returning the view.
 */
package com.weldanix.app.mine.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldanix.app.BaseFragment;
import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

public final class NetworkErrorFragment extends BaseFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.network_error_layout, null);
        final TextView tv = (TextView) rootView.findViewById(R.id.netword_error);
        // The font is set on the inflated view before it is returned, so the text is already
        // styled when it is first drawn.
        FontUtils.setTextFont(getActivity(), tv);

        return rootView;
    }
}
