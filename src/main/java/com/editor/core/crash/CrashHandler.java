package com.editor.core.crash;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen that installed the handler, then hands it on to the
 * default handler that was there before the first CrashHandler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        screen = context.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When a CrashHandler is already installed, this one hands on to that handler's previous
        // one. Installing it on many screens therefore logs a crash only once.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Logged first, then handed on; with no earlier handler, it is only logged.
        Log.e("CrashHandler", "Uncaught exception in " + screen + " on " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
