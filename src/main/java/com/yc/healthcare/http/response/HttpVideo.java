/*
 * Asks the server for an audio file's address. It posts the file name as the field name to
 * Url.music and, on success, passes info.url from the reply to the listener. On failure the
 * server's message is shown as a toast and also handed to listener.error.
 */
package com.yc.healthcare.http.response;

import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.Toaster;
import com.yc.healthcare.http.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVideo {

    /**
     * @Description: 音频地址，success 得到该文件的 URL
     */
    public static void loadOne(String fileName, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("name", fileName);
        OkhttpManager.getInstance().post(Url.music, body.build(), new BaseCallbackString() {
            @Override
            public void success(String s) throws JSONException {
                // A reply without info or url throws JSONException here, and the listener is not
                // called.
                listener.success(new JSONObject(s).getJSONObject("info").getString("url"));
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }
}
