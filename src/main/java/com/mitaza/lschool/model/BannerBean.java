package com.mitaza.lschool.model;

/** type: 0 article, 1 video, 2 course, 3 url. */
public class BannerBean {
    public int type;
    public String value;
    public String url;
    public String picUrl;
}
