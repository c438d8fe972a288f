/*
 * Outcome of an HttpCommon call: the parsed value, or an error message.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object data);

    void error(String msg);
}
