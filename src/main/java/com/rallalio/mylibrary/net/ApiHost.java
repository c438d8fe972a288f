package com.rallalio.mylibrary.net;

import okhttp3.HttpUrl;

/**
 * The setting api.host (a system property such as http://127.0.0.1:8080) replaces the scheme, host
 * and port of the app's base addresses; unset, they stay as given.
 */
public class ApiHost {
    public static String apply(String url) {
        String host = System.getProperty("api.host");
        if (host == null || host.isEmpty()) return url;
        HttpUrl to = HttpUrl.get(host);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
