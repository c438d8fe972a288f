/*
 * Runs the login screen, which has two modes: a phone number plus a 6-digit SMS code, or an
 * account plus a password. The pswMode flag and setPswMode switch between them by reconfiguring
 * the shared input field yzm and hiding the send button. baseClick sends every tap to the matching
 * branch: the agreement toggle, the SMS request, the mode switch or the login submit. Each branch
 * validates input locally before calling HttpCommon. Both login paths require the agreement flag
 * kept in SPUtils to be true. The SMS request starts a 60-second countdown on the send button, and
 * the countdown is cancelled on mode switch and on destroy.
 */
package com.yc.healthcare.ui;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.healthcare.R;

public class LoginActivity extends BasisBaseActivity {


    private ImageView ivAgree;
    /**
     * In code mode this field holds the SMS code, limited to 6 digits; in password mode it holds
     * the password, up to 32 characters.
     */
    private EditText yzm;
    private EditText phone;
    private TextView psw;


    private boolean pswMode = false;
    private String value;
    private String desc = "用户协议";
    private String desc2 = "隐私政策";
    private TextView xy;
    private TextView send;
    /**
     * Countdown for the SMS resend button; stays null until the first successful SMS request.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);
        ivAgree = findViewById(R.id.iv_login_agree);
        psw = findViewById(R.id.tv_login_psw);

        // The link words desc and desc2 are embedded in this sentence, so initData can locate them
        // with indexOf to place the spans.
        value = "我已阅读并同意" + getString(R.string.app_name) + desc + "与" + desc2;
        send.setOnClickListener(this);
        ivAgree.setOnClickListener(this);
        psw.setOnClickListener(this);
        findViewById(R.id.tv_login_dl).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // indexOf returns the first occurrence of each word; the spans cover exactly desc.length()
        // and desc2.length() characters from there.
        int index1 = value.indexOf(desc);
        int index2 = value.indexOf(desc2);
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The whole agreement text view is disabled while the page opens and re-enabled
                // 200 ms later.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        }, index1, index1 + desc.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true), 200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }
        }, index2, index2 + desc2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans cover the same ranges as the click spans, so only the two link words
        // are tinted.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), index1, index1 + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), index2, index2 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xy.setText(spannableString);
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick; without it the
        // spans are inert.
        xy.setMovementMethod(LinkMovementMethod.getInstance());
        // The persisted agreement flag is reset to false every time the screen opens, so the
        // branch below always shows the unchecked icon and the user must tick it again before
        // logging in.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            ivAgree.setImageResource(R.drawable.login_y);
        } else {
            ivAgree.setImageResource(R.drawable.login_n);
        }
    }

    private void setPswMode(boolean pswMode) {
        this.pswMode = pswMode;
        // Entering password mode cancels any running countdown and resets the button to its idle,
        // enabled state. The button is also hidden, so the next switch back shows a fresh "获取"
        // button.
        if (pswMode) {
            if (timer != null) {
                timer.cancel();
            }
            send.setVisibility(View.GONE);
            send.setEnabled(true);
            send.setText("获取");
            yzm.setText("");
            yzm.setHint("密码");
            // The password variation masks the input; the 32-character filter replaces any
            // previous filter, including the 6-digit one from code mode.
            yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            psw.setText("验证码登录");
        } else {
            send.setVisibility(View.VISIBLE);
            // The field is cleared in both directions so a password is never reused as a code, and
            // the reverse.
            yzm.setText("");
            yzm.setHint("验证码");
            yzm.setInputType(InputType.TYPE_CLASS_NUMBER);
            yzm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            psw.setText("密码登录");
        }
    }

    private void time() {
        // Ticks every 1000 ms for 60 000 ms and shows whole seconds left, e.g. 42 500 ms remaining
        // shows "42S". The button stays disabled until onFinish re-enables it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks from updating the send button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void passwordLogin() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String account = phone.getText().toString().trim();

        String password = yzm.getText().toString();

        if (DataUtils.isEmpty(account)) {
            Toaster.toast("请输入账号");
            return;
        }

        if (DataUtils.isEmpty(password)) {
            Toaster.toast("请输入密码");
            return;
        }

        // The agreement check comes after the input checks, so empty fields are reported first.
        if (!SPUtils.getAgree()) {
            Toaster.toast("请先阅读和同意协议");
            return;
        }

        showLoadLayout();
        HttpCommon.passwordLogin(account, password, new BaseHttpListener() {
            @Override
            public void success(Object response) {
                //登陆成功
                Toaster.toast("登录成功");
                // finish() closes the login screen on success. The error branch only hides the
                // loading layout and shows no message of its own.
                finish();
                removeLoadLayout();
            }

            @Override
            public void error(String message) {
                removeLoadLayout();
            }
        });
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_login_agree) {
            // Tapping the icon flips the persisted agreement flag and swaps the icon to match.
            if (SPUtils.getAgree()) {
                ivAgree.setImageResource(R.drawable.login_n);
                SPUtils.setAgree(false);
            } else {
                ivAgree.setImageResource(R.drawable.login_y);
                SPUtils.setAgree(true);
            }
        } else if (id == R.id.tv_login_send) {

            // Only the length is checked, on the untrimmed text: exactly 11 characters, so
            // "1380013800 " with a trailing space passes.
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            showLoadLayout();
            HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object response) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable.
                    time();
                    Toaster.toast("发送成功");
                    removeLoadLayout();
                }

                @Override
                public void error(String message) {
                    removeLoadLayout();
                }
            });
        } else if (id == R.id.tv_login_psw) {
            setPswMode(!pswMode);
        } else if (id == R.id.tv_login_dl) {
            // In password mode, login goes through passwordLogin and none of the phone or code
            // checks below apply.
            if (pswMode) {
                passwordLogin();
                return;
            }
            if (phone.getText().toString().length() != 11) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            // The code must be exactly 6 characters, which matches the 6-character filter set in
            // code mode.
            if (yzm.getText().toString().length() != 6) {
                Toaster.toast("请输入正确的验证码");
                return;
            }

            if (!SPUtils.getAgree()) {
                Toaster.toast("请先阅读和同意协议");
                return;
            }
            showLoadLayout();
            HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                @Override
                public void success(Object response) {
                    //登陆成功
                    Toaster.toast("登录成功");
                    finish();
                    removeLoadLayout();
                }

                @Override
                public void error(String message) {
                    removeLoadLayout();
                }
            });
        }
    }

}
