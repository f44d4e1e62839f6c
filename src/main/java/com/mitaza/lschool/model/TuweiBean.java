/*
 * Maps the nested showapi reply down to a list of content strings under
 * showapi_res_body.result.contentlist.
 */
package com.mitaza.lschool.model;

import java.util.List;

/** showapi 1646-1 reply. */
public class TuweiBean {
    public ResBody showapi_res_body;

    public static class ResBody {
        public Result result;
    }

    public static class Result {
        public List<ContentData> contentlist;
    }

    public static class ContentData {
        public String content;
    }
}
