/*
 * Starts WeChat sign-in. It creates the SDK handle with the app id from BasisInfo and, only if
 * WeChat is installed, registers the app and sends an auth request for user info with the state
 * login. Otherwise it shows a toast and returns.
 */
package com.yc.healthcare.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.Toaster;

public class WeChatPay {

    /**
     * Sends WeChat's sign-in request; without WeChat on the device the user is told so.
     */
    public static void weChatLogin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BasisInfo.getWxId(), true);
        if (!api.isWXAppInstalled()) {
            Toaster.toast("请先安装微信");
            return;
        }
        api.registerApp(BasisInfo.getWxId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
