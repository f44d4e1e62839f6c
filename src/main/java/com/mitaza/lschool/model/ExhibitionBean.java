/*
 * Serializable reply; data lists items of the same class, each with an image url and content.
 */
package com.mitaza.lschool.model;

import java.io.Serializable;
import java.util.List;

public class ExhibitionBean implements Serializable {
    public int code;
    public String message;
    public List<ExhibitionBean> data;
    public String imgUrl;
    public String content;
}
