/*
 * Binds the title and description of each row and loads the row's icon URL with Glide. The image
 * view is hidden when the icon is null or empty.
 */
package com.yc.healthcare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.DataUtils;
import com.yc.healthcare.R;
import com.yc.healthcare.entity.OneDataEntity;

import java.util.List;

/**
 * Rows with image, title and description; the image is hidden when a row has none.
 */
public class OneAdapter extends CommonRecyclerAdapter<OneDataEntity> {

    public OneAdapter(Context context, List<OneDataEntity> datas) {
        super(context, datas, R.layout.item_data);
    }

    @Override
    public void convert(RecyclerViewHolder holder, OneDataEntity entity, int position) {
        ImageView image = holder.getView(R.id.iv_item_image);
        TextView title = holder.getView(R.id.tv_item_title);
        TextView desc = holder.getView(R.id.tv_item_desc);
        title.setText(entity.title);
        desc.setText(entity.desc);
        if (DataUtils.isEmpty(entity.icon)) {
            image.setVisibility(View.GONE);
        } else {
            // A recycled holder may come from a row whose image was hidden, so visibility has to
            // be restored before loading.
            image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(entity.icon).into(image);
        }
    }
}
