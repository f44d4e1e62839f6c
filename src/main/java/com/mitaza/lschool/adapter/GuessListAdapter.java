/*
 * Fills item_guess rows with a riddle's title and its answer, prefixed by 答案：. It registers both
 * copy views as child clicks.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.JokeBean;

import java.util.List;

/**
 * Riddles with their answers; the host copies the question or the answer.
 */
public class GuessListAdapter extends BaseQuickAdapter<JokeBean.Content, BaseViewHolder> {

    public GuessListAdapter(@Nullable List<JokeBean.Content> data) {
        super(R.layout.item_guess, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JokeBean.Content item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_answer, "答案：" + item.answer);
        // Registering only routes the tap to the adapter's child-click listener; the host does the
        // copying itself.
        helper.addOnClickListener(R.id.tv_copy_title);
        helper.addOnClickListener(R.id.tv_copy_text);
    }
}
