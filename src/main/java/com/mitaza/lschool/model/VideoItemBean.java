package com.mitaza.lschool.model;

/** A video; its fields are those of HomeListItemBean, so both casts of the video_item tag hold. */
public class VideoItemBean extends HomeListItemBean {
}
