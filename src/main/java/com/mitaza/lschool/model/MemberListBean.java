package com.mitaza.lschool.model;

import java.util.List;

/** A list of member (or search-right) offers; the items are of the same class. */
public class MemberListBean {
    public int code;
    public List<MemberListBean> data;
    public String id;
    public double price;
    public String title;
    public String content;
}
