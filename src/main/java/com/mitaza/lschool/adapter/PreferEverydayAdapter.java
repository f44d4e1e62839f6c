/*
 * Binds each daily recommended HomeListItemBean to an item_list_row: title, author and a
 * Glide-loaded picture. The VIP label shows only when showVip is 1.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.HomeListItemBean;

import java.util.List;

public class PreferEverydayAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {

    public PreferEverydayAdapter(@Nullable List<HomeListItemBean> data) {
        super(R.layout.item_list_row, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_author, item.author);
        // The flag is the "visible" argument, so showVip 1 shows the label. Any other value, such
        // as 0, sets it to GONE.
        helper.setGone(R.id.tv_vip, item.showVip == 1);
        Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
    }
}
