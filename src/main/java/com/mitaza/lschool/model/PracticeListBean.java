/*
 * Reply that lists PracticeListItemBean entries under code and message.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class PracticeListBean {
    public int code;
    public String message;
    public List<PracticeListItemBean> data;
}
