package com.mitaza.lschool.model;

import java.util.List;

/** Love periods; the items are of the same class. position (0-4) is set by the host. */
public class QuestionTimeBean {
    public int code;
    public String message;
    public List<QuestionTimeBean> data;
    public String id;
    public String title;
    public String remark;
    public int position;
}
