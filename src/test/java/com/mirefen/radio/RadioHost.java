package com.mirefen.radio;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.mirefen.core.App;
import com.mirefen.core.GlideApp;
import com.mirefen.core.services.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import stubserver.RadioServer;

/**
 * Plays Android's part for the app under Robolectric: binds the activity to the real player
 * service, delivers the intents the app starts the service with, and runs the main looper; with
 * a data file, it also runs the stand-in radio server for the test.
 */
public class RadioHost {
    public final ServiceController<RadioPlayerService> service;
    public ActivityController<RadioActivity> controller;
    public RadioActivity activity;
    private final RadioServer mServer;

    public RadioHost(String dataFile) throws IOException {
        // As on Android, where Retrofit (2.9 checks this name) calls back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // The progress ring's endless animation would keep the looper busy: animations end at once.
        ValueAnimator.setDurationScale(0);
        // With a null file no server starts here. One started apart, or a test's own server on the
        // default port, must answer instead.
        mServer = dataFile == null ? null : new RadioServer(RadioServer.DEFAULT_PORT, dataFile);
        if (mServer != null) {
            mServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The service is created before binding because its binder comes from onBind. Registering
        // that binder makes the activity's bindService get this very instance, so the host and the
        // app share one service.
        service = Robolectric.buildService(RadioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioPlayerService.class), service.get().onBind(null));
    }

    /** Starts the main activity and waits for the server list; false when none came. */
    public boolean launch() {
        return launch(20_000);
    }

    public boolean launch(long millis) {
        // setup runs the activity through create, start and resume, so its first requests are
        // already under way on return.
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        activity = controller.get();
        return waitFor(() -> App.getInstance().getServerList() != null, millis);
    }

    /** Runs the app until the condition holds or 20 s have passed. */
    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20_000);
    }

    public boolean waitFor(BooleanSupplier condition, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // Each pass first delivers started services and then checks the condition. A condition
        // already true returns without running the looper at all.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Robolectric only records startService calls, so each recorded intent is handed to
            // the service here. Without this the app's commands would never reach it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.get().onStartCommand(intent, 0, 1);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            // Idling advances the main looper's clock by 10 ms. The real 5 ms sleep lets network
            // threads answer between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String text(int id) {
        TextView view = view(id);
        return view == null ? null : view.getText().toString();
    }

    public PlayerService player() {
        return service.get();
    }

    /** The service's ExoPlayer, which it keeps to itself. */
    public SimpleExoPlayer exoPlayer() {
        // Read by reflection, so renaming the service's field breaks this only at run time.
        return ReflectionHelpers.getField(service.get(), "mExoPlayer");
    }

    /** Hands the player an ICY title, as the stream's metadata would. */
    public void title(String title) {
        // Reaches ExoPlayer's registered metadata listeners by field name, so it is tied to that
        // field of the ExoPlayer version in use.
        Collection<MetadataOutput> outputs = ReflectionHelpers.getField(exoPlayer(), "metadataOutputs");
        // Raw bytes are empty and the URL is null: only the title is set.
        outputs.forEach(output -> output.onMetadata(new Metadata(new IcyInfo(new byte[0], title, null))));
    }

    public void close() throws IOException {
        if (mServer != null) {
            mServer.stop();
        }
        // Without running the looper: what the player posted before its release stays unrun.
        service.get().onDestroy();
        // Glide keeps its instance across tests; without the teardown the next test's app would
        // meet the old one.
        GlideApp.tearDown();
    }
}
