package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {
    /**
     * Loads the user's photo as a circle; the default avatar stands in while loading and when
     * there is none.
     */
    public static void userPhoto(String url, ImageView view) {
        Glide.with(view).load(url).placeholder(R.drawable.user_default).error(R.drawable.user_default)
                .circleCrop().into(view);
    }
}
