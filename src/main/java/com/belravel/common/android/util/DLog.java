/*
 * Routes app logging through one place: every public method funnels into log, which picks the tag,
 * appends any stack trace and writes the line at the given priority. LOGGING and TAG are public
 * static fields that callers may change at any time, and every later call reads the current
 * values.
 */
package com.belravel.common.android.util;

import android.util.Log;

/**
 * Debug logging front for android.util.Log. Verbose, debug and info lines are written only while
 * LOGGING is on; warnings and errors are always written. Calls without a tag use TAG. Where the
 * Android log is not available (plain JVM tests) lines go to standard error.
 */
public class DLog {
    public static boolean LOGGING = true;
    public static String TAG = "YinzCam";

    /**
     * Falls back from the given tag to TAG and then to a fixed default, so a null or empty tag at
     * either level still yields a usable tag.
     */
    private static String tag(String tag) {
        return (tag == null || tag.length() == 0) ? (TAG == null || TAG.length() == 0 ? "YinzCam" : TAG) : tag;
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        // A null message prints as "null". A throwable adds a line break and its full stack trace
        // after the message.
        String line = (msg == null ? "null" : msg) + (t != null ? "\n" + Log.getStackTraceString(t) : "");
        try {
            Log.println(priority, tag(tag), line);
        } catch (Throwable noAndroidLog) {
            System.err.println(tag(tag) + ": " + line);
        }
    }

    public static void v(String msg) {
        if (LOGGING) log(Log.VERBOSE, null, msg, null);
    }

    public static void v(String tag, String msg) {
        if (LOGGING) log(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable t) {
        if (LOGGING) log(Log.VERBOSE, tag, msg, t);
    }

    public static void d(String msg) {
        if (LOGGING) log(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, String msg) {
        if (LOGGING) log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (LOGGING) log(Log.DEBUG, tag, msg, t);
    }

    public static void i(String msg) {
        if (LOGGING) log(Log.INFO, null, msg, null);
    }

    public static void i(String tag, String msg) {
        if (LOGGING) log(Log.INFO, tag, msg, null);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String msg, Throwable t) {
        log(Log.WARN, null, msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String msg, Throwable t) {
        log(Log.ERROR, null, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }
}
