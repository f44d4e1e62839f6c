/*
 * One trial entry with id, title, banner url, number as text, and showVip.
 */
package com.mitaza.lschool.model;

public class TrialsBean {
    public String id;
    public String title;
    public String bannerUrl;
    public String number;
    public int showVip;
}
