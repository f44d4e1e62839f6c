/*
 * Serializable reply whose data lists ClassifyBean entries.
 */
package com.mitaza.lschool.model;

import java.io.Serializable;
import java.util.List;

public class TabClassifyBean implements Serializable {
    public int code;
    public String message;
    public List<ClassifyBean> data;
}
