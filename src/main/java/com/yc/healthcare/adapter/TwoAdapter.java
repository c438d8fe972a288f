/*
 * Adds nothing to OneAdapter: rows bind image, title and description exactly as they do there,
 * with the same layout.
 */
package com.yc.healthcare.adapter;

import android.content.Context;

import com.yc.healthcare.entity.OneDataEntity;

import java.util.List;

/**
 * Article rows: image, title and description.
 */
public class TwoAdapter extends OneAdapter {
    public TwoAdapter(Context context, List<OneDataEntity> datas) {
        super(context, datas);
    }
}
