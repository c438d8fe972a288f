/*
 * Chainable wrapper over an OkHttp form builder.
 */
package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Form fields of a request.
 */
public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public HttpBody add(String key, Object value) {
        // String.valueOf sends a null value as the text "null".
        builder.add(key, String.valueOf(value));
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
