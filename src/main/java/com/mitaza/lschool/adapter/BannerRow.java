package com.mitaza.lschool.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.banner.GlideImageLoader;
import com.mitaza.lschool.model.BannerBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner row (item_banner) of the FM, function and verbal-trick home adapters: the banners'
 * pictures, changing every six seconds; a tap hands the banner to the host's listener.
 */
public final class BannerRow {

    /** The banner tap each of those adapters' host listeners receives. */
    public interface BannerClickListener {
        void onBannerChildClick(int position, BannerBean bannerBean);
    }

    private BannerRow() {
    }

    static void bind(BaseViewHolder helper, final List<BannerBean> banners, final BannerClickListener listener) {
        if (banners == null || banners.size() == 0) return;
        Banner banner = helper.getView(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            urls.add(banners.get(i).picUrl);
        }
        banner.setImages(urls);
        banner.setDelayTime(6000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (listener != null) {
                    listener.onBannerChildClick(position, banners.get(position));
                }
            }
        });
        banner.start();
    }
}
