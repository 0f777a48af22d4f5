package com.mirefen.core.ui.fragments;

import androidx.fragment.app.Fragment;

import com.mirefen.core.ui.activities.MainActivity;

/**
 * Base of the screens hosted by MainActivity.
 */
public class BaseFragment extends Fragment {
    /**
     * Null while the fragment is not attached to its activity.
     */
    public MainActivity getMainActivity() {
        // The cast throws ClassCastException under a host that is not a MainActivity, such as a
        // RadioActivity.
        return (MainActivity) getActivity();
    }
}
