/*
 * Starts payment for a created order by dispatching on the launch type the server returned: WeChat
 * in-app pay, WeChat mini program, Alipay SDK, Alipay scheme with an H5 fallback, or a generic
 * open link. Each path checks its own parameters, then reports through Callback: onError for bad
 * data or a failed launch, onLaunched with the order number once the request was handed off,
 * onCancelled only from the Alipay SDK path. onLaunched means the hand-off worked, not that
 * payment completed. The Alipay SDK path reports later on the main thread; the others report
 * synchronously.
 */
package com.yc.healthcare.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.rallalio.mylibrary.bean.v2.OrderCreateResponse;

import java.util.Map;

public class PayLauncher {
    public interface Callback {
        void onLaunched(String orderNo);
        void onCancelled();
        void onError(String message);
    }

    private final Activity activity;
    private final IWXAPI wxApi;
    /**
     * Brings the Alipay result back from its worker thread so callbacks run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PayLauncher(Activity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    public void launch(OrderCreateResponse response, Callback callback) {
        if (response == null || response.getParams() == null) {
            callback.onError("下单失败，请重试");
            return;
        }
        OrderCreateResponse.Params params = response.getParams();
        String type = params.getLaunch_type();
        // An empty type gets the same upgrade prompt as an unknown one in the default branch, so a
        // type this build does not handle ends in onError instead of silence.
        if (TextUtils.isEmpty(type)) {
            callback.onError("不支持的支付方式，请升级到最新版本");
            return;
        }
        switch (type) {
            case "wx_app_pay":
                launchWxAppPay(response, params, callback);
                break;
            case "alipay_sdk":
                launchAlipay(response, params, callback);
                break;
            case "wx_openlink":
                launchOpenLink(response, params, callback);
                break;
            case "alipay_scheme":
                launchAlipayScheme(response, params, callback);
                break;
            case "wx_miniprogram":
                launchMiniProgram(response, params, callback);
                break;
            default:
                callback.onError("不支持的支付方式，请升级到最新版本");
                break;
        }
    }

    private void launchWxAppPay(OrderCreateResponse response, OrderCreateResponse.Params params, Callback callback) {
        // A null wxApi is reported the same way as a missing WeChat app.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            callback.onError("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = params.getAppid();
        req.partnerId = params.getPartnerid();
        req.prepayId = params.getPrepayid();
        req.packageValue = params.getPackageValue();
        req.nonceStr = params.getNoncestr();
        req.timeStamp = params.getTimestamp();
        req.sign = params.getSign();
        // All seven fields must be present; one empty value, such as an empty sign, aborts with
        // the order-failed error before anything is sent.
        if (TextUtils.isEmpty(req.appId)
                || TextUtils.isEmpty(req.partnerId)
                || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue)
                || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp)
                || TextUtils.isEmpty(req.sign)) {
            callback.onError("下单失败，请重试");
            return;
        }
        // The return value only covers handing the request to WeChat; this class never receives
        // the payment outcome.
        boolean ok = wxApi.sendReq(req);
        if (!ok) {
            callback.onError("唤起微信支付失败");
            return;
        }
        callback.onLaunched(response.getOrder_no());
    }

    private void launchMiniProgram(OrderCreateResponse response, OrderCreateResponse.Params params, Callback callback) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            callback.onError("请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = params.getMini_program_id();
        req.path = params.getMini_program_path();
        // 0：正式版小程序
        req.miniprogramType = 0;
        boolean ok = wxApi.sendReq(req);
        if (!ok) {
            callback.onError("唤起微信失败");
            return;
        }
        callback.onLaunched(response.getOrder_no());
    }

    private void launchAlipay(OrderCreateResponse response, OrderCreateResponse.Params params, Callback callback) {
        String orderString = params.getOrder_string();
        if (TextUtils.isEmpty(orderString)) {
            callback.onError("下单失败，请重试");
            return;
        }
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and its result
        // is posted back through main.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderString, true);
            // A null map leaves status null, which is not the cancel code, so it counts as
            // launched. Example: resultStatus "6001" calls onCancelled; any other code or null
            // calls onLaunched.
            String status = result == null ? null : result.get("resultStatus");
            main.post(() -> {
                if (ALIPAY_RESULT_CANCEL.equals(status)) {
                    callback.onCancelled();
                    return;
                }
                // 除取消外的结果都视为已发起
                callback.onLaunched(response.getOrder_no());
            });
        }).start();
    }

    private void launchAlipayScheme(OrderCreateResponse response, OrderCreateResponse.Params params, Callback callback) {
        String scheme = params.getAlipay_scheme();
        String h5Url = params.getAlipay_h5_url();
        // Fails only when both are empty. Example: an empty scheme with a set H5 URL opens the H5
        // URL directly; a scheme nothing can open falls through to the H5 URL.
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(h5Url)) {
            callback.onError("下单失败，请重试");
            return;
        }
        if (!TextUtils.isEmpty(scheme) && openUri(scheme)) {
            callback.onLaunched(response.getOrder_no());
            return;
        }
        if (!TextUtils.isEmpty(h5Url) && openUri(h5Url)) {
            callback.onLaunched(response.getOrder_no());
            return;
        }
        callback.onError("唤起支付宝失败，请确认已安装支付宝");
    }

    /**
     * Returns false instead of throwing when startActivity fails, for example with
     * ActivityNotFoundException, which lets the caller try its next option.
     */
    private boolean openUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void launchOpenLink(OrderCreateResponse response, OrderCreateResponse.Params params, Callback callback) {
        String link = params.getOpen_link();
        if (TextUtils.isEmpty(link)) {
            callback.onError("下单失败，请重试");
            return;
        }
        // Unlike the scheme path there is no fallback; a failed start goes straight to onError.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            activity.startActivity(intent);
            callback.onLaunched(response.getOrder_no());
        } catch (Exception e) {
            callback.onError("唤起支付失败，请确认已安装微信");
        }
    }

    private static final String ALIPAY_RESULT_OK = "9000";
    /**
     * Compared against the SDK's resultStatus; only this value is reported as a user cancel.
     */
    private static final String ALIPAY_RESULT_CANCEL = "6001";
}
