package com.mitaza.lschool.model;

import java.util.List;

/** One row of the article/video course lists; ViewType is the adapter's item type. */
public class HomeItemBean {
    public int ViewType;
    public HomeTitleItemBean titleItemBean;
    public HomeListItemBean listItemBean;
    public List<BannerBean> bannerList;
    public QuestionTimeBean questionTimeBean;
    public HomeGridItemBean gridItemBean;

    public HomeItemBean(int viewType) {
        this.ViewType = viewType;
    }
}
