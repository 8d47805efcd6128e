// Stand-in for the logging library com.apkfuns.logutils.LogUtils: writes to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
