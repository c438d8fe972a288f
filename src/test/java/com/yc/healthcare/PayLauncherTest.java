/*
 * Tests how PayLauncher picks a payment route by the order's launch_type, turning each callback
 * into a string: launched with the order number, cancelled, or the error message. Orders are
 * parsed by Gson from single-quoted JSON, and WeChat is replaced by a dynamic proxy of IWXAPI
 * whose install check and sendReq answer as told.
 */
package com.yc.healthcare;

import static com.yc.healthcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.rallalio.mylibrary.bean.v2.OrderCreateResponse;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.healthcare.pay.PayLauncher;
import com.yc.healthcare.ui.DetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {
    /**
     * Left unclosed so a test can append either a sign field and the closing brace or just the
     * brace, the latter giving an order without sign.
     */
    private static final String WX_PAY = "{'launch_type':'wx_app_pay','appid':'a','partnerid':'p','prepayid':'x',"
            + "'package':'Sign=WXPay','noncestr':'n','timestamp':'1'";
    /**
     * A set-up activity for PayLauncher to start other activities from; the link test reads its
     * started intents.
     */
    private final Activity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
    private String result;

    private static OrderCreateResponse order(String params) {
        return new Gson().fromJson("{'order_no':'N1','params':" + params + "}", OrderCreateResponse.class);
    }

    /**
     * A WeChat that is or is not installed and whose sendReq answers as given.
     */
    private static IWXAPI weChat(boolean installed, boolean sends) {
        // Every other IWXAPI method returns null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("isWXAppInstalled") ? installed
                        : method.getName().equals("sendReq") ? (Object) sends : null);
    }

    /**
     * result is cleared first and then awaited with until, so a callback delivered later through
     * the main looper is still caught; a launch that never calls back times out.
     */
    private String launch(IWXAPI api, OrderCreateResponse order) {
        result = null;
        new PayLauncher(activity, api).launch(order, new PayLauncher.Callback() {
            @Override
            public void onLaunched(String orderNo) {
                result = "launched " + orderNo;
            }

            @Override
            public void onCancelled() {
                result = "cancelled";
            }

            @Override
            public void onError(String message) {
                result = message;
            }
        });
        until(() -> result != null);
        return result;
    }

    @Test
    public void missingOrdersAndUnknownTypesAreErrors() {
        // A null order and an order without params both fail as an order error; empty params or an
        // unknown launch_type fail as an unsupported method.
        assertEquals("下单失败，请重试", launch(null, null));
        assertEquals("下单失败，请重试", launch(null, new Gson().fromJson("{'order_no':'N1'}", OrderCreateResponse.class)));
        assertEquals("不支持的支付方式，请升级到最新版本", launch(null, order("{}")));
        assertEquals("不支持的支付方式，请升级到最新版本", launch(null, order("{'launch_type':'card'}")));
    }

    @Test
    public void weChatPayNeedsWeChatEverySignedFieldAndAHandedOverRequest() {
        OrderCreateResponse full = order(WX_PAY + ",'sign':'s'}");
        // Both a null API and a real one from WXAPIFactory, which finds no WeChat installed here,
        // ask the user to install WeChat.
        assertEquals("请先安装微信", launch(null, full));
        assertEquals("请先安装微信", launch(WXAPIFactory.createWXAPI(activity, "", false), full));
        assertEquals("下单失败，请重试", launch(weChat(true, true), order(WX_PAY + "}")));
        assertEquals("唤起微信支付失败", launch(weChat(true, false), full));
        assertEquals("launched N1", launch(weChat(true, true), full));

        OrderCreateResponse mini = order("{'launch_type':'wx_miniprogram','mini_program_id':'gh_1'}");
        assertEquals("请先安装微信", launch(weChat(false, true), mini));
        // The mini program route follows the same rules with its own failure message.
        assertEquals("唤起微信失败", launch(weChat(true, false), mini));
        assertEquals("launched N1", launch(weChat(true, true), mini));
    }

    @Test
    public void alipaySdkNeedsAnOrderStringAndAnyAnswerButCancelIsLaunched() {
        assertEquals("下单失败，请重试", launch(null, order("{'launch_type':'alipay_sdk'}")));
        assertEquals("launched N1", launch(null, order("{'launch_type':'alipay_sdk','order_string':'app_id=1'}")));
    }

    @Test
    public void linksOpenWhenSomethingHandlesThem() {
        assertEquals("下单失败，请重试", launch(null, order("{'launch_type':'alipay_scheme'}")));
        assertEquals("下单失败，请重试", launch(null, order("{'launch_type':'wx_openlink'}")));
        OrderCreateResponse scheme = order("{'launch_type':'alipay_scheme','alipay_scheme':'alipays://pay','alipay_h5_url':'https://h5.example/pay'}");
        assertEquals("launched N1", launch(null, scheme));
        assertEquals("alipays://pay", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("launched N1", launch(null, order("{'launch_type':'wx_openlink','open_link':'weixin://dl/pay'}")));
        assertEquals("weixin://dl/pay", shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the same links now produce their install messages.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("唤起支付宝失败，请确认已安装支付宝", launch(null, scheme));
        assertEquals("唤起支付失败，请确认已安装微信", launch(null, order("{'launch_type':'wx_openlink','open_link':'weixin://dl/pay'}")));
    }
}
