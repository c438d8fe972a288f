/*
 * Shows the membership purchase screen on top of BasisVipActivity. The fields used here without
 * being declared (orderListener, orderPoller, mData, index, payType, adapter and the pay-method
 * views) come from that base class. initView registers the WeChat API for PayLauncher and defines
 * orderListener, which hands a created order to PayLauncher. It also binds the package grid and
 * the agreement link. initData either asks the user to log in or shows the cached user and then
 * refreshes it from the server. A login event received on the main thread refreshes the same
 * labels.
 */
package com.yc.healthcare.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.healthcare.R;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.pay.PayLauncher;
import com.rallalio.mylibrary.bean.v2.OrderCreateResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {

    private TextView vipName;
    private TextView time;
    private User user;
    private PayLauncher payLauncher;
    private GridView gv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);


        // The WeChat API is created and registered with the app id from BasisInfo before
        // PayLauncher receives it, so PayLauncher works with a registered instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, BasisInfo.getWxId(), false);
        api.registerApp(BasisInfo.getWxId());
        payLauncher = new PayLauncher(this, api);

        orderListener = new HttpVip.OrderListener() {
            @Override
            public void onOrder(OrderCreateResponse data) {
                removeLoadLayout();
                // Payment starts as soon as an order is created; the loading layout is removed
                // before the payment UI opens.
                payLauncher.launch(data, new PayLauncher.Callback() {
                    @Override
                    public void onError(String message) {
                        Toaster.toast(message);
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling the payment also stops orderPoller, so the order stops being
                        // polled.
                        orderPoller.cancel();
                        removeLoadLayout();
                    }

                    @Override
                    public void onLaunched(String channelName) {
                    }
                });
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName = findViewById(R.id.tv_vip_name);
        time = findViewById(R.id.tv_vip_time);
        zfbZf = findViewById(R.id.tv_vip_zfb);
        wxZf = findViewById(R.id.tv_vip_wx);
        wxZfLayout = findViewById(R.id.fl_vip_wx);
        zfbZfLayout = findViewById(R.id.fl_vip_zfb);

        gv = findViewById(R.id.gv_vip);
        adapter = new CommonAdapter<VipEntity>(this, mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder holder, VipEntity entity, int position) {
                View flItem = holder.getView(R.id.ll_vip_item);
                TextView name = holder.getView(R.id.tv_vip_item_name);
                TextView money = holder.getView(R.id.tv_vip_item_zfb);
                TextView money2 = holder.getView(R.id.tv_vip_item_wx);
                ImageView view = holder.getView(R.id.view_vip_tj);

                // The item at the base class's index is drawn as selected; setIndex from the grid
                // click changes which one that is.
                flItem.setSelected(position == index);
                name.setText(entity.name);
                money.setText(DataUtils.getYuan() + entity.zfbMoney);
                money2.setText(DataUtils.getYuan() + entity.wxMoney);
                // Each price line appears only when its payment method is enabled in payType.
                money2.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                money.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);

                if (user != null) {
                    // While binding, the item whose id equals the user's vipId writes its name
                    // into the header, so the header follows the loaded package list.
                    if (!DataUtils.isEmpty(user.vipId) && user.vipId.equals(entity.id)) {
                        vipName.setText(entity.name);
                    }
                }

                view.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            setIndex(position);
        });

        TextView agreement = findViewById(R.id.tv_vip_agreement);
        agreement.getPaint().setUnderlineText(true);
        agreement.setOnClickListener(view -> {
            BasisInfo.startHYXY();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // A user who is not logged in only sees the login dialog; the labels are filled later by
        // the login event.
        if (!SPUtils.isLogin()) {
            LoginDialog loginDialog = new LoginDialog(this);
            loginDialog.myShow();
        } else {
            user = SPUtils.getUser();
            // Cached values are shown at once. After a successful refresh the user is re-read from
            // SPUtils and the labels are redrawn; on error the cached values stay.
            setTimeText(user, time);
            setVipName(user, vipName);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object response) {
                    user = SPUtils.getUser();
                    setTimeText(user, time);
                    setVipName(user, vipName);
                }

                @Override
                public void error(String message) {

                }
            });
        }
    }

    /**
     * The EventBus subscriber runs on the main thread, so it can update views directly. Flag "1"
     * counts as success; any other flag keeps the previous user. In both cases the labels are
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity entity) {
        if ("1".equals(entity.flag)) {
            Toaster.toast("登录成功");
            user = SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user, time);
        setVipName(user, vipName);
    }

    @Override
    protected void login() {
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.myShow();
    }


    @Override
    public void baseClick(View view) {
    }
}
