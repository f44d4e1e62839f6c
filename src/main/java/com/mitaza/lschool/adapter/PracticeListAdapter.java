package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.PracticeListItemBean;

import java.util.List;

/**
 * Articles of one practice list. The list title, when it has one, is shown as a label on every row.
 */
public class PracticeListAdapter extends BaseQuickAdapter<PracticeListItemBean, BaseViewHolder> {
    private String title;

    public PracticeListAdapter(@Nullable List<PracticeListItemBean> data, String title) {
        super(R.layout.item_list_row, data);
        this.title = title;
    }

    @Override
    protected void convert(BaseViewHolder helper, PracticeListItemBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_author, (TextUtils.isEmpty(title) ? "" : "#" + title + "    ") + "#" + item.author);
        // The VIP label is shown only when showVip is 1.
        helper.setGone(R.id.tv_vip, item.showVip == 1);
        Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
    }
}
