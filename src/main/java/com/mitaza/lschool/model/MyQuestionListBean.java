/*
 * Reply that lists MyQuestionBean entries under code and message.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class MyQuestionListBean {
    public int code;
    public String message;
    public List<MyQuestionBean> data;
}
