/*
 * The items in data are this same class, so on each item only id, title and content matter.
 */
package com.mitaza.lschool.model;

import java.util.List;

/**
 * word/list 的返回：外层 code/message/data，data 里每条话术 id/title/content
 */
public class VerbalTrickListBean {
    public int code;
    public String message;
    public List<VerbalTrickListBean> data;

    public String id;
    public String title;
    public String content;
}
