/*
 * One FM entry made of id, title, author and banner image url.
 */
package com.mitaza.lschool.model;

public class FMItemBean {
    public String id;
    public String title;
    public String author;
    public String bannerUrl;
}
