package com.yc.basis.utils;

import android.util.Log;

public class MyLog {
    private static boolean open = true;

    /**
     * Turns logging off for the rest of the process.
     */
    public static void close() {
        open = false;
    }

    public static void e(String msg) {
        if (open) Log.e("MyLog", msg);
    }
}
