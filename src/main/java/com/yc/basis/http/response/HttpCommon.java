/*
 * Account calls built on one helper. post sends a form to BasisInfo.ip plus a path, passes the
 * answer's info object to an Info reader, and gives the reader's result to the listener. The login
 * readers store token and user, post LoginEventEntity("1") and return the stored user. Failures
 * are toasted before they are forwarded.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls. A login stores token and user and posts LoginEventEntity("1"); errors are toasted
 * and forwarded.
 */
public class HttpCommon {

    interface Info {
        Object read(JSONObject info) throws JSONException;
    }

    static void post(String path, HttpBody body, BaseHttpListener listener, Info info) {
        OkhttpManager.getInstance().post(BasisInfo.ip + path, body.build(), new BaseCallbackString() {
            @Override
            public void success(String s) throws JSONException {
                JSONObject json = new JSONObject(s).optJSONObject("info");
                // A missing info becomes an empty object, so a reader that needs a key throws
                // JSONException; OkhttpManager turns that into failure "-2", and it reaches this
                // listener's error.
                listener.success(info.read(json == null ? new JSONObject() : json));
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    public static void sms(String phone, BaseHttpListener listener) {
        post("sms", new HttpBody().add("phone", phone), listener, info -> info);
    }

    public static void mobileLogin(String phone, String code, BaseHttpListener listener) {
        post("login/mobile", new HttpBody().add("phone", phone).add("code", code), listener, HttpCommon::login);
    }

    public static void passwordLogin(String account, String password, BaseHttpListener listener) {
        post("login/password", new HttpBody().add("account", account).add("password", password), listener, HttpCommon::login);
    }

    /**
     * Fetches the logged-in user again and stores it.
     */
    public static void getUserInfo(BaseHttpListener listener) {
        // Sends the stored token; the reader overwrites the stored user and then returns
        // SPUtils.getUser().
        post("user/info", new HttpBody().add("token", SPUtils.getToken()), listener, info -> {
            SPUtils.setUser(info.getJSONObject("user").toString());
            return SPUtils.getUser();
        });
    }

    private static Object login(JSONObject info) throws JSONException {
        // The login is stored before the event is posted, so subscribers run only after it is in
        // SPUtils.
        SPUtils.setLogin(info.getString("token"), info.getJSONObject("user").toString());
        EventBus.getDefault().post(new LoginEventEntity("1"));
        return SPUtils.getUser();
    }
}
