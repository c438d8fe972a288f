package com.yc.healthcare.adapter;

import android.content.Context;

import com.yc.healthcare.entity.OneDataEntity;

import java.util.List;

/**
 * Rows with title and description only (their icon is empty).
 */
public class ListAdapter extends OneAdapter {
    public ListAdapter(Context context, List<OneDataEntity> datas) {
        super(context, datas);
    }
}
