package com.mitaza.lschool.model;

import java.util.List;

/** One row of the function page; itemType is the adapter's item type (1 banner, 2 top bar, 3 grid). */
public class FunctionItemBean {
    public int itemType;
    public String TopBar_Title;
    public List<BannerBean> bannerList;
    public List<FunctionBean> functionBeans;

    public FunctionItemBean(int itemType) {
        this.itemType = itemType;
    }
}
