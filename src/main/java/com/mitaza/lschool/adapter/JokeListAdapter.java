/*
 * Binds each joke to an item_text_card, with its title in tv_title and its text in tv_content. It
 * registers no child clicks.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.JokeBean;

import java.util.List;

public class JokeListAdapter extends BaseQuickAdapter<JokeBean.Content, BaseViewHolder> {

    public JokeListAdapter(@Nullable List<JokeBean.Content> data) {
        // Shares the item_text_card layout with the love-handbook and tuwei lists.
        super(R.layout.item_text_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JokeBean.Content item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_content, item.text);
    }
}
