/*
 * One model covers two showapi reply shapes, so only the list that the reply at hand uses gets
 * filled.
 */
package com.mitaza.lschool.model;

import java.util.List;

/** showapi replies: 151-4 riddles (pb.contentlist), 341-1 jokes (contentlist). */
public class JokeBean {
    public ResBody showapi_res_body;

    public static class ResBody {
        public Pb pb;
        public List<Content> contentlist;
    }

    public static class Pb {
        public List<Content> contentlist;
    }

    /**
     * Content carries the fields of both item kinds together.
     */
    public static class Content {
        public String title;
        public String answer;
        public String text;
    }
}
