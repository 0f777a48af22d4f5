/*
 * Shows the track picked on the request grid, taken from the fragment arguments, and sends a
 * request for it to the current server with the name and message the user typed. Each tap of the
 * send button starts one asynchronous API call. The reply picks the message for a dialog, and a
 * 400 response's error body is read for the blocked-IP and blocked-track cases. Closing that
 * dialog goes to the home destination, while a call that fails outright only shows the failure
 * message and leaves the user on this screen.
 */
package com.mirefen.core.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonParseException;
import com.mirefen.core.App;
import com.mirefen.core.GlideApp;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.databinding.FragmentRequestTrackBinding;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestTrackFragment extends BaseFragment  {
    /**
     * Argument keys, filled by RequestFragment when it navigates here. The title and image are
     * read once in onViewCreated, and the id is read on every send.
     */
    public static final String ARG_TRACK_ID = "ARG_TRACK_ID";
    public static final String ARG_TRACK_TITLE = "ARG_TRACK_TITLE";
    public static final String ARG_TRACK_IMAGE = "ARG_TRACK_IMAGE";

    private FragmentRequestTrackBinding mBinding;
    /**
     * Found from the fragment's view in onViewCreated; the back button and the reply dialog use
     * it.
     */
    private NavController mNavController;

    public RequestTrackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = FragmentRequestTrackBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavController = Navigation.findNavController(view);
        mBinding.backBtn.setOnClickListener(v -> {
            mNavController.navigateUp();
        });
        mBinding.trackTitle.setText(getArguments().getString(ARG_TRACK_TITLE));
        // Without an image URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(getArguments().getString(ARG_TRACK_IMAGE))) {
            GlideApp.with(requireContext())
                    .load(getArguments().getString(ARG_TRACK_IMAGE))
                    .into(mBinding.trackImage);
        }

        // Each tap sends a request built from the fields as they stand at that moment.
        mBinding.sendBroadcast.setOnClickListener(this::sendRequest);
    }

    private void sendRequest(View v) {
        final Server server = App.getInstance().getServer();
        // Arguments in order: server id, requester name, message, track id, then the two fixed
        // numbers the API takes.
        server.getApi().requestMusic(
                server.getServerId(),
                mBinding.requestName.getText().toString(),
                mBinding.requestMessage.getText().toString(),
                getArguments().getLong(ARG_TRACK_ID),
                3_600_000,
                120_000
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A reply that comes after the user has left this screen is dropped.
                if (getContext() == null) return;
                // Any 2xx code picks the success message and every other code the failure message;
                // the 400 branch below may refine it.
                int messageId = response.isSuccessful() ? R.string.track_request_successful : R.string.track_request_failure;
                // Only a 400 response is checked for error details. Any other failure code shows
                // the failure message.
                if (response.code() == 400) {
                    try {
                        // A missing or empty body is routed to the same failure message as an
                        // unreadable one.
                        if (response.errorBody() == null) throw new IOException("Null");
                        // The error body is parsed into Error with App's Gson. A malformed body
                        // throws JsonParseException and lands in the catch.
                        com.mirefen.core.api.dto.Error error =
                                App.getInstance().getGson().fromJson(
                                        response.errorBody().string(),
                                        com.mirefen.core.api.dto.Error.class);
                        if (error == null) throw new IOException("Null");
                        // A 400 response whose error sets neither flag shows the failure message.
                        if (error.isIpBlocked()) {
                            messageId = R.string.track_request_blocked_ip;
                        } else if (error.isTrackBlocked()){
                            messageId = R.string.track_request_blocked;
                        }
                    } catch (IOException | JsonParseException ex) {
                        messageId = R.string.track_request_failure;
                    }
                }
                // Dismissing the dialog, by the close button or any other way, navigates home for
                // every reply, success or failure.
                new AlertDialog.Builder(requireContext())
                        .setMessage(messageId)
                        .setNeutralButton(R.string.button_close, null)
                        .setOnDismissListener(d -> mNavController.navigate(R.id.navigate_home))
                        .show();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Covers calls that got no HTTP reply. This dialog has no dismiss action, so the
                // user stays here and can send again.
                if (getContext() == null) return;
                new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.track_request_failure)
                        .setNeutralButton(R.string.button_close, null)
                        .show();
            }
        });
    }
}
