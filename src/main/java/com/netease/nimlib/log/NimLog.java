package com.netease.nimlib.log;

import android.util.Log;

/**
 * The SDK's log: writes a message under its tag to Android's log.
 */
public class b_2 {

    public static void f(String tag, String message) {
        Log.e(tag, message);
    }
}
