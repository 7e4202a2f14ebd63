package com.dalrolor.dalrolor.newplugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Calls Java as Unity does: from Unity's own thread, which is not Android's main thread; then runs what the
 * call posted to the main looper. What the call throws reaches the test (wrapped), as it reaches Unity.
 */
final class UnityThread {

    private UnityThread() {
    }

    static <T> T onUnity(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "UnityMain").start();
        try {
            // The main looper only runs after this returns, so a call that waits on the main
            // thread blocks until the timeout.
            return task.get(10, TimeUnit.SECONDS);
        } finally {
            // In finally so that what the call posted to the main looper still runs when the call
            // throws or the ten-second wait times out.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void onUnity(Runnable call) throws Exception {
        onUnity(Executors.callable(call));
    }
}
