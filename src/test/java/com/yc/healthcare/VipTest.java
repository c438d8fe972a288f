/*
 * Tests VipActivity against the API server: the login prompt, the plan grid, the pay buttons, the
 * screen's polling of an order until it is paid, and the WeChat pay result handler. Each test logs
 * in a different phone number through phoneLogin. An order becomes paid only when the test adds
 * its number to API.paidOrders, and waitSeconds advances the main looper's clock so the poller's
 * delayed checks run.
 */
package com.yc.healthcare;

import static com.yc.healthcare.TestSupport.API;
import static com.yc.healthcare.TestSupport.phoneLogin;
import static com.yc.healthcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.ui.VipActivity;
import com.yc.healthcare.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * A test that destroys the screen itself sets this to null so close does not destroy it twice.
     */
    private ActivityController<VipActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.destroy();
    }

    /**
     * Returns once the plan grid holds its 3 plans.
     */
    private VipActivity open() {
        controller = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity vip = controller.get();
        GridView plans = vip.findViewById(R.id.gv_vip);
        until(() -> plans.getAdapter().getCount() == 3);
        return vip;
    }

    private static String text(VipActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    /**
     * Taps a pay button and waits for the order it makes.
     */
    private static String pay(VipActivity vip, int button) {
        // The order number from before the tap tells a new order apart; the wait also lasts until
        // the content frame holds a single child again.
        String before = API.lastOrder();
        vip.findViewById(button).performClick();
        ViewGroup content = vip.findViewById(android.R.id.content);
        until(() -> !Objects.equals(before, API.lastOrder()) && content.getChildCount() == 1);
        return API.lastOrder();
    }

    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void guestIsAskedToLogInAndALoginElsewhereFillsTheLabels() {
        VipActivity vip = open();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.reset();
        vip.findViewById(R.id.tv_vip_zfb).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        phoneLogin("13800000010");
        // A login made outside the screen still updates its labels to those of a plain user
        // without membership.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("普通用户", text(vip, R.id.tv_vip_name));
        assertEquals("未开通会员", text(vip, R.id.tv_vip_time));
    }

    @Test
    public void plansAndChannelsLoadAndATapSelectsAPlan() {
        phoneLogin("13800000011");
        VipActivity vip = open();
        until(() -> "未开通会员".equals(text(vip, R.id.tv_vip_time)));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.fl_vip_wx).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.fl_vip_zfb).getVisibility());
        GridView plans = vip.findViewById(R.id.gv_vip);
        // Selecting plan 2 selects only that item; the agreement link opens BasisInfo.hyxyUrl.
        shadowOf(plans).performItemClick(2);
        waitSeconds(1);
        assertTrue(plans.getChildAt(2).findViewById(R.id.ll_vip_item).isSelected());
        assertFalse(plans.getChildAt(0).findViewById(R.id.ll_vip_item).isSelected());
        assertEquals("年度会员", ((TextView) plans.getChildAt(2).findViewById(R.id.tv_vip_item_name)).getText().toString());

        vip.findViewById(R.id.tv_vip_agreement).performClick();
        assertEquals(BasisInfo.hyxyUrl, shadowOf(MyApp.context).getNextStartedActivity().getDataString());
    }

    @Test
    public void payingMakesAnOrderAndThePollerShowsVipOnceItIsPaid() {
        phoneLogin("13800000012");
        VipActivity vip = open();
        // WeChat pay still creates an order before reporting that WeChat is missing.
        pay(vip, R.id.tv_vip_wx);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        String order = pay(vip, R.id.tv_vip_zfb);
        // Four seconds of polling and a settle leave an unpaid order unpaid; once it is marked
        // paid, three more seconds let the next check show the expiry date and store VIP.
        waitSeconds(4);
        TestSupport.settle();
        assertFalse("the stand-in never pays by itself", SPUtils.isVip());
        assertEquals("未开通会员", text(vip, R.id.tv_vip_time));

        API.paidOrders.add(order);
        waitSeconds(3);
        until(() -> text(vip, R.id.tv_vip_time).startsWith("到期时间:"));
        assertTrue(SPUtils.isVip());
    }

    @Test
    public void leavingTheScreenStopsThePoller() {
        phoneLogin("13800000014");
        VipActivity vip = open();
        String order = pay(vip, R.id.tv_vip_zfb);
        // The screen is gone before the order is paid, so ten seconds later no success toast has
        // come and the user is not VIP.
        controller.destroy();
        controller = null;
        API.paidOrders.add(order);
        ShadowToast.reset();
        waitSeconds(10);
        TestSupport.settle();
        assertNotEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.isVip());
    }

    @Test
    public void weChatPayResultMakesTheVipScreenCheckTheOrderAtOnce() {
        phoneLogin("13800000013");
        VipActivity vip = open();
        String order = pay(vip, R.id.tv_vip_wx);
        API.paidOrders.add(order);

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 is success. No clock time is advanced after it, and until only runs tasks
        // already due, so the expiry label shows only if the result triggers an order check at
        // once.
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        until(() -> text(vip, R.id.tv_vip_time).startsWith("到期时间:"));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
    }
}
