/*
 * Shows drawable ids in item_star_pic rows and highlights one position. setItemChecked stores the
 * new position and redraws every row, which clears the old highlight and draws the new one.
 */
package com.mitaza.lschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;

import java.util.List;

/**
 * Horizontal strip of the twelve sign pictures; the items are drawable ids. The checked sign gets
 * a highlighted background.
 */
public class StarPicAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int checkedPosition = 0;

    public StarPicAdapter(Context context, @Nullable List<Integer> data) {
        super(R.layout.item_star_pic, data);
        this.mContext = context;
    }

    public void setItemChecked(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img_star_pic, item);
        // Compares each row's layout position with checkedPosition. For example, after
        // setItemChecked(3) only the fourth picture gets text_period_1, and every other row goes
        // transparent.
        helper.getView(R.id.lt_star_pic).setBackgroundResource(
                helper.getLayoutPosition() == checkedPosition ? R.color.text_period_1 : R.color.transparent);
    }
}
