/*
 * A question with its answer, type name, like count and membersCanWatch flag.
 */
package com.mitaza.lschool.model;

public class MyQuestionBean {
    public String id;
    public String problem;
    public int likeCount;
    public String typeName;
    public int membersCanWatch;
    public String answer;
}
