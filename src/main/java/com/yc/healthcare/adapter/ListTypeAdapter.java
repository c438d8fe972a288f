/*
 * Binds the tab names and sets the tab at index as selected, so the view's selector state can
 * highlight it.
 */
package com.yc.healthcare.adapter;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.healthcare.R;
import com.yc.healthcare.entity.ListTypeEntity;

import java.util.List;

/**
 * The tab strip; the tab at index is highlighted.
 */
public class ListTypeAdapter extends CommonRecyclerAdapter<ListTypeEntity> {
    /**
     * Read only while binding. After changing it, the caller must bind the rows again, for example
     * with notifyDataSetChanged, or the highlight stays where it was.
     */
    public int index = 0;

    public ListTypeAdapter(Context context, List<ListTypeEntity> datas) {
        super(context, datas, R.layout.item_list_type);
    }

    @Override
    public void convert(RecyclerViewHolder holder, ListTypeEntity entity, int position) {
        TextView name = holder.getView(R.id.tv_list_type);
        name.setText(entity.name);
        name.setSelected(position == index);
    }
}
