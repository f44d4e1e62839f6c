/*
 * Reuses the question list, its row layout and its tap handling for the signed-in user's own
 * questions. The only changes are a fixed title argument and a different request, keyed by page
 * and the stored token, so no "id" argument is needed.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.RestClientBuilder;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.utils.SPUtils;

/**
 * 我的提问：youaskianswer/my/question（page、token），列表与点击同 QuestionListFragment
 */
public class MyQuestionFragment extends QuestionListFragment {

    public static MyQuestionFragment newInstance() {
        Bundle args = new Bundle();
        // Read by the inherited onBindView as the top-bar title.
        args.putString("title", "我的提问");
        MyQuestionFragment fragment = new MyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RestClientBuilder request(int page) {
        // An empty string is sent when no token is stored; the request is still made.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        return RestClient.builder()
                .setUrl("youaskianswer/my/question")
                .setParams("page", page)
                .setParams("token", token);
    }
}
