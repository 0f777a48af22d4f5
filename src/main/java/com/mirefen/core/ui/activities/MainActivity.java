/*
 * Runs the app's bottom-navigation screen. It keeps its content hidden behind an initialization
 * dialog while it fetches the server list over Retrofit and keeps only servers that have channels.
 * It then stores that list in App and reveals the content; on any failure or an empty result it
 * shows an error and closes. While started it binds to the player service, and a service listener
 * supplied before the connection is held until it arrives. Server and channel selection save the
 * choice as a preference, restart playback if the service reports Playing, and notify the single
 * registered OnServerInfoUpdateListener.
 */
package com.mirefen.core.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.exoplayer2.util.Util;
import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Channel;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.databinding.ActivityMainBinding;
import com.mirefen.core.exceptions.EmptyServerListException;
import com.mirefen.core.services.PlayerNotificationManager;
import com.mirefen.core.services.PlayerService;
import com.mirefen.core.ui.dialogs.InitializationDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MainActivity extends AppCompatActivity {
    public interface OnServerInfoUpdateListener {
        void onServerInfoUpdated();
    }

    private final static String TAG = "MainActivity";

    /**
     * One listener only: a later setOnServerInfoUpdateListener call replaces the earlier one, and
     * null turns notifications off.
     */
    private OnServerInfoUpdateListener mListener;

    private InitializationDialog mInitializationDialog;

    private ActivityMainBinding mBinding;

    private PlayerService mService;

    /**
     * True only between onServiceConnected and onStop or onServiceDisconnected; callers check this
     * rather than mService, which keeps its last reference after unbinding.
     */
    private boolean mBound;

    /**
     * Holds a listener given while unbound; onServiceConnected hands it over and clears it,
     * replacing any earlier queued one.
     */
    private PlayerService.Listener mPendingListener;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.i(TAG, "onServiceConnected");
            PlayerService.LocalBinder localBinder = (PlayerService.LocalBinder) service;
            mService = localBinder.getService();
            mBound = true;
            // Passes whatever was queued, which is null when nothing was set before the
            // connection.
            mService.setListener(mPendingListener);
            mPendingListener = null;
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            mBound = false;
        }
    };

    /**
     * Only the root's direct children change, so the root itself and the background set in
     * onResume stay visible while content is hidden.
     */
    private void updateChildren(int visibility) {
        for (int i = 0; i < mBinding.getRoot().getChildCount(); i++) {
            mBinding.getRoot().getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = ActivityMainBinding.inflate(getLayoutInflater());
        // Content stays invisible until ready() runs after a usable server list arrives.
        updateChildren(View.INVISIBLE);
        setContentView(mBinding.getRoot());

        // The NavController is looked up by view id, so setContentView must come first.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(mBinding.navView, navController);

        // After a rotation the restored dialog is kept, so that ready() dismisses the one shown.
        mInitializationDialog = (InitializationDialog) getSupportFragmentManager().findFragmentByTag("initialization");
        if (mInitializationDialog == null) {
            mInitializationDialog = new InitializationDialog();
            mInitializationDialog.show(getSupportFragmentManager(), "initialization");
        }

        try {
            // The request is asynchronous; Retrofit delivers these callbacks on the main thread,
            // so they can touch views directly.
            App.getInstance().getRetrofit(new URL("https://stream-provider.example/")).getServerList(getString(R.string.radio_link)).enqueue(new Callback<List<Server>>() {
                @Override
                public void onResponse(final Call<List<Server>> call, final Response<List<Server>> response) {
                    // keep only servers that have at least one channel
                    List<Server> filteredServerList = new ArrayList<>();
                    // A null body yields an empty list and so goes to onFailure. For example,
                    // servers with 2, 0 and null channels leave only the first.
                    if (response.body() != null)
                        for (Server server : response.body()) {
                            if (server.getChannels() != null && server.getChannels().size() != 0)
                                filteredServerList.add(server);
                        }
                    // An empty result is routed into onFailure, which tells the user and closes the
                    // activity, as there is nothing to show.
                    if (filteredServerList.size() == 0) {
                        onFailure(call, new EmptyServerListException());
                        return;
                    }
                    // The list is stored before the listener and ready() run, so both read the new
                    // servers from App.
                    App.getInstance().setServerList(filteredServerList);
                    if (mListener != null) {
                        mListener.onServerInfoUpdated();
                    }
                    ready();
                }

                @Override
                public void onFailure(final Call<List<Server>> call, final Throwable t) {
                    Log.d("TAG", "Break");
                    Toast.makeText(MainActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                    // Every failure, including an empty list, ends the activity.
                    finish();
                }
            });
        } catch (MalformedURLException e) {
            Log.e("DBG", e.getLocalizedMessage());
        }
    }

    public Menu getBottomNavigationMenu() {
        return mBinding.navView.getMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds to the same service class that startPlayerService starts; BIND_AUTO_CREATE creates
        // the service if it is not running.
        Intent intent = new Intent(this, App.getInstance().getPlayerServiceClass());
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Cleared here because onServiceDisconnected is not called for a normal unbind.
        mBound = false;
        unbindService(mConnection);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinding.getRoot().setBackgroundResource(R.drawable.background_gradient);
    }

    @Override
    public void onBackPressed() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // With no previous entry the user is at the start destination, so instead of leaving, a
        // quit dialog asks first; Cancel only closes it.
        if (navController.getPreviousBackStackEntry() != null) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_quit_title)
                    .setMessage(R.string.dialog_quit_message)
                    .setNegativeButton(R.string.dialog_quit_cancel, null)
                    .setPositiveButton(R.string.dialog_quit_quit, (dialog, which) -> {
                        // Stopping the started service ends playback together with the screen; the
                        // binding itself is released later in onStop.
                        stopService(new Intent(this, App.getInstance().getPlayerServiceClass()));
                        finish();
                    })
                    .create()
                    .show();
        }
    }

    public void setOnServerInfoUpdateListener(OnServerInfoUpdateListener listener) {
        mListener = listener;
    }

    private void ready() {
        updateChildren(View.VISIBLE);
        // Dismissing with state loss allowed means a response that arrives after
        // onSaveInstanceState does not throw. A fast response can come before the dialog's first
        // frame, so being added is enough.
        if (mInitializationDialog.isAdded()) {
            mInitializationDialog.dismissAllowingStateLoss();
        }
        // Autostart waits until here because startPlayerService reads the selected server and
        // channel from App.
        if (App.Preferences.isAutoStartEnabled()) {
            startPlayerService();
        }
    }

    public void startPlayerService() {
        // Requires App to return a selected server and a channel for its id.
        Server selectedServer = App.getInstance().getServer();
        Channel selectedChannel = App.getInstance().getChannel(selectedServer.getId());
        Intent serviceIntent = new Intent(this, App.getInstance().getPlayerServiceClass());
        serviceIntent.setAction(PlayerNotificationManager.ACTION_PLAY);
        Bundle bundle = new Bundle();
        bundle.putString(App.Constants.ARG_SERVER_TITLE, selectedServer.getTitle());
        bundle.putString(App.Constants.ARG_STREAM_URL, selectedChannel.getStreamUrl());
        serviceIntent.putExtra(App.Constants.ARGS, bundle);
        // ExoPlayer's Util calls startForegroundService on Android 8.0 and later and startService
        // below that.
        Util.startForegroundService(this, serviceIntent);
    }

    public void selectServer(Server server) {
        Server currentServer = App.getInstance().getServer();
        // Nothing happens when no server is selected yet or the same one is picked again: no
        // preference write, no restart, no notification.
        if (currentServer == null || currentServer.equals(server)) return;
        App.Preferences.setPreferredServerId(server.getId());
        // The request tab is shown only when the new server has a non-empty API URL.
        getBottomNavigationMenu().findItem(R.id.navigation_request).setVisible(!TextUtils.isEmpty(server.getApiUrl()));
        // Playback restarts with the new server's stream only when it is already playing;
        // otherwise the player is left in its current state.
        if (mService != null && mService.getPlayerState() == PlayerService.State.Playing) {
            startPlayerService();
        }
        if (mListener != null) {
            mListener.onServerInfoUpdated();
        }
    }

    public void selectChannel(Channel channel) {
        Log.i(TAG, "selectChannel: " + channel.getStreamUrl());
        Server currentServer = App.getInstance().getServer();
        if (currentServer == null) {
            Log.e(TAG, "Current Server unknown");
            return;
        }
        long serverId = currentServer.getId();
        Channel currentChannel = App.getInstance().getChannel(serverId);
        // Picking the current channel again returns early with no preference change or
        // notification.
        if (currentChannel != null && currentChannel.equals(channel)) return;
        Log.i(TAG, "currentChannel: " + currentChannel);
        // Stored per server id, so each server remembers its own channel.
        App.Preferences.setPreferredChannelId(serverId, channel.getId());

        if (mService != null && mService.getPlayerState() == PlayerService.State.Playing) {
            startPlayerService();
        }
        if (mListener != null) {
            mListener.onServerInfoUpdated();
        }
    }

    public void hideBottomNavigation(boolean hidden) {
        mBinding.navView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public PlayerService getService() {
        // Returns null while unbound, even though mService still holds the last reference.
        if (!mBound) return null;
        return mService;
    }

    public void setServiceListener(final PlayerService.Listener listener) {
        // When bound, the listener is applied at once; otherwise it is queued for
        // onServiceConnected, replacing any earlier queued listener.
        if (mBound) {
            mService.setListener(listener);
        } else {
            mPendingListener = listener;
        }
    }
}
