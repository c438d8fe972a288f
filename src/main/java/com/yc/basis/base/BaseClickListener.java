package com.yc.basis.base;

import android.view.View;

/**
 * A click listener whose one method to implement is baseClick.
 */
public interface BaseClickListener extends View.OnClickListener {
    void baseClick(View v);

    @Override
    default void onClick(View v) {
        baseClick(v);
    }
}
