package com.yc.basis.qq;

import android.app.Activity;

import com.yc.basis.utils.Toaster;

/**
 * Stand-in for QQ sign-in: the QQ SDK is not served, so this only tells the user that QQ login is
 * not available here. It signs nobody in.
 */
public class QqUtils {
    private static final QqUtils INSTANCE = new QqUtils();

    public static QqUtils getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Toaster.toast("QQ登录暂不可用");
    }
}
