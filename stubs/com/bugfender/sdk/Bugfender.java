// Stand-in for the Bugfender remote logging SDK (the one served version lacks
// enableCrashReporting and sendCrash): every report is written to the Android log under the tag
// "Bugfender" instead of being sent to the service.
package com.bugfender.sdk;

import android.content.Context;
import android.util.Log;

public final class Bugfender {
    public static final String TAG = "Bugfender";
    private static String appKey;

    private Bugfender() {}

    public static synchronized void init(Context context, String key, boolean debug) {
        appKey = key;
        Log.i(TAG, "init " + context.getPackageName() + (debug ? " (debug)" : ""));
    }

    /**
     * Reports every uncaught exception as a crash, then hands it on to the handler that was there.
     */
    public static synchronized void enableCrashReporting() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            sendCrash(String.valueOf(e.getMessage()), Log.getStackTraceString(e));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static void sendIssue(String title, String text) {
        Log.w(TAG, "issue: " + title + ": " + text);
    }

    public static void sendCrash(String title, String text) {
        Log.e(TAG, "crash: " + title + ": " + text);
    }
}
