/*
 * Base VIP screen: initData loads the plans and enabled pay channels, and either pay button orders
 * the plan at index, or calls login() when no one is logged in. OrderPoller takes the new order
 * and asks for its state three seconds later, then again after each unpaid or failed answer; a
 * PayEntity event triggers an immediate check. Once the order is paid, the poller stops, toasts
 * and reruns initData. onDestroy cancels the poller so late answers are ignored.
 */
package com.yc.basis.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallalio.mylibrary.bean.v2.OrderCreateResponse;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP screen's base: the plans and pay channels, an order for the chosen plan on either pay
 * button, and a poller that watches the order until it is paid.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    /**
     * The subclass must set this before a pay button is used; pay calls it without a null check.
     */
    protected HttpVip.OrderListener orderListener;
    protected final OrderPoller orderPoller = new OrderPoller();
    /**
     * The four pay views must be assigned in initView, because initData, which runs right after
     * it, attaches listeners and sets visibility on them.
     */
    protected View zfbZf;
    protected View wxZf;
    protected View wxZfLayout;
    protected View zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    /**
     * Position in mData of the chosen plan, used by pay; setIndex also redraws the list.
     */
    protected int index;
    protected HttpVip.PayType payType = new HttpVip.PayType();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling clears orderNo, so check's comparison drops a state answer that arrives after
        // destruction.
        orderPoller.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        wxZf.setOnClickListener(v -> pay("wx"));
        zfbZf.setOnClickListener(v -> pay("zfb"));
        HttpVip.vipList(payType, new BaseHttpListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object data) {
                // Clearing first keeps a rerun after payment from duplicating plans; the reader
                // filled payType before this runs.
                mData.clear();
                mData.addAll((List<VipEntity>) data);
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    protected abstract void login();

    public void setIndex(int index) {
        this.index = index;
        adapter.notifyDataSetChanged();
    }

    public void setTimeText(User user, TextView view) {
        if (user == null || !user.vip) {
            view.setText("未开通会员");
        } else {
            // An expiry above 1000 ms shows as a date; 0 or any smaller value shows the member
            // text without a date.
            view.setText(user.time > 1000 ? "到期时间:" + DataUtils.timeToData(user.time, "yyyy-MM-dd") : "已开通会员");
        }
    }

    public void setVipName(User user, TextView view) {
        view.setText(user != null && user.vip ? "VIP会员" : "普通用户");
    }

    private void pay(String type) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        // Until plans have loaded there is nothing to order.
        if (mData.isEmpty()) return;
        showLoadLayout();
        HttpVip.createOrder(mData.get(index).id, type, new HttpVip.OrderListener() {
            @Override
            public void onOrder(OrderCreateResponse data) {
                orderPoller.start(data.getOrder_no());
                orderListener.onOrder(data);
            }

            @Override
            public void error() {
                orderListener.error();
            }
        });
    }

    /**
     * WeChat's pay result: look at the order's state at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEntity(PayEntity entity) {
        orderPoller.check();
    }

    /**
     * Asks for the order's state every three seconds; once paid it stops and the screen loads the
     * user and plans again.
     */
    public class OrderPoller implements Runnable {
        private String orderNo;

        void start(String orderNo) {
            // Only one order is watched; starting another drops the old one.
            cancel();
            this.orderNo = orderNo;
            handler.postDelayed(this, 3000);
        }

        public void cancel() {
            orderNo = null;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            check();
        }

        void check() {
            // The number is copied so the answer can tell whether the poller has since been
            // cancelled or moved to another order.
            String no = orderNo;
            if (no == null) return;
            // Removing the queued run keeps an event-driven check and the timer from both asking
            // at once.
            handler.removeCallbacks(this);
            HttpVip.orderState(no, new BaseHttpListener() {
                @Override
                public void success(Object paid) {
                    if (!no.equals(orderNo)) return;
                    if ((Boolean) paid) {
                        cancel();
                        Toaster.toast("开通成功");
                        initData();
                    } else {
                        handler.postDelayed(OrderPoller.this, 3000);
                    }
                }

                @Override
                public void error(String msg) {
                    // A failed state request retries after three seconds, so polling goes on until
                    // the order is paid or the poller is cancelled.
                    if (no.equals(orderNo)) handler.postDelayed(OrderPoller.this, 3000);
                }
            });
        }
    }
}
