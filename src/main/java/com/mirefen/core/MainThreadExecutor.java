/*
 * Posts each command to a Handler bound to the main looper. execute returns at once and the
 * command runs later on the UI thread.
 */
package com.mirefen.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each command on the main looper.
 */
public class MainThreadExecutor implements Executor {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }
}
