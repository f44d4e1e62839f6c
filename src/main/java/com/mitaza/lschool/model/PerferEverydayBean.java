/*
 * Reply that lists HomeListItemBean entries under code and message.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class PerferEverydayBean {
    public int code;
    public String message;
    public List<HomeListItemBean> data;
}
