/*
 * A non-cancellable dialog that inflates the initialization layout and stays up until the hosting
 * activity dismisses it in code.
 */
package com.mirefen.core.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mirefen.core.databinding.FragmentInitializationBinding;

/**
 * Shown while the server list loads; the user can't cancel it, MainActivity dismisses it.
 */
public class InitializationDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this set, neither back nor an outside tap can close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because DialogFragment attaches the returned view itself.
        return FragmentInitializationBinding.inflate(inflater, container, false).getRoot();
    }
}
