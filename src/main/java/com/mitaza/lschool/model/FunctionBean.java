/*
 * One entry of the function grid, with a numeric id and a title.
 */
package com.mitaza.lschool.model;

public class FunctionBean {
    public int id;
    public String title;
}
