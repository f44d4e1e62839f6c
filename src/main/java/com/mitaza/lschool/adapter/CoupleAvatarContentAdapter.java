package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.AvatarBean;

import java.util.List;

/**
 * Square avatar pictures in a three-column grid. The picture is both clickable and long-clickable
 * and carries its URL as its tag.
 */
public class CoupleAvatarContentAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {
    private int itemSize;

    public CoupleAvatarContentAdapter(@Nullable List<AvatarBean> data, int screenWidth) {
        super(R.layout.item_picture, data);
        // The host's grid has three columns with 16 px between them, so each cell is a third of
        // what is left of the width.
        itemSize = (screenWidth - 2 * 16) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        ImageView imageView = helper.getView(R.id.img_picture);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = itemSize;
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.imageUrl).into(imageView);
        helper.setTag(R.id.img_picture, item.imageUrl);
        helper.addOnClickListener(R.id.img_picture);
        helper.addOnLongClickListener(R.id.img_picture);
    }
}
