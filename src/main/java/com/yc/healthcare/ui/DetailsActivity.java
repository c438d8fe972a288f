/*
 * Sets the layout in initView and reads the intent in initData. A missing extra arrives as null,
 * and the view then shows no text.
 */
package com.yc.healthcare.ui;

import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.healthcare.R;

/**
 * Shows the extras "title" and "desc" of a row.
 */
public class DetailsActivity extends BasisBaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_details);
    }

    @Override
    protected void initData() {
        setTitleText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_details_desc)).setText(getIntent().getStringExtra("desc"));
    }

    /**
     * No view registers for clicks, so there is nothing to handle.
     */
    @Override
    public void baseClick(View v) {
    }
}
