/*
 * Holds one CommonAdapter row and caches its child views by id after the first lookup; the cast in
 * getView is unchecked, so asking for the wrong view type fails at the caller.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of one CommonAdapter row.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
