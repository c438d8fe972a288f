/*
 * Sets up the process on start: keeps itself in a static field, initializes the base library, sets
 * the three agreement page URLs, then turns logging off.
 */
package com.yc.healthcare;

import android.app.Application;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.MyLog;

public class MyApp extends Application {
    public static Application context;

    @Override
    public void onCreate() {
        super.onCreate();

        context=this;
        MyApplication.init(this);

        BasisInfo.xyUrl="https://app.example/agreement/user.html";
        BasisInfo.zcUrl="https://app.example/agreement/privacy.html";
        BasisInfo.hyxyUrl="https://app.example/agreement/vip.html";

        MyLog.close();
    }
}
