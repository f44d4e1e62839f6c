/*
 * Serializable category entry made of id, title and value.
 */
package com.mitaza.lschool.model;

import java.io.Serializable;

public class ClassifyBean implements Serializable {
    public String id;
    public String title;
    public String value;
}
