/*
 * Opens a course's detail page in the shared web view screen, with the page address built from the
 * course detail prefix and the course id.
 */
package com.mitaza.lschool.fragment;

import com.mitaza.lschool.cst.CST_APPINFO;

/**
 * 课程详情：打开课程详情页 COURSE_DETAIL_URL + 课程id
 */
public class VideoCourseDetailFragment extends WebViewFragment {

    public static VideoCourseDetailFragment newInstance(String title, String courseId) {
        VideoCourseDetailFragment fragment = new VideoCourseDetailFragment();
        // The id is appended straight after the prefix, with no separator added.
        fragment.setArguments(args(CST_APPINFO.COURSE_DETAIL_URL + courseId, title));
        return fragment;
    }
}
