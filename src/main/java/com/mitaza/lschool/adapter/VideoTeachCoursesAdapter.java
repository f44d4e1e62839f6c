/*
 * Extends HomeItemAdapter, which binds the long-picture row, by registering the grid and large
 * video layouts and binding them in convertRow. Both row kinds read their videos from
 * item.gridItemBean.gridItemBeans and use the shared static helpers for title, likes and picture.
 * setVideoTags stores the values the host's child-click handler reads back from the tapped view.
 */
package com.mitaza.lschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.HomeItemBean;
import com.mitaza.lschool.model.HomeListItemBean;

import java.util.List;

/**
 * Video tab rows: 1 the long-picture entry, 6 a grid of three videos, 4 one large video. Every
 * video view carries the video link as its plain tag, showVip under R.id.showVip and the bean
 * under R.id.videoInfo.
 */
public class VideoTeachCoursesAdapter extends HomeItemAdapter {
    /**
     * Grid slots 0, 1 and 2 of a type 6 row, in the order of gridItemBeans.
     */
    private int[] cellIds = {R.id.rlt_left, R.id.rlt_right_top, R.id.rlt_right_bottom};
    /**
     * The six id arrays are parallel, so index i names the views of slot i. A new slot needs an
     * entry in every array.
     */
    private int[] picIds = {R.id.img_left, R.id.img_right_top, R.id.img_right_bottom};
    private int[] titleIds = {R.id.tv_left_title, R.id.tv_right_top_title, R.id.tv_right_bottom_title};
    private int[] goodsIds = {R.id.rlt_left_goods, R.id.rlt_right_top_goods, R.id.rlt_right_bottom_goods};
    private int[] likeImgIds = {R.id.img_left_like, R.id.img_right_top_like, R.id.img_right_bottom_like};
    private int[] likeNumIds = {R.id.tv_left_like, R.id.tv_right_top_like, R.id.tv_right_bottom_like};

    public VideoTeachCoursesAdapter(Context context, @Nullable List<HomeItemBean> data) {
        // HomeItemBean's constructor sets ViewType, which the grid row relies on.
        super(context, data);
        getMultiTypeDelegate()
                .registerItemType(6, R.layout.item_video_grid)
                .registerItemType(4, R.layout.item_video_large);
    }

    @Override
    protected void convertRow(BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()) {
            case 6:
                List<HomeListItemBean> videos = item.gridItemBean.gridItemBeans;
                // The loop is bounded by both the slot count and the list size. A grid with two
                // videos fills slots 0 and 1 and leaves slot 2 untouched.
                for (int i = 0; i < cellIds.length && i < videos.size(); i++) {
                    HomeListItemBean video = videos.get(i);
                    helper.setText(titleIds[i], video.title);
                    bindLike(helper, video, likeImgIds[i], likeNumIds[i]);
                    loadPicture(helper, video, picIds[i]);
                    setVideoTags(helper, cellIds[i], video);
                    // Both the cell and its like area are child clicks, so the host tells a play
                    // tap from a like tap by the view id.
                    helper.addOnClickListener(cellIds[i]);
                    helper.addOnClickListener(goodsIds[i]);
                }
                break;
            case 4:
                // A large row shows only the first video, so its list must hold at least one.
                HomeListItemBean video = item.gridItemBean.gridItemBeans.get(0);
                helper.setText(R.id.tv_title, video.title);
                bindLike(helper, video, R.id.img_like, R.id.tv_like);
                loadPicture(helper, video, R.id.img_picture);
                setVideoTags(helper, R.id.rlt_grid_large, video);
                // In the large row the like area is the only child click; rlt_grid_large gets tags
                // but no click from this adapter.
                helper.addOnClickListener(R.id.rlt_like);
                break;
        }
    }

    private void setVideoTags(BaseViewHolder helper, int viewId, HomeListItemBean video) {
        helper.setTag(viewId, video.videoLink);
        helper.setTag(viewId, R.id.showVip, video.showVip);
        helper.setTag(viewId, R.id.videoInfo, video);
    }
}
