/*
 * Reply that lists VideoItemBean entries under code and message.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class VideoBean {
    public int code;
    public String message;
    public List<VideoItemBean> data;
}
