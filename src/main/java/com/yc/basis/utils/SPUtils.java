/*
 * Keeps login state in the private preferences file "basis" of the application context, so
 * MyApplication.context must be set before any call. A non-empty token alone means logged in. The
 * user is stored as JSON beside the token and parsed again with Gson on each read, and isVip also
 * needs that user's vip flag. setLogin writes both keys in one edit and logout removes both. apply
 * makes a change visible to later reads at once.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

/**
 * Stored login state: the token, the user as JSON, and the agreement and ad flags.
 */
public class SPUtils {
    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    public static boolean isVip() {
        return isLogin() && getUser().vip;
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    /**
     * The stored user, or an empty one when nobody is logged in.
     */
    public static User getUser() {
        User user = new Gson().fromJson(sp().getString("user", "{}"), User.class);
        // Gson returns null for an empty stored string, and the fallback keeps callers from
        // getting a null user.
        return user == null ? new User() : user;
    }

    public static void setLogin(String token, String userJson) {
        sp().edit().putString("token", token).putString("user", userJson).apply();
    }

    public static void setUser(String userJson) {
        sp().edit().putString("user", userJson).apply();
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }
}
