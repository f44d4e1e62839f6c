package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.VideoItemBean;

import java.util.List;

/**
 * Videos of one type with their like count; the host handles the lt_like tap.
 */
public class VideoListAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {

    public VideoListAdapter(@Nullable List<VideoItemBean> data) {
        super(R.layout.item_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        HomeItemAdapter.bindArticle(helper, item);
    }
}
