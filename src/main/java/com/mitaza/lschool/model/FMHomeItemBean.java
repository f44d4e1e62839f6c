package com.mitaza.lschool.model;

import java.util.List;

/** One row of the FM home list; itemType is the adapter's item type (1 banner, 2 excellence FMs, 3 FM type). */
public class FMHomeItemBean {
    public int itemType;
    public List<BannerBean> bannerList;
    public List<FMItemBean> fmItemBeans;
    public HomePageBean.FmType fmTypesBean;

    public FMHomeItemBean(int itemType) {
        this.itemType = itemType;
    }
}
