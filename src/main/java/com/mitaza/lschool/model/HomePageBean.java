/*
 * Wraps code and message around a Data block. Several replies share this one class, so a given
 * reply may leave many of Data's fields unset after parsing.
 */
package com.mitaza.lschool.model;

import java.util.List;

/** Reply of index, index/info and fm/index. */
public class HomePageBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public LinkInfo linkInfo;
        public String paySuccessMessage;
        public List<BannerBean> banners;
        public List<TrialsBean> trials;
        public List<HomeListItemBean> articleExcellences;
        public List<HomeListItemBean> cases;
        public List<HomeListItemBean> excellences;
        public List<HomeListItemBean> videos;
        public List<LoveType> loveTypes;
        public List<MyQuestionBean> youAskIAnswers;
        public List<FMItemBean> recommendFms;
        public List<FMItemBean> excellenceFms;
        public List<FmType> types;
        public Version version;
        public WordInfo wordInfo;
    }

    public static class LinkInfo {
        public String linkWechat;
    }

    public static class LoveType {
        public String url;
    }

    /**
     * One FM type with its id, its title and the FM entries under it; FMHomeItemBean holds one of
     * these for each FM type row.
     */
    public static class FmType {
        public String id;
        public String title;
        public List<FMItemBean> fms;
    }

    /**
     * Reuses VerbalTrickPageBean's Category, so word categories parse the same way in both
     * replies.
     */
    public static class WordInfo {
        public List<VerbalTrickPageBean.Category> categorys;
    }

    /**
     * Version details made of a name, a download url and content text.
     */
    public static class Version {
        public String versionName;
        public String downloadUrl;
        public String content;
    }
}
