/*
 * Word page reply with banners and categories, where each category holds child categories by id
 * and name; HomePageBean.WordInfo reuses Category.
 */
package com.mitaza.lschool.model;

import java.util.List;

public class VerbalTrickPageBean {
    public int code;
    public Data data;

    public static class Data {
        public List<BannerBean> banners;
        public List<Category> categorys;
    }

    public static class Category {
        public String id;
        public String name;
        public List<CategoryChild> childs;
    }

    public static class CategoryChild {
        public String id;
        public String name;
    }
}
