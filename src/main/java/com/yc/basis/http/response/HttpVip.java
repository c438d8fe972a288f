package com.yc.basis.http.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallalio.mylibrary.bean.v2.OrderCreateResponse;
import com.rallalio.mylibrary.net.RetrofitServiceManager;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.json.JSONObject;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * VIP plans, orders and their state.
 */
public class HttpVip {

    public interface OrderListener {
        void onOrder(OrderCreateResponse data);

        void error();
    }

    /**
     * The payment channels the server has enabled.
     */
    public static class PayType {
        public boolean isWxPay;
        public boolean isZfbPay;
    }

    interface OrderService {
        @FormUrlEncoded
        @POST("basis/order/create")
        Observable<OrderCreateResponse> create(@Field("token") String token, @Field("vip_id") String vipId,
                                               @Field("pay_type") String payType);
    }

    /**
     * Hands the plans to the listener as a List of VipEntity and fills payType.
     */
    public static void vipList(PayType payType, BaseHttpListener listener) {
        HttpCommon.post("vip/list", new HttpBody(), listener, info -> {
            JSONObject type = info.getJSONObject("payType");
            payType.isWxPay = type.optBoolean("wx");
            payType.isZfbPay = type.optBoolean("zfb");
            List<VipEntity> list = new Gson().fromJson(info.getJSONArray("list").toString(),
                    new TypeToken<List<VipEntity>>() {}.getType());
            return list;
        });
    }

    /**
     * Creates an order for the plan; payType is "wx" or "zfb".
     */
    public static void createOrder(String vipId, String payType, OrderListener listener) {
        RetrofitServiceManager.getInstance().create(OrderService.class)
                .create(SPUtils.getToken(), vipId, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onOrder, e -> {
                    Toaster.toast("下单失败，请重试");
                    listener.error();
                });
    }

    /**
     * Hands the listener true once the order is paid, false while it is not.
     */
    public static void orderState(String orderNo, BaseHttpListener listener) {
        HttpCommon.post("order/state", new HttpBody().add("token", SPUtils.getToken()).add("order_no", orderNo),
                listener, info -> info.getBoolean("paid"));
    }
}
