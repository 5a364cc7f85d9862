package com.netease.nimlib.log;

import android.util.Log;

/**
 * The SDK's log: writes a message under its tag to Android's log.
 */
public class NimLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
