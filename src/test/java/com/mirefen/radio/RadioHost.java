package com.mirefen.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mirefen.core.App;
import com.mirefen.core.GlideApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: binds the activity to the real player
 * service, delivers the intents the app starts the service with, and runs the main looper.
 */
public class RadioHost {
    public final ServiceController<RadioPlayerService> service;
    public ActivityController<RadioActivity> controller;
    public RadioActivity activity;

    public RadioHost() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RadioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioPlayerService.class), service.get().onBind(null));
    }

    /** Starts the main activity and waits for the server list; false when none came. */
    public boolean launch() {
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        activity = controller.get();
        return waitFor(() -> App.getInstance().getServerList() != null, 10_000);
    }

    /** Runs the app until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.get().onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public void close() {
        service.destroy();
        GlideApp.tearDown();
    }
}
