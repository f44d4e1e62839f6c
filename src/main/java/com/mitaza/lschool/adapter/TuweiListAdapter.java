/*
 * Binds each tuwei line to an item_text_card, showing only its content text.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.TuweiBean;

import java.util.List;

public class TuweiListAdapter extends BaseQuickAdapter<TuweiBean.ContentData, BaseViewHolder> {

    public TuweiListAdapter(@Nullable List<TuweiBean.ContentData> data) {
        // Reuses item_text_card, whose title view convert hides on every bind so that recycled
        // cards never show one.
        super(R.layout.item_text_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuweiBean.ContentData item) {
        // These lines have no title, only the text.
        helper.setGone(R.id.tv_title, false);
        helper.setText(R.id.tv_content, item.content);
    }
}
