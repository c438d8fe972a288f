/*
 * Robolectric tests of login and the account display, run against the test API reached through
 * TestSupport. They cover the login dialog's buttons, SMS and password login, the agreement tick
 * and its links, the order of input checks and server refusals, and the Me tab before and after
 * login. Each test instance subscribes to EventBus and records the flag of every LoginEventEntity.
 * The click helper idles the main looper so that posted work runs. Results that wait on a network
 * reply are awaited with until.
 */
package com.yc.healthcare;

import static com.yc.healthcare.TestSupport.API;
import static com.yc.healthcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.ui.DetailsActivity;
import com.yc.healthcare.ui.LoginActivity;
import com.yc.healthcare.ui.MainActivity;
import com.yc.healthcare.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final List<String> logins = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEventEntity event) {
        logins.add(event.flag);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus.getDefault() is shared by the whole process. Without unregistering, earlier test
     * instances would keep receiving events.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast text, or null when no toast was shown since the last reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginDialogStartsEachWayAndCloses() {
        Activity host = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        int[] ways = {R.id.iv_login_qq, R.id.iv_login_wx, R.id.iv_login_sj, R.id.iv_dialog_cancel};
        // Expected toast for each button. QQ reports that it is unavailable, and WeChat reports
        // that it is not installed, since Robolectric has no WeChat. The phone and cancel buttons
        // show no toast.
        String[] toasts = {"QQ登录暂不可用", "请先安装微信", null, null};
        for (int i = 0; i < ways.length; i++) {
            // The reset lets a null toast prove that this button showed none.
            ShadowToast.reset();
            LoginDialog dialog = new LoginDialog(host);
            dialog.myShow();
            dialog.findViewById(ways[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(toasts[i], toast());
        }
        // LoginActivity is expected as the first activity started on the host, queued by the phone
        // button.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPUtils.isLogin());
    }

    @Test
    public void smsLoginSendsCodeCountsDownAndLogsIn() {
        LoginActivity screen = loginScreen();
        String phone = "13800000001";
        type(screen, R.id.et_login_phone, phone);
        click(screen, R.id.tv_login_send);
        TextView send = screen.findViewById(R.id.tv_login_send);
        // Awaited rather than asserted, so the check holds even if disabling waits for the server.
        until(() -> !send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+S"));
        // Advancing the looper's clock past 60 s runs the whole countdown with no real waiting.
        // The button must then be enabled again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取", send.getText().toString());

        // Uses the code the test API recorded for this number.
        type(screen, R.id.et_login_yzm, API.lastSms(phone));
        click(screen, R.id.iv_login_agree);
        click(screen, R.id.tv_login_dl);
        until(screen::isFinishing);
        assertTrue(SPUtils.isLogin());
        // The expected name ends with the number's last four digits, here 0001.
        assertEquals("用户0001", SPUtils.getUser().name);
        assertEquals(List.of("1"), logins);
    }

    @Test
    public void passwordLoginSwitchesModeAndStoresTheUser() {
        LoginActivity screen = loginScreen();
        // Password mode hides the send button and reuses the code field for the password, and the
        // switch button now offers code login.
        click(screen, R.id.tv_login_psw);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_login_send).getVisibility());
        assertEquals("密码", ((EditText) screen.findViewById(R.id.et_login_yzm)).getHint().toString());
        assertEquals("验证码登录", text(screen, R.id.tv_login_psw));

        type(screen, R.id.et_login_phone, "test");
        type(screen, R.id.et_login_yzm, "123456");
        click(screen, R.id.iv_login_agree);
        click(screen, R.id.tv_login_dl);
        until(screen::isFinishing);
        assertEquals("测试用户", SPUtils.getUser().name);
        assertEquals(List.of("1"), logins);
    }

    @Test
    public void agreementTickFlipsFlagAndIconAndLinksOpenPages() {
        LoginActivity screen = loginScreen();
        ImageView agree = screen.findViewById(R.id.iv_login_agree);
        // The tick starts off. Each click flips the stored flag and swaps the icon, and it is
        // checked twice to prove it toggles both ways.
        assertEquals(R.drawable.login_n, shadowOf(agree.getDrawable()).getCreatedFromResId());
        click(screen, R.id.iv_login_agree);
        assertTrue(SPUtils.getAgree());
        assertEquals(R.drawable.login_y, shadowOf(agree.getDrawable()).getCreatedFromResId());
        click(screen, R.id.iv_login_agree);
        assertFalse(SPUtils.getAgree());
        assertEquals(R.drawable.login_n, shadowOf(agree.getDrawable()).getCreatedFromResId());

        TextView links = screen.findViewById(R.id.tv_login_xy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // spans[0] must open BasisInfo.xyUrl and spans[1] must open BasisInfo.zcUrl. Both start
        // from the application context, so that is where the started intents are looked up.
        spans[0].onClick(links);
        assertEquals(BasisInfo.xyUrl, shadowOf(MyApp.context).getNextStartedActivity().getDataString());
        spans[1].onClick(links);
        assertEquals(BasisInfo.zcUrl, shadowOf(MyApp.context).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginRefusesBadInputAndServerRefusals() {
        LoginActivity screen = loginScreen();
        // Seven digits fail the phone check before any request is sent, so no SMS code is
        // recorded.
        type(screen, R.id.et_login_phone, "1380000");
        click(screen, R.id.tv_login_send);
        assertEquals("请输入正确的手机号", toast());
        assertNull(API.lastSms("1380000"));
        click(screen, R.id.tv_login_dl);
        assertEquals("请输入正确的手机号", toast());

        type(screen, R.id.et_login_phone, "13800000002");
        // Checks run in this order: phone, code format, agreement, then the server. A three-digit
        // code fails the format, while six zeros pass it and reach the agreement check.
        type(screen, R.id.et_login_yzm, "123");
        click(screen, R.id.tv_login_dl);
        assertEquals("请输入正确的验证码", toast());
        type(screen, R.id.et_login_yzm, "000000");
        click(screen, R.id.tv_login_dl);
        assertEquals("请先阅读和同意协议", toast());
        click(screen, R.id.iv_login_agree);
        click(screen, R.id.tv_login_dl);
        // The code is well formed but not the one sent, so the refusal comes from the server and
        // is awaited.
        until(() -> "验证码错误".equals(toast()));

        // In password mode the account check comes first, and a single space counts as no account.
        click(screen, R.id.tv_login_psw);
        type(screen, R.id.et_login_phone, " ");
        click(screen, R.id.tv_login_dl);
        assertEquals("请输入账号", toast());
        type(screen, R.id.et_login_phone, "test");
        click(screen, R.id.tv_login_dl);
        // The field held 000000 before the switch, yet the password prompt is expected here.
        assertEquals("请输入密码", toast());
        type(screen, R.id.et_login_yzm, "bad");
        click(screen, R.id.tv_login_dl);
        until(() -> "账号或密码错误".equals(toast()));
        // The tick was still on from the code checks. This click turns it off, so the correct
        // password is stopped at the agreement check.
        click(screen, R.id.iv_login_agree);
        type(screen, R.id.et_login_yzm, "123456");
        click(screen, R.id.tv_login_dl);
        assertEquals("请先阅读和同意协议", toast());

        // No path logged in or announced a login.
        assertFalse(screen.isFinishing());
        assertFalse(SPUtils.isLogin());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void meTabShowsGuestOrUserRefreshesAndLogsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_main_me);
        assertEquals("未登录", text(main, R.id.tv_me_name));
        assertEquals("登录", text(main, R.id.tv_me_login));
        // Guests see the default name and login label, and the tv_me_gg switch stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_me_gg).getVisibility());
        // The contact text must carry exactly one link, a mail address.
        URLSpan[] links = ((TextView) main.findViewById(R.id.linkTv)).getUrls();
        assertEquals(1, links.length);
        assertEquals("mailto:service@app.example", links[0].getURL());
        click(main, R.id.tv_me_login);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // Logs in without going through the screen, so the tab must be hidden and shown again to
        // refresh.
        TestSupport.phoneLogin("13800000003");
        click(main, R.id.tv_main_one);
        click(main, R.id.tv_main_me);
        assertEquals("用户0003", text(main, R.id.tv_me_name));
        assertEquals("退出登录", text(main, R.id.tv_me_login));
        assertEquals("会员中心", text(main, R.id.tv_me_vip));
        click(main, R.id.tv_me_vip);
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Keeps the token but replaces the user with a VIP whose time, in milliseconds, is
        // expected to show as a date after the label.
        SPUtils.setUser("{\"name\":\"会员\",\"vip\":true,\"time\":1893456000000}");
        click(main, R.id.tv_main_one);
        click(main, R.id.tv_main_me);
        assertEquals("会员中心   到期时间:2030-01-01", text(main, R.id.tv_me_vip));

        // Now logged in, the same button logs out and refreshes the header at once, with no tab
        // switch.
        click(main, R.id.tv_me_login);
        assertFalse(SPUtils.isLogin());
        assertEquals("未登录", text(main, R.id.tv_me_name));
    }
}
