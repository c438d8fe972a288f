package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {
    /**
     * Loads the user's photo as a circle; the default avatar stands in while loading and when
     * there is none.
     */
    public static void userPhoto(String url, ImageView view) {
        Drawable photo = view.getContext().getDrawable(R.drawable.user_default);
        Glide.with(view.getContext()).load(url).placeholder(photo).error(photo).circleCrop().into(view);
    }
}
