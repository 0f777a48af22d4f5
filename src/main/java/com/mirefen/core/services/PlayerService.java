/*
 * Plays one audio stream URI at a time with ExoPlayer, shows a media notification that keeps the
 * service in the foreground, and turns decoded audio into a spectrum for an optional visualizer.
 * onStartCommand reads new stream arguments from the intent bundle, releases any previous player
 * and calls startPlayer, which wires the player, the tee into the visualizer sink, ICY title
 * handling and the notification manager together. A main-looper Handler drives two one-second
 * tasks: one reports playback position to the single Listener, the other counts down a sleep timer
 * that releases the player at zero. Bound clients reach the instance through LocalBinder to set
 * the listener, visualizer and volume, and releasePlayer resets the title and reports Stopped.
 */
package com.mirefen.core.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gauravk.audiovisualizer.base.BaseVisualizer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.TeeAudioProcessor;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mirefen.core.App;
import com.mirefen.core.GlideApp;
import com.mirefen.core.R;
import com.mirefen.core.STFT;
import com.mirefen.core.VisualizerSink;
import com.mirefen.core.api.dto.MusicResponse;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.api.dto.Track;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract, so only a subclass can be instantiated as the running service.
 */
public abstract class PlayerService extends Service {

    private static final String TAG = "PlayerService";

    /**
     * Derived by getPlayerState from ExoPlayer's playWhenReady flag and playback state; Stopped
     * covers both a paused player and no player at all.
     */
    public enum State {
        Stopped,
        Buffering,
        Playing
    }

    /**
     * All methods default to no-ops, so an implementer overrides only what it needs; the service
     * holds one listener at a time, replaced through setListener.
     */
    public interface Listener {
        default void onMetadataChange(String meta) {
        }

        default void onPlaybackPositionChange(long position) {
        }

        default void onPlayerStateChange(State state) {
        }

        default void onPlayerError(String message) {
        }

        default void onTimeUntilStopChange(long secondsLeft) {
        }
    }

    /**
     * Passed to the notification manager, which hands it back in onNotificationPosted for
     * startForeground.
     */
    private final static int NOTIFICATION_ID = 1001;

    /**
     * Created in onCreate on the main looper; the timer and position tasks are posted here, so
     * they run on the main thread.
     */
    private Handler mHandler;
    private SimpleExoPlayer mExoPlayer;
    /**
     * Kept across releasePlayer, so a later start command without arguments restarts the same
     * stream.
     */
    private Uri mStreamUri;
    private String mServerTitle;
    private final IBinder mBinder = new LocalBinder();
    private Listener mListener;
    /**
     * Last ICY title shown as notification text; "" when there is none or after release.
     */
    private String mTrackMeta = "";
    private PlayerNotificationManager mPlayerNotificationManager;
    /**
     * Cover bitmap loaded by refreshBitmap; the notification receives it synchronously, and it is
     * null until a load finishes or after Glide clears it.
     */
    private Bitmap mLargeImage = null;
    /**
     * Last callback handed over by the notification manager, kept so a cover that arrives later
     * can still be pushed into the notification.
     */
    private PlayerNotificationManager.BitmapCallback mCallback;

