package com.yc.healthcare.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.healthcare.R;
import com.yc.healthcare.ui.fragment.MeFragment;
import com.yc.healthcare.ui.fragment.OneFragment;
import com.yc.healthcare.ui.fragment.TwoFragment;

/**
 * The launcher: three tabs, 首页, 分类 and 我的; a tab's fragment is added when first shown, under a
 * tag, so that after a restart the fragments the manager restores are used again, not added twice,
 * and the tab that was shown stays shown.
 */
public class MainActivity extends BasisBaseActivity {
    private final Fragment[] fragments = {new OneFragment(), new TwoFragment(), new MeFragment()};
    private final int[] tabs = {R.id.tv_main_one, R.id.tv_main_two, R.id.tv_main_me};
    private int shown;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        for (int tab : tabs) findViewById(tab).setOnClickListener(this);
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) shown = i;
            }
        }
    }

    @Override
    protected void initData() {
        show(shown);
    }

    @Override
    public void baseClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v.getId()) show(i);
        }
    }

    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            findViewById(tabs[i]).setSelected(i == index);
            if (i == index) {
                if (fragments[i].isAdded()) transaction.show(fragments[i]);
                else transaction.add(R.id.fl_main, fragments[i], "tab" + i);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
    }
}
