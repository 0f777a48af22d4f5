/*
 * Drives the player screen. It shows the selected server and channel, starts PlayerService or
 * releases its player, and follows the service's state, metadata and position callbacks. It also
 * sends like and dislike votes. In onResume it registers itself with MainActivity as both
 * server-info and service listener, and onPause clears only the server-info listener. On each
 * metadata change during playback it fetches the server's history and stores the first entry's
 * music id in mCurrentTrackId, the id the vote buttons send. Vote replies come back to this
 * fragment as a Retrofit Callback.
 */
package com.mirefen.core.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.JsonParseException;
import com.mirefen.core.App;
import com.mirefen.core.GlideApp;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Channel;
import com.mirefen.core.api.dto.MusicResponse;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.api.dto.Track;
import com.mirefen.core.api.dto.VoteResult;
import com.mirefen.core.databinding.FragmentPlayerBinding;
import com.mirefen.core.services.PlayerService;
import com.mirefen.core.ui.activities.MainActivity;
import com.mirefen.core.ui.dialogs.ChannelSelectDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlayerFragment extends BaseFragment implements MainActivity.OnServerInfoUpdateListener, Callback<VoteResult>, PlayerService.Listener {
    private static final String TAG = "PlayerFragment";

    private FragmentPlayerBinding mBinding;
    /**
     * Music id of the track last confirmed by the history request; -1 after an empty or failed
     * history, 0 before any request.
     */
    private long mCurrentTrackId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentPlayerBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.channelSelect.setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigate(R.id.navigate_to_server_select);
        });

        mBinding.qualityBtn.setOnClickListener(this::showBitrateSelectionDialog);

        // Only changes made by the user are saved and pushed to the service, so the programmatic
        // setValue below does not rewrite the stored volume.
        mBinding.volumeSlider.addOnChangeListener((slider, value, fromUser) -> {
            if (fromUser) {
                App.Preferences.setDefaultVolume(value);

                if (getMainActivity().getService() != null) {
                    getMainActivity().getService().setVolume(value);
                }
            }
        });

        mBinding.volumeSlider.setValue(App.Preferences.getDefaultVolume());

        mBinding.playPauseBtn.setOnClickListener(v -> {
            // With no service, or a stopped one, the tap starts playback; in Buffering or Playing
            // the button shows the stop icon and the tap releases the player.
            if (getMainActivity().getService() == null || getMainActivity().getService().getPlayerState() == PlayerService.State.Stopped) {
                getMainActivity().startPlayerService();
                // The listener is set here as well as in onResume, so the playback this tap starts
                // reports to this fragment.
                getMainActivity().setServiceListener(this);
            } else {
                getMainActivity().getService().releasePlayer();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is refreshed from App's current server before the listeners are registered,
        // so it does not wait for the next update.
        onServerInfoUpdated();

        if (getMainActivity() != null) {
            getMainActivity().setOnServerInfoUpdateListener(this);
            getMainActivity().setServiceListener(this);

            if (getMainActivity().getService() != null) {
                PlayerService service = getMainActivity().getService();

                // The service's current state, metadata and position are replayed, so the view
                // catches up with playback that went on while the fragment was paused.
                onPlayerStateChange(service.getPlayerState());
                onMetadataChange(service.getTrackMeta());
                onPlaybackPositionChange(service.getPosition());
            }
        }
    }

    @Override
    public void onPause() {
        // Only the server-info listener is cleared here; the service listener stays set.
        getMainActivity().setOnServerInfoUpdateListener(null);

        super.onPause();
    }

    public void showBitrateSelectionDialog(View v) {
        Log.i(TAG, "showBitrateSelectionDialog");

        // The dialog is shown through the child fragment manager, and the dialog itself passes the
        // chosen channel to MainActivity.
        ChannelSelectDialog.newInstance().show(getChildFragmentManager(), null);
    }

    @Override
    public void onServerInfoUpdated() {
        final List<Server> serverList = App.getInstance().getServerList();

        // A null list means servers have not loaded yet, and the views keep whatever they showed
        // before.
        if (serverList == null) {
            return;
        }

        Server selectedServer = App.getInstance().getServer();
        Channel selectedChannel = selectedServer != null ? App.getInstance().getChannel(selectedServer.getId()) : null;

        if (selectedServer == null || selectedChannel == null) {
            return;
        }

        mBinding.radioTitle.setText(selectedServer.getTitle());

        GlideApp.with(requireContext()).load(selectedServer.getLogoUrl()).into(mBinding.radioImage);

        // The server picker stays hidden when there is only one server; INVISIBLE keeps its space
        // in the layout.
        mBinding.channelSelect.setVisibility(serverList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        mBinding.qualityBtn.setText(getString(R.string.channel, selectedChannel.getBitrate(), selectedChannel.getFormat()));

        // With a single channel there is nothing to pick, so the button is disabled and icon
        // resource 0 removes the arrow.
        if (selectedServer.getChannels().size() > 1) {
            mBinding.qualityBtn.setEnabled(true);
            mBinding.qualityBtn.setIconResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
        } else {
            mBinding.qualityBtn.setEnabled(false);
            mBinding.qualityBtn.setIconResource(0);
        }

        MenuItem requestMusicMenuItem = getMainActivity().getBottomNavigationMenu().findItem(R.id.navigation_request);
        // The music-request tab is shown only when the server has a non-empty API URL.
        requestMusicMenuItem.setVisible(!TextUtils.isEmpty(selectedServer.getApiUrl()));

        if (selectedServer.isVoteAllowed()) {
            mBinding.likeBtn.setVisibility(View.VISIBLE);
            // The vote buttons start disabled and are enabled later by the Playing state or by a
            // history reply that carries a positive music id.
            mBinding.likeBtn.setEnabled(false);
            mBinding.dislikeBtn.setVisibility(View.VISIBLE);
            mBinding.dislikeBtn.setEnabled(false);

            if (selectedServer.getApi() != null) {
                // Both click listeners capture this server's API; each refresh replaces them. The
                // > 0 check skips 0, meaning no history yet, and -1, meaning an empty or failed
                // history.
                mBinding.likeBtn.setOnClickListener(v -> {
                    if (getTrackId() > 0) {
                        selectedServer.getApi().sendLike(getTrackId()).enqueue(this);
                    }
                });

                mBinding.dislikeBtn.setOnClickListener(v -> {
                    if (getTrackId() > 0) {
                        selectedServer.getApi().sendDislike(getTrackId()).enqueue(this);
                    }
                });
            }
        } else {
            // The listeners are cleared, so a server without voting keeps no handler bound to an
            // earlier server's API.
            mBinding.likeBtn.setVisibility(View.INVISIBLE);
            mBinding.likeBtn.setOnClickListener(null);
            mBinding.dislikeBtn.setVisibility(View.INVISIBLE);
            mBinding.dislikeBtn.setOnClickListener(null);
        }
    }

    private long getTrackId() {
        return mCurrentTrackId;
    }

    @Override
    public void onResponse(Call<VoteResult> call, Response<VoteResult> response) {
        // A reply that comes after the fragment has left its activity is dropped.
        if (getContext() == null) return;
        VoteResult voteResult = response.body();

        // A null body here is an already-voted reply when the error body holds the vote counts;
        // any other error reply is a failure.
        if (response.body() == null) {
            try {
                voteResult = App.getInstance().getGson().fromJson(response.errorBody().charStream(), VoteResult.class);
            } catch (JsonParseException e) {
                // not vote counts: left null
            }
            if (voteResult == null) {
                // The reply is wrapped in an HttpException, so a failed vote shows the same error
                // toast as a network failure.
                onFailure(call, new HttpException(response));
                return;
            }
            Toast.makeText(getContext(), R.string.error_already_voted, Toast.LENGTH_SHORT).show();
        }

        // After a vote both buttons are disabled. They come back only on the next Playing state or
        // history reply that carries a positive music id.
        mBinding.likeBtn.setEnabled(false);
        mBinding.dislikeBtn.setEnabled(false);

        // The counts come from the body, or from the error body when the vote was already counted.
        mBinding.likeCount.setText(String.valueOf(voteResult.getUpVotes()));
        mBinding.dislikeCount.setText(String.valueOf(voteResult.getDownVotes()));
    }

    @Override
    public void onFailure(Call<VoteResult> call, Throwable t) {
        if (getContext() == null) return;
        // String.valueOf turns a null message into the text "null" rather than passing null to the
        // log.
        Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
        Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMetadataChange(String track) {
        mBinding.mediaMetadata.setText(track);

        if (getMainActivity() != null) {
            // History is fetched only while a service exists and is not stopped, so a track change
            // after stopping does not touch the vote state.
            if (getMainActivity().getService() != null && getMainActivity().getService().getPlayerState() != PlayerService.State.Stopped) {
                Server server = App.getInstance().getServer();

                if (server != null && !TextUtils.isEmpty(server.getHistoryUrl()) && server.getApi() != null) {
                    server.getApi().getHistory(server.getHistoryUrl()).enqueue(new Callback<MusicResponse>() {
                        @Override
                        public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                            // A reply that comes after the fragment has left its activity is
                            // dropped.
                            if (getMainActivity() == null) return;
                            // The first history entry is taken as the track now on air.
                            if (response.body() != null && response.body().getResult().size() > 0) {
                                Track track = response.body().getResult().get(0);

                                // The id is stored only when it is positive and the service is
                                // still Playing when the reply arrives; otherwise the previous id
                                // stays.
                                if (track.getMusicId() > 0 && getMainActivity().getService() != null && getMainActivity().getService().getPlayerState() == PlayerService.State.Playing) {
                                    mCurrentTrackId = track.getMusicId();
                                    mBinding.likeBtn.setEnabled(true);
                                    mBinding.dislikeBtn.setEnabled(true);
                                    mBinding.likeCount.setText("");
                                    mBinding.dislikeCount.setText("");
                                }

                                // Cover art is used when the entry has an image URL; otherwise the
                                // server logo is shown.
                                if (!TextUtils.isEmpty(track.getImageUrl())) {
                                    GlideApp.with(requireContext()).load(track.getImageUrl()).into(mBinding.radioImage);
                                } else {
                                    GlideApp.with(requireContext()).load(server.getLogoUrl()).into(mBinding.radioImage);
                                }
                            } else {
                                // -1 makes the vote clicks do nothing until a later history reply
                                // stores a positive id.
                                mCurrentTrackId = -1;
                                mBinding.likeBtn.setEnabled(false);
                                mBinding.dislikeBtn.setEnabled(false);

                                GlideApp.with(requireContext()).load(server.getLogoUrl()).into(mBinding.radioImage);
                            }
                        }

                        @Override
                        public void onFailure(Call<MusicResponse> call, Throwable t) {
                            // The track on air is unknown now, so no vote goes to the last one.
                            mCurrentTrackId = -1;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPlayerStateChange(PlayerService.State state) {
        // The visualizer is hidden first, and only the Playing case shows it again.
        mBinding.visualizer.setVisibility(View.INVISIBLE);

        switch (state) {
            // During buffering the stop icon shows but the button is disabled, so a tap cannot
            // release the player mid-buffer.
            case Buffering:
                mBinding.playPauseProgress.setIndeterminateMode(true);

                mBinding.playPauseBtn.setImageResource(R.drawable.ic_stop);
                mBinding.playPauseBtn.setEnabled(false);

                break;
            case Playing:
                if (getMainActivity() != null && getMainActivity().getService() != null) {
                    getMainActivity().getService().setVisualizer(mBinding.visualizer);
                }

                mBinding.visualizer.setVisibility(View.VISIBLE);

                mBinding.playPauseProgress.setIndeterminateMode(false);

                mBinding.playPauseBtn.setImageResource(R.drawable.ic_stop);
                mBinding.playPauseBtn.setEnabled(true);
                // The buttons are enabled before history has set an id; clicks still send nothing
                // until mCurrentTrackId is above 0.
                mBinding.likeBtn.setEnabled(true);
                mBinding.dislikeBtn.setEnabled(true);
                mBinding.likeCount.setText("");
                mBinding.dislikeCount.setText("");

                break;
            case Stopped:
                mBinding.playPauseProgress.setIndeterminateMode(false);

                // The context check covers a stop callback that arrives while the fragment is
                // detached, when no image load is started.
                if (App.getInstance().getServer() != null && getContext() != null) {
                    GlideApp.with(getContext()).load(App.getInstance().getServer().getLogoUrl()).into(mBinding.radioImage);
                }

                mBinding.playPauseBtn.setImageResource(R.drawable.ic_play);
                mBinding.playPauseBtn.setEnabled(true);
                mBinding.likeBtn.setEnabled(false);
                mBinding.dislikeBtn.setEnabled(false);
                mBinding.likeCount.setText("");
                mBinding.dislikeCount.setText("");
        }
    }

    @Override
    public void onPlaybackPositionChange(long position) {
        // The text is set through post on the timer view; position is in milliseconds, so 125000
        // becomes 125 seconds for formatSeconds, and 0 blanks the timer.
        mBinding.timer.post(() -> mBinding.timer.setText(position == 0 ? "" : App.formatSeconds(position / 1000)));
    }
}
