/*
 * Builds the FM home list from three row types, chosen by each item's itemType. A banner row is
 * bound through BannerRow. Section rows show a grid of stations from a nested StationAdapter;
 * tapping a station opens MP3PlayFragment through the host SupportActivity. Section header buttons
 * are passed to the host through the base adapter's child-click listener. Banner taps go to the
 * listener set by setBannerItemListener.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.FMHomeItemBean;
import com.mitaza.lschool.model.FMItemBean;
import com.mitaza.lschool.video.MP3PlayFragment;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * FM home rows: 1 banner, 2 featured stations, 3 one station type. The host handles tv_watch_all
 * and tv_play, and tv_change and tv_more, which carry the type id as their tag.
 */
public class FMHomeAdapter extends BaseQuickAdapter<FMHomeItemBean, BaseViewHolder> {
    private SupportActivity activity;
    /**
     * Null until setBannerItemListener is called.
     */
    private BannerItemListener listener;

    public FMHomeAdapter(SupportActivity activity, @Nullable List<FMHomeItemBean> data) {
        super(data);
        this.activity = activity;
        // The item's own itemType picks the layout, so it must be one of the registered types 1, 2
        // or 3.
        setMultiTypeDelegate(new MultiTypeDelegate<FMHomeItemBean>() {
            @Override
            protected int getItemType(FMHomeItemBean fmHomeItemBean) {
                return fmHomeItemBean.itemType;
            }
        });
        // Types 2 and 3 share item_fm_section. Their convert branches differ only in which header
        // buttons they show and what they bind.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_banner)
                .registerItemType(2, R.layout.item_fm_section)
                .registerItemType(3, R.layout.item_fm_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, FMHomeItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // BannerRow.bind captures the listener as it is at bind time. A listener set after
                // this row is bound does not reach its banner until the row binds again.
                BannerRow.bind(helper, item.bannerList, listener);
                break;
            case 2:
                helper.setText(R.id.tv_title, "精品电台");
                // setGone(id, true) shows a view and setGone(id, false) hides it. Because rows of
                // type 3 can be recycled into type 2 and back, each branch sets all four header
                // views.
                helper.setGone(R.id.tv_more, false);
                helper.setGone(R.id.tv_change, false);
                helper.setGone(R.id.tv_watch_all, true);
                helper.setGone(R.id.tv_play, true);
                helper.addOnClickListener(R.id.tv_watch_all);
                helper.addOnClickListener(R.id.tv_play);
                bindStations(helper, item.fmItemBeans);
                break;
            case 3:
                helper.setText(R.id.tv_title, item.fmTypesBean.title);
                helper.setGone(R.id.tv_more, true);
                helper.setGone(R.id.tv_change, true);
                helper.setGone(R.id.tv_watch_all, false);
                helper.setGone(R.id.tv_play, false);
                // The type id goes on both buttons, so the host can tell which station type the
                // "change" or "more" tap belongs to.
                helper.setTag(R.id.tv_change, item.fmTypesBean.id);
                helper.setTag(R.id.tv_more, item.fmTypesBean.id);
                helper.addOnClickListener(R.id.tv_change);
                helper.addOnClickListener(R.id.tv_more);
                bindStations(helper, item.fmTypesBean.fms);
                break;
        }
    }

    private void bindStations(BaseViewHolder helper, final List<FMItemBean> fms) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // A new three-column layout manager and a new adapter are set on every bind, which
        // replaces whatever a recycled row showed before.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        StationAdapter stationAdapter = new StationAdapter(fms);
        recyclerView.setAdapter(stationAdapter);
        stationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the same fms list the adapter was built with, and
                // that station's id opens the player fragment in the host activity.
                activity.start(MP3PlayFragment.newInstance(fms.get(position).id));
            }
        });
    }

    /**
     * An inner class that binds one station tile with its picture, title and author. It adds no
     * tags or child clicks, so a tap is handled only by the item click set in bindStations.
     */
    public class StationAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public StationAdapter(@Nullable List<FMItemBean> data) {
            super(R.layout.item_tile, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_author, item.author);
        }
    }

    /**
     * Extends the banner interface that BannerRow.bind expects, so the host's listener can be
     * passed to it directly.
     */
    public interface BannerItemListener extends BannerRow.BannerClickListener {
    }

    public void setBannerItemListener(BannerItemListener bannerItemListener) {
        listener = bannerItemListener;
    }
}
