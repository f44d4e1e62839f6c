/*
 * Reply that lists items, each with a title, content text and a wechat string.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class LoveValuableBean {
    public int code;
    public String message;
    public List<LoveValuableItem> data;

    public static class LoveValuableItem {
        public String title;
        public String content;
        public String wechat;
    }
}
