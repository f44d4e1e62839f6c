/*
 * Binds course tiles: a Glide-loaded banner picture, the title and the author. The tile root
 * carries two tags, which the host reads in its click handling.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.CousersListBean;

import java.util.List;

/**
 * Course tiles. The tile root carries the course id as its plain tag and the title under
 * R.id.courseTitle.
 */
public class CoursesListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {

    public CoursesListAdapter(@Nullable List<CousersListBean> data) {
        super(R.layout.item_tile, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_author, item.author);
        // Two tags on the same view: the id as the plain tag and the title keyed by
        // R.id.courseTitle. A handler can read both from the clicked view.
        helper.setTag(R.id.lt_tile, item.id);
        helper.setTag(R.id.lt_tile, R.id.courseTitle, item.title);
    }
}
