/*
 * Passes both constructors straight to ViewPager and overrides nothing, so in layouts it behaves
 * as a plain ViewPager.
 */
package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
