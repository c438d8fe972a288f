/*
 * Adapter for list and grid views backed by a caller's list: getView inflates a row only when no
 * recycled view is offered, tags it with a ViewHolder, and hands that holder, the item and its
 * position to convert.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A GridView or ListView adapter over a list, one layout per item; subclasses fill an item in
 * convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list itself is kept, so changes to it show once notifyDataSetChanged is called.
     */
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Recycled rows keep the previous item's view state, so convert must set every view it
        // uses.
        convert((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
