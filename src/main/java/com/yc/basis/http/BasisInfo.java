/*
 * Static addresses shared by the library. ip is fixed when the class loads, the agreement links
 * and WeChat id keep whatever the app assigns, and each start method opens its link with an
 * ACTION_VIEW intent.
 */
package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.rallalio.mylibrary.BuildConfig;
import com.yc.basis.entrance.MyApplication;

/**
 * Addresses the app sets: the basis calls' base address, the agreement pages and WeChat's app id.
 */
public class BasisInfo {
    public static final String ip = BuildConfig.API_HOST + "/basis/";
    public static String xyUrl;
    public static String zcUrl;
    public static String hyxyUrl;
    public static String wxId = "";

    public static String getWxId() {
        return wxId;
    }

    public static void startXY() {
        open(xyUrl);
    }

    public static void startZC() {
        open(zcUrl);
    }

    public static void startHYXY() {
        open(hyxyUrl);
    }

    private static void open(String url) {
        // The Application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        MyApplication.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
