/*
 * Sets app_id and build_type headers from BuildConfig on each request that passes through;
 * header() replaces any earlier value of the same name instead of adding a second one.
 */
package com.rallalio.mylibrary.net.intercepter;

import com.rallalio.mylibrary.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's id and build type to every request.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("app_id", String.valueOf(BuildConfig.APP_ID))
                .header("build_type", BuildConfig.BUILD_TYPE)
                .build());
    }
}