    /**
     * Receives every decoded PCM buffer through the TeeAudioProcessor and turns it into a byte
     * spectrum for mVisualizer.
     */
    private final VisualizerSink mAudioSink = new VisualizerSink() {
        short[] mRaw;
        byte[] mSpectrum;
        int mSampleRateHz;

        STFT mSTFT;

        // Rebuilds the STFT only when the rate changes, so flush at 44100 followed by a metadata
        // event reporting 44100 keeps the same instance; a rate of 0 drops it, which makes
        // handleBuffer skip all work.
        public void regenerateSTFT(int sampleRateHz) {
            if (mSampleRateHz != sampleRateHz) {
                mSampleRateHz = sampleRateHz;
                if (sampleRateHz == 0) {
                    mSTFT = null;
                } else {
                    mSTFT = new STFT(sampleRateHz);
                }
            }
        }

        @Override
        public void flush(int sampleRateHz, int channelCount, int encoding) {
            regenerateSTFT(sampleRateHz);
        }

        @Override
        public void handleBuffer(ByteBuffer buffer) {
            if (mVisualizer != null) {
                if (mSTFT != null) {
                    // Treats the buffer as 16-bit samples, two bytes each, so 4096 remaining bytes
                    // give a 2048-element array that is reused while buffer sizes stay equal.
                    if (mRaw == null || mRaw.length != (buffer.remaining() / 2)) {
                        mRaw = new short[buffer.remaining() / 2];
                    }
                    // The short view has its own position, so reading from it leaves the original
                    // buffer's position where the tee expects it.
                    buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mRaw);
                    mSTFT.feedData(mRaw);
                    double[] fft = mSTFT.getSpectrumAmpDB();
                    // Only the first half of the amplitude array is kept; 1024 values give a
                    // 512-byte spectrum.
                    if (mSpectrum == null || mSpectrum.length != (fft.length / 2)) {
                        mSpectrum = new byte[fft.length / 2];
                    }
                    for (int i = 0; i < mSpectrum.length; i++) {
                        // A double-to-byte cast truncates to int and keeps the low eight bits, so
                        // 200.7 becomes -56 and -12.9 becomes -12.
                        mSpectrum[i] = (byte) fft[i];
                    }
                    mVisualizer.setRawAudioBytes(mSpectrum);
                }
            }
        }
    };

    /**
     * Set by a bound client; while null, handleBuffer does no spectrum work.
     */
    private BaseVisualizer mVisualizer;

    /**
     * Resets the countdown to the preference default and posts the first tick immediately, so the
     * first decrement happens right away rather than after a second.
     */
    public void startTimer() {
        mStopTimerStarted = true;
        mStopTimerSecondsLeft = App.Preferences.getDefaultTimer();
        mHandler.post(mTimerTask);
    }

    /**
     * Cancels pending ticks; the remaining count is left as is, but getTimeUntilStop reports the
     * default again once the flag is cleared.
     */
    public void stopTimer() {
        mHandler.removeCallbacks(mTimerTask);
        mStopTimerStarted = false;
    }

    /**
     * One tick per second: with a default of 3 the listener sees 2, then 1, then 0, and at 0 the
     * timer stops and the player is released without reposting.
     */
    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            if (mStopTimerStarted && mStopTimerSecondsLeft >= 0) {
                mStopTimerSecondsLeft--;
                if (mListener != null) {
                    mListener.onTimeUntilStopChange(mStopTimerSecondsLeft);
                }
                if (mStopTimerSecondsLeft == 0) {
                    stopTimer();
                    releasePlayer();
                    return;
                }
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Posted in startPlayer and removed in releasePlayer, so position updates flow only while a
     * player exists.
     */
    private final Runnable mMetaDataTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onPlaybackPositionChange(getPosition());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public PlayerService() {
    }

    private boolean mStopTimerStarted = false;
    private long mStopTimerSecondsLeft = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so timer ticks, position reports and service callbacks share
        // one thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Needs mStreamUri set, which onStartCommand checks before calling; every call builds a new
     * player, so any previous one must already be released.
     */
    private void startPlayer() {
        Log.i(TAG, "startPlayer()");

        // Position reporting starts before the player exists; getPosition returns 0 until
        // mExoPlayer is assigned.
        mHandler.post(mMetaDataTask);

        // The tee forwards every decoded buffer to mAudioSink, which feeds the visualizer. Audio
        // processing is otherwise left to the DefaultAudioSink.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this) {
            @Override
            protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
                return new DefaultAudioSink(AudioCapabilities.getCapabilities(context), new AudioProcessor[]{new TeeAudioProcessor(mAudioSink)});
            }
        };

        // The custom renderers factory is what routes decoded audio into mAudioSink.
        mExoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(new DefaultTrackSelector(this))
                .build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));

        Log.i(TAG, "Creating media source: " + mStreamUri.toString());

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mStreamUri);

        // playWhenReady is not set here, so sound starts only when a start command carries the
        // play action.
        mExoPlayer.prepare(mediaSource, false, false);
        mExoPlayer.setVolume(App.Preferences.getDefaultVolume());
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Ignores events that arrive after releasePlayer has cleared the field.
                if (mExoPlayer == null) {
                    return;
                }
                State state = getPlayerState(playWhenReady, playbackState);
                if (mListener != null) {
                    mListener.onPlayerStateChange(state);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (mListener != null) {
                    // Releasing first means the listener receives empty metadata, position 0 and
                    // Stopped before the error message.
                    releasePlayer();
                    mListener.onPlayerError(error.getLocalizedMessage());
                }
            }
        });
        // Resyncs the STFT with the current format's sample rate on each metadata event, then
        // handles the first entry only if it is an ICY block.
        mExoPlayer.addMetadataOutput(metadata -> {
            Format format = mExoPlayer.getAudioFormat();
            if (format != null) {
                mAudioSink.regenerateSTFT(format.sampleRate);
            }
            if (metadata.length() > 0) {
                Metadata.Entry entry = metadata.get(0);
                if (entry instanceof IcyInfo) {
                    IcyInfo icyInfo = (IcyInfo) entry;
                    // Alternates on repeats: title "A" sets "A", a second "A" sets "", and a null
                    // title also gives "".
                    if (icyInfo.title != null && !icyInfo.title.equals(mTrackMeta)) {
                        mTrackMeta = icyInfo.title;
                    } else {
                        mTrackMeta = "";
                    }
                    if (mListener != null) {
                        mListener.onMetadataChange(mTrackMeta);
                        // The cover is refreshed only while a listener is attached.
                        refreshBitmap();
                    }
                    // Makes the notification query title, text and icon again so the new title
                    // appears.
                    mPlayerNotificationManager.invalidate();
                }
            }
        });

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .build();

        // The true flag lets ExoPlayer manage audio focus for media playback.
        mExoPlayer.setAudioAttributes(attributes, true);

        // The application id doubles as the notification channel id.
        mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this,
                App.getInstance().getApplicationId(),
                R.string.channel_name,
                R.string.channel_description,
                NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return mServerTitle;
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Each time the notification is rebuilt, the custom layout's title,
                        // subtitle, cover and play/stop icon are refreshed from current service
                        // state.
                        mPlayerNotificationManager.getNotificationLayout()
                                .setTextViewText(
                                        R.id.notification_title,
                                        mServerTitle);
                        mPlayerNotificationManager.getNotificationLayout()
                                .setTextViewText(
                                        R.id.notification_subtitle,
                                        mTrackMeta);
                        mPlayerNotificationManager.getNotificationLayout()
                                .setImageViewBitmap(
                                        R.id.notification_cover,
                                        mLargeImage);
                        mPlayerNotificationManager.getNotificationLayout()
                                .setImageViewResource(
                                        R.id.notification_playpause,
                                        getPlayerState() == State.Playing ?
                                                R.drawable.ic_baseline_stop_24 :
                                                R.drawable.ic_baseline_play_arrow_24);
                        Intent notificationIntent = new Intent(PlayerService.this, App.getInstance().getMainActivityClass());
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent that
                        // opens the main activity.
                        return PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        return mTrackMeta;
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // Stores the callback for a later refreshBitmap result and returns
                        // whatever cover is available now, possibly null.
                        mCallback = callback;
                        return mLargeImage;
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Holding the service in the foreground for as long as the player notification is
                // shown.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Passing true also removes the notification.
                stopForeground(true);
            }
        });

        // Detached again in releasePlayer before the player is released.
        mPlayerNotificationManager.setPlayer(mExoPlayer);

        mPlayerNotificationManager.setUseNavigationActions(false);
        // Zero increments together with disabled navigation and stop actions leave play/pause as
        // the only control, plus a chronometer.
        mPlayerNotificationManager.setFastForwardIncrementMs(0);
        mPlayerNotificationManager.setRewindIncrementMs(0);
        mPlayerNotificationManager.setUseChronometer(true);
        mPlayerNotificationManager.setUseStopAction(false);
        mPlayerNotificationManager.setColorized(true);
        mPlayerNotificationManager.setColor(ContextCompat.getColor(this, R.color.bg_color));
    }

    /**
     * Fetches the server's play history, uses the first track's image URL if present, otherwise
     * the server logo, and loads it through Glide into a target that stores the bitmap and
     * forwards it to mCallback; with no server or no history URL nothing is requested and the
     * previous cover stays.
     */
    private void refreshBitmap() {
        Server server = App.getInstance().getServer();
        if (server != null && !TextUtils.isEmpty(server.getHistoryUrl())) {
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mLargeImage = resource;
                    if (mCallback != null) {
                        mCallback.onBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Drops the reference when Glide clears the target.
                    mLargeImage = null;
                }
            };

            Callback<MusicResponse> callback = new Callback<MusicResponse>() {
                @Override
                public void onResponse(Call<MusicResponse> call, Response<MusicResponse> response) {
                    // A null body, an empty result list or a track without an image all fall back
                    // to the logo, as does a network failure.
                    if (response.body() != null && response.body().getResult().size() > 0) {
                        Track track = response.body().getResult().get(0);
                        if (!TextUtils.isEmpty(track.getImageUrl())) {
                            GlideApp.with(getApplicationContext())
                                    .asBitmap()
                                    .load(track.getImageUrl())
                                    .into(target);
                        } else {
                            GlideApp.with(getApplicationContext())
                                    .asBitmap()
                                    .load(server.getLogoUrl())
                                    .into(target);
                        }
                    } else {
                        GlideApp.with(getApplicationContext())
                                .asBitmap()
                                .load(server.getLogoUrl())
                                .into(target);
                    }
                }

                @Override
                public void onFailure(Call<MusicResponse> call, Throwable t) {
                    GlideApp.with(getApplicationContext())
                            .asBitmap()
                            .load(server.getLogoUrl())
                            .into(target);
                }
            };

            server.getApi()
                    .getHistory(server.getHistoryUrl())
                    .enqueue(callback);
        }
    }

    /**
     * Safe to repeat: once the player is gone, a call only removes the position task. Title and
     * stream URI are kept, and the sleep timer is left running.
     */
    public void releasePlayer() {
        Log.i(TAG, "releasePlayer()");
        mHandler.removeCallbacks(mMetaDataTask);
        if (mExoPlayer != null) {
            // Detaching first keeps the notification from using a released player.
            mPlayerNotificationManager.setPlayer(null);
            mExoPlayer.release();
            mExoPlayer = null;
            mTrackMeta = "";
            if (mListener != null) {
                mListener.onMetadataChange("");
                mListener.onPlaybackPositionChange(0L);
                mListener.onPlayerStateChange(State.Stopped);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A bundle under ARGS replaces the stream: the old player is released and the title (default
     * "") and URI are taken from it; a player is then started if none exists, and a play or pause
     * action, matched ignoring case, toggles playWhenReady. A null intent, as on a sticky restart,
     * changes nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        String action;
        if (intent != null) {
            Bundle args = intent.getBundleExtra(App.Constants.ARGS);
            if (args != null) {
                Log.i(TAG, "onStartCommand: new arguments");
                releasePlayer();
                mServerTitle = args.getString(App.Constants.ARG_SERVER_TITLE, "");
                mStreamUri = Uri.parse(args.getString(App.Constants.ARG_STREAM_URL));
            }
            if (mExoPlayer == null && mStreamUri != null) {
                startPlayer();
            }
            action = intent.getAction();

            if (mExoPlayer != null) {
                Log.i(TAG, String.valueOf(action));
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(PlayerNotificationManager.ACTION_PLAY)) {
                    mExoPlayer.setPlayWhenReady(true);
                }
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(PlayerNotificationManager.ACTION_PAUSE)) {
                    mExoPlayer.setPlayWhenReady(false);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the timer first ensures no tick runs against a released player.
        stopTimer();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Pushes the current title, position and state at once so a newly bound listener starts in
     * sync; null simply detaches.
     */
    public void setListener(Listener listener) {
        Log.i(TAG, "setListener: " + listener);
        mListener = listener;
        if (listener != null) {
            mListener.onMetadataChange(getTrackMeta());
            mListener.onPlaybackPositionChange(getPosition());
            mListener.onPlayerStateChange(getPlayerState());
        }
    }

    public String getTrackMeta() {
        return mTrackMeta;
    }

    public long getPosition() {
        // Position in milliseconds, or 0 when no player exists.
        return mExoPlayer == null ? 0 : mExoPlayer.getCurrentPosition();
    }

    /**
     * playWhenReady with STATE_READY gives Playing, playWhenReady with any other state gives
     * Buffering, and no playWhenReady gives Stopped.
     */
    private State getPlayerState(boolean playWhenReady, int playbackState) {
        if (playWhenReady) {
            return playbackState == Player.STATE_READY ? State.Playing : State.Buffering;
        }
        return State.Stopped;
    }

    public State getPlayerState() {
        return mExoPlayer == null ? State.Stopped : getPlayerState(mExoPlayer.getPlayWhenReady(), mExoPlayer.getPlaybackState());
    }

    /**
     * Ignored without a player; each new player starts at the preference default volume.
     */
    public void setVolume(float value) {
        if (mExoPlayer != null) {
            mExoPlayer.setVolume(value);
        }
    }

    public boolean isStopTimerStarted() {
        return mStopTimerStarted;
    }

    public long getTimeUntilStop() {
        // Reports the configured default whenever the countdown is not running.
        return mStopTimerStarted ? mStopTimerSecondsLeft : App.Preferences.getDefaultTimer();
    }

    public void setVisualizer(BaseVisualizer visualizer) {
        mVisualizer = visualizer;
    }

    /**
     * For in-process binding: hands bound clients the service instance itself.
     */
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }
}
