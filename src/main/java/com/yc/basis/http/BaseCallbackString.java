package com.yc.basis.http;

import org.json.JSONException;

/**
 * Answer of OkhttpManager.post on the main thread: success with the whole body when the server's
 * code is 1, failure with its code and message otherwise.
 */
public interface BaseCallbackString {
    void success(String s) throws JSONException;

    void failure(String code, String msg);
}
