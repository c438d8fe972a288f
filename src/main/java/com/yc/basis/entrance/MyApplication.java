package com.yc.basis.entrance;

import android.app.Application;

/**
 * Entry of the basis library: keeps the application context for Toaster, SPUtils and BasisInfo.
 */
public class MyApplication {
    public static Application context;

    public static void init(Application application) {
        context = application;
    }
}
