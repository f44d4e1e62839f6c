/*
 * Holds an image url and content; data nests items of the same class.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class AvatarBean {
    public List<AvatarBean> data;
    public String imageUrl;
    public String content;
}
