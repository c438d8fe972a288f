/*
 * Bottom-anchored, full-width sheet offering QQ, WeChat and phone login plus a cancel button;
 * onClick sends each choice to its login path and then dismisses the dialog.
 */
package com.yc.healthcare.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.qq.QqUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.pay.WeChatPay;
import com.yc.healthcare.ui.LoginActivity;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, since they look up views
        // inside it.
        setContentView(R.layout.dialog_login);
        setWidth();
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);
        findViewById(R.id.iv_login_wx).setOnClickListener(this);
        findViewById(R.id.iv_login_sj).setOnClickListener(this);
        findViewById(R.id.iv_dialog_cancel).setOnClickListener(this);
    }

    /**
     * Creates a new dialog instance on every call instead of reusing one.
     */
    public static void login(Context context){
        new LoginDialog(context).myShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.iv_dialog_cancel){
            myDismiss();
        }else if(id==R.id.iv_login_qq){
            // The cast requires the dialog to have been built with an Activity context; any other
            // Context fails here with a ClassCastException.
            QqUtils.getInstance().login((Activity) context);
            myDismiss();
        }else if(id==R.id.iv_login_wx){
            WeChatPay.weChatLogin(context);
            myDismiss();
        }else if(id==R.id.iv_login_sj){
            context.startActivity(new Intent(context,LoginActivity.class));
            myDismiss();
        }
    }
}
