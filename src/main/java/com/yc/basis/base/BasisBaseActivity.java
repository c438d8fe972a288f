package com.yc.basis.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.yc.basis.R;

/**
 * Base of every screen: initView and initData run on create; a loading layer covers the screen
 * between showLoadLayout and removeLoadLayout.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements BaseClickListener {
    private FrameLayout loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public void showLoadLayout() {
        if (loadLayout == null) {
            loadLayout = new FrameLayout(this);
            loadLayout.setClickable(true);
            loadLayout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (loadLayout.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadLayout);
        }
    }

    public void removeLoadLayout() {
        if (loadLayout != null && loadLayout.getParent() != null) {
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
        }
    }

    /**
     * Fills the title bar (layout basis_title) and makes its back button close the screen.
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title_text)).setText(title);
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
    }
}
