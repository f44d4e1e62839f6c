/*
 * A question paired with its answer and an id, held as plain fields.
 */
package com.mitaza.lschool.model;

public class HomePageMyQuestion {
    public String id;
    public String problem;
    public String answer;
}
