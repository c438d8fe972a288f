/*
 * Base of the Me tab. initView finds the header, login and VIP views and makes the fragment itself
 * the click listener of login and VIP, and baseClick branches on those two ids. Subclasses supply
 * the four hooks that fill the views, start a login and open the VIP screen. refresh runs setUser
 * and then setVipText on every resume and each time the fragment is shown again after being
 * hidden.
 */
package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.utils.SPUtils;

/**
 * The Me tab's base: user header, login or logout, and the VIP row. It is filled again whenever it
 * is shown.
 */
public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto;
    protected TextView userName;
    protected TextView login;
    protected TextView vip;
    /**
     * The ad switch of the row tv_me_gg, shown selected when on.
     */
    protected View vipKg;

    @Override
    protected int setLayout() {
        return R.layout.fragment_me_basis;
    }

    @Override
    protected void initView() {
        userPhoto = findViewById(R.id.iv_me_photo);
        userName = findViewById(R.id.tv_me_name);
        login = findViewById(R.id.tv_me_login);
        vip = findViewById(R.id.tv_me_vip);
        vipKg = findViewById(R.id.tv_me_gg);
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Tabs that are switched with show and hide are never paused or resumed, so without this hook
     * the header would keep old login state after a login made elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) refresh();
    }

    private void refresh() {
        setUser();
        setVipText();
    }

    /**
     * Sets the header's background image and its height in dp.
     */
    protected void setBjBg(int drawable, int heightDp) {
        View bj = findViewById(R.id.iv_me_bj);
        bj.setBackgroundResource(drawable);
        // Converts dp to pixels and truncates: 200 dp at density 2.0 gives 400 px. requestLayout
        // is needed because editing the params in place does not start a new layout.
        bj.getLayoutParams().height = (int) (heightDp * getResources().getDisplayMetrics().density);
        bj.requestLayout();
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_me_login) {
            // The button toggles. When logged in it clears the stored login and refreshes at once,
            // because no resume or show event follows. When logged out it hands off to login().
            if (SPUtils.isLogin()) {
                SPUtils.logout();
                refresh();
            } else {
                login();
            }
        } else if (v.getId() == R.id.tv_me_vip) {
            startVipActivity();
        }
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();
}
