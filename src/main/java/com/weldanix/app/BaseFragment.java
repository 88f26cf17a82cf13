package com.weldanix.app;

import android.support.v4.app.Fragment;

/**
 * The common base of the main screen's tab fragments.
 */
public class BaseFragment extends Fragment {
}
