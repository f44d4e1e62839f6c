/*
 * A practice entry made of id, title, author, picture url and showVip.
 */
package com.mitaza.lschool.model;

public class PracticeListItemBean {
    public String id;
    public String title;
    public String author;
    public String picUrl;
    public int showVip;
}
