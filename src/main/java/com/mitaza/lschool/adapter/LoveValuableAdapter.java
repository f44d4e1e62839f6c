/*
 * Binds each love-handbook entry to an item_text_card, with its title in tv_title and its content
 * in tv_content. No child clicks are registered, so the host's item click is the only tap it sees.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.LoveValuableBean;

import java.util.List;

/**
 * Love handbook entries; tapping one makes the host show the wechat id to claim it.
 */
public class LoveValuableAdapter extends BaseQuickAdapter<LoveValuableBean.LoveValuableItem, BaseViewHolder> {

    public LoveValuableAdapter(@Nullable List<LoveValuableBean.LoveValuableItem> data) {
        // Uses the same item_text_card layout as the joke and tuwei lists.
        super(R.layout.item_text_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoveValuableBean.LoveValuableItem item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_content, item.content);
    }
}
