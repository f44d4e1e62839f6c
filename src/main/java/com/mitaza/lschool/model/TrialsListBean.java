/*
 * Reply that lists TrialsBean entries under code and message.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class TrialsListBean {
    public int code;
    public String message;
    public List<TrialsBean> data;
}
