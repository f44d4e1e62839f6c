/*
 * Binds the category menu list. Only the row at checkedPosition is drawn highlighted, with a white
 * background and blue text. The others get a grey background and dark text. setItemChecked moves
 * the highlight.
 */
package com.mitaza.lschool.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.ClassifyBean;

import java.util.List;

/**
 * Category menu on the left of the show-group screen. The first entry starts checked, matching
 * the content the parent shows first.
 */
public class CoupleAvatarMenuAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {
    private int checkedPosition = 0;

    public CoupleAvatarMenuAdapter(@Nullable List<ClassifyBean> data) {
        super(R.layout.item_menu, data);
    }

    public void setItemChecked(int position) {
        // notifyDataSetChanged rebinds every row, so the row that was checked before also loses
        // its highlight. A position outside the list leaves no row highlighted.
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        helper.setText(R.id.tv_menu, item.title);
        TextView textView = helper.getView(R.id.tv_menu);
        // Each branch sets both the background and the text color, so a recycled row never keeps
        // the colors of the state it was last bound with.
        if (helper.getLayoutPosition() == checkedPosition) {
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        } else {
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey));
            textView.setTextColor(Color.parseColor("#333333"));
        }
    }
}
