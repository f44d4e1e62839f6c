/*
 * One list entry with text, picture and video link fields, the like and likeStatus values, and the
 * showVip flag.
 */
package com.mitaza.lschool.model;

public class HomeListItemBean {
    public String id;
    public String title;
    public String author;
    public String picUrl;
    public String type;
    public String videoLink;
    public int like;
    public int likeStatus;
    public int showVip;
}
