package com.yc.healthcare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;
import okhttp3.OkHttpClient;

/**
 * Runs the API stand-in for the tests and points the app at it with the setting api.host.
 */
public final class TestSupport {
    public static final ApiStub API = start();
    public static final String DEAD_HOST = "http://127.0.0.1:1";

    private static ApiStub start() {
        ApiStub api = ApiStub.start(0);
        System.setProperty("api.host", api.url());
        return api;
    }

    /**
     * Runs the main looper, where answers arrive, until the condition holds.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits until the app's form requests have all answered and their answers have run.
     */
    public static void settle() {
        until(() -> {
            try {
                Field client = OkhttpManager.class.getDeclaredField("client");
                client.setAccessible(true);
                return ((OkHttpClient) client.get(OkhttpManager.getInstance())).dispatcher().runningCallsCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stored login that never reaches the server, for screens that only ask isLogin and isVip.
     */
    public static void localLogin(boolean vip) {
        SPUtils.setLogin("local", "{\"name\":\"本地\",\"vip\":" + vip + "}");
    }

    /**
     * Logs a new phone user in through the app's SMS login calls.
     */
    public static void phoneLogin(String phone) {
        BaseHttpListener none = new BaseHttpListener() {
            @Override
            public void success(Object data) {
            }

            @Override
            public void error(String msg) {
            }
        };
        HttpCommon.sms(phone, none);
        until(() -> API.lastSms(phone) != null);
        HttpCommon.mobileLogin(phone, API.lastSms(phone), none);
        until(SPUtils::isLogin);
    }

    public static void withHost(String host, Runnable run) {
        System.setProperty("api.host", host);
        try {
            run.run();
        } finally {
            System.setProperty("api.host", API.url());
        }
    }
}
