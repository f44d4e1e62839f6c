/*
 * Binds a grid of pictures loaded by Glide. Each picture view carries its own URL as its plain tag
 * and reports both clicks and long clicks to the host.
 */
package com.mitaza.lschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.ExhibitionBean;

import java.util.List;

/**
 * Grid of show pictures and emoji. The picture is clickable and long-clickable and carries its
 * URL as its tag.
 */
public class ExhibitionAdapter extends BaseQuickAdapter<ExhibitionBean, BaseViewHolder> {

    public ExhibitionAdapter(Context context, @Nullable List<ExhibitionBean> data) {
        super(R.layout.item_picture, data);
        // Stores the given context in mContext at construction, so Glide.with in convert loads
        // with that context.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBean item) {
        Glide.with(mContext).load(item.imgUrl).into((ImageView) helper.getView(R.id.img_picture));
        // The plain tag is free for the URL because MainApplication moves Glide's own tag to
        // R.id.glide_tag.
        helper.setTag(R.id.img_picture, item.imgUrl);
        helper.addOnClickListener(R.id.img_picture);
        helper.addOnLongClickListener(R.id.img_picture);
    }
}
