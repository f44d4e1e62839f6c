package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
        helper.setText(R.id.tv_title_message, item.title);
        helper.setGone(R.id.tv_label, !TextUtils.isEmpty(item.type));
        helper.setText(R.id.tv_label, "#" + item.type);
        helper.setText(R.id.tv_like, item.like + "");
        helper.setImageResource(R.id.img_like, item.likeStatus == 1 ? R.drawable.icon_like_red : R.drawable.icon_goods_normal);
        helper.addOnClickListener(R.id.lt_like);
        if (!TextUtils.isEmpty(item.picUrl)) {
            Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
        }
    }
}
