/*
 * Section title text, which ArticleTeachCoursesAdapter shows and also sets as the tag of the title
 * row.
 */
package com.mitaza.lschool.model;

public class HomeTitleItemBean {
    public String titleName;
}
