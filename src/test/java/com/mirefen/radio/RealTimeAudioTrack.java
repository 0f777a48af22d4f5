package com.mirefen.radio;

import android.media.AudioTrack;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An AudioTrack that plays in (Robolectric's) real time and takes no more than its buffer holds,
 * as a device's does: Robolectric's own takes everything and counts it as played at once, which
 * leaves ExoPlayer buffering a live stream.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack mTrack;
    /**
     * Frames counted as played up to the last pause or stop.
     */
    private long mPlayedFrames;
    /**
     * Uptime in milliseconds when playing began, or -1 while not playing.
     */
    private long mPlayingSince = -1;

    @Implementation
    @Override
    protected void play() {
        super.play();
        mPlayingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        mPlayedFrames = played();
        mPlayingSince = -1;
    }

    @Implementation
    protected void native_stop() {
        // A stop keeps the played count, as a pause does; only a flush clears it.
        native_pause();
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        mPlayedFrames = 0;
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        int frameSize = mTrack.getFormat().getFrameSizeInBytes();
        // Free space is the buffer size minus the frames written but not yet played. For example,
        // 4096 frames of buffer with 5000 written and 2000 played leaves 1096 free. It can go
        // negative, which then accepts nothing.
        long free = native_get_buffer_size_frames() - (super.getPlaybackHeadPosition() - played());
        return super.native_write_native_bytes(data, position, (int) Math.min(size, Math.max(0, free) * frameSize), format, blocking);
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        // The head never runs ahead of real-time playing, nor past what was written.
        return (int) Math.min(super.getPlaybackHeadPosition(), played());
    }

    private long played() {
        // At 44100 Hz, 500 ms of playing adds 22050 frames. Robolectric's uptime advances as the
        // looper is idled, not with the wall clock.
        return mPlayedFrames + (mPlayingSince < 0 ? 0 : (SystemClock.uptimeMillis() - mPlayingSince) * mTrack.getSampleRate() / 1000);
    }
}
