/*
 * Fills the shared profile screen with this app's account and membership state, read from SPUtils.
 * setUser shows a guest placeholder or the stored user's photo and name, depending on whether a
 * token is saved. setVipText shows the membership switch and expiry, login opens the login dialog
 * only for a signed-out user, and startVipActivity opens the membership page.
 */
package com.yc.healthcare.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.ui.VipActivity;

public class MeFragment extends MeBasisFragment {
    @Override
    protected void setUser() {
        findViewById(R.id.view_line_me).setVisibility(View.GONE);
        findViewById(R.id.tv_me_gg).setVisibility(View.GONE);

        setBjBg(R.drawable.wode_bj,90);

        // Only an empty stored token counts as signed out here; otherwise SPUtils.getUser()
        // supplies the photo and name.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
                userPhoto.setImageResource(R.drawable.user_default);
                userName.setText("未登录");
                login.setText("登录");
                } else {
                User user=SPUtils.getUser();
                GlideUtil.userPhoto(user.photo,userPhoto);
                userName.setText(user.name);
                login.setText("退出登录");
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            long time= SPUtils.getUser().time;
            // The expiry date is shown only when the stored time exceeds 1000; a smaller value
            // such as 0 falls back to the plain label.
            if (time>1000) {
                vip.setText("会员中心   到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            }else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        // This runs on every call and turns any URLs, e-mail addresses or phone numbers in linkTv
        // into links.
        TextView textView=findViewById(R.id.linkTv);
        Linkify.addLinks(textView, Linkify.ALL);
    }

    @Override
    protected void login() {
        if (!SPUtils.isLogin()){
            LoginDialog.login(getActivity());
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
