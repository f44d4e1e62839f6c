/*
 * Binds each TrialsBean to an item_list_row. Glide loads the banner, the author line shows the
 * tester count (a number of 120 reads 120人已测), and the VIP label shows only for showVip 1.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.TrialsBean;

import java.util.List;

/**
 * Fun tests. The row root carries id, title and showVip under R.id.ID, R.id.Title and
 * R.id.showVip for the host's item click.
 */
public class TrialsListAdapter extends BaseQuickAdapter<TrialsBean, BaseViewHolder> {

    public TrialsListAdapter(@Nullable List<TrialsBean> data) {
        super(R.layout.item_list_row, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrialsBean item) {
        Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_author, item.number + "人已测");
        helper.setGone(R.id.tv_vip, item.showVip == 1);
        // The tags are rewritten on every bind, so a recycled row carries the values of the test
        // it now shows and not those of an earlier one.
        helper.setTag(R.id.lt_list_row, R.id.ID, item.id);
        helper.setTag(R.id.lt_list_row, R.id.Title, item.title);
        helper.setTag(R.id.lt_list_row, R.id.showVip, item.showVip);
    }
}
