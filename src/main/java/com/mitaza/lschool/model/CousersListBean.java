package com.mitaza.lschool.model;

import java.util.List;

/** A page of courses or FMs; the items are of the same class. */
public class CousersListBean {
    public int code;
    public String message;
    public List<CousersListBean> data;
    public String id;
    public String title;
    public String author;
    public String bannerUrl;
}
