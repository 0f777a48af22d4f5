package com.mirefen.core.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.databinding.FragmentInfoBinding;

public class InfoFragment extends BaseFragment {
    private FragmentInfoBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentInfoBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No server is known yet when this screen is restored before the server list loads.
        if (App.getInstance().getServer() != null)
            mBinding.fragmentSubtitle.setText(App.getInstance().getServer().getDescription());

        mBinding.contact.setOnClickListener(v -> {
            // A mailto URI with ACTION_SENDTO limits the handlers to mail apps; the address also
            // goes in EXTRA_EMAIL for apps that read it from there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.contact_email)));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.contact_email)});

            startActivity(Intent.createChooser(intent, getString(R.string.contact)));
        });

        // The link comes from a string resource and is opened with ACTION_VIEW.
        mBinding.fragmentCopyright.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.copyright_link)));

            // When no installed app can view the link, the exception is caught, so the tap does
            // nothing instead of crashing the screen.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

        // The state is set before the listener is attached, so loading the stored value does not
        // write it back to the preferences.
        mBinding.preferenceAutostart.setChecked(App.Preferences.isAutoStartEnabled());

        mBinding.preferenceAutostart.setOnCheckedChangeListener((buttonView, isChecked) -> {
            App.Preferences.setAutoStartEnabled(isChecked);
        });
    }
}
