/*
 * Reply whose data payload is a single string, beside code and message.
 */
package com.mitaza.lschool.model;

public class DataStringBean {
    public int code;
    public String message;
    public String data;
}
