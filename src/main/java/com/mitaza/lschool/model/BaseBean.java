/*
 * Common reply header made of a numeric code and a message.
 */
package com.mitaza.lschool.model;

public class BaseBean {
    public int code;
    public String message;
}
