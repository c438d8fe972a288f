package com.yc.basis.satusbar;

import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    public static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves the view's content below the status bar by padding its top.
     */
    public static void setStatusBarHeight(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Moves the whole view below the status bar by its top margin.
     */
    public static void setStatusBarHeightMargin(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(view);
        view.setLayoutParams(params);
    }
}
