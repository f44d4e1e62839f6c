/*
 * Paged question-and-answer list for one category id, read from youaskianswer/list. onBindView
 * builds the adapter over the shared items, routes taps through CommonUtils.isMemberCanWatch with
 * the question's detail URL, and starts the list via initList. parse maps the response through
 * pageData. MyQuestionFragment inherits everything but request and the arguments.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.RestClientBuilder;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.MyQuestionBean;
import com.mitaza.lschool.model.MyQuestionListBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.List;

/**
 * 某个恋爱阶段（typeId）的问答列表，点一条打开问题详情页（受会员权限控制）
 */
public class QuestionListFragment extends PagedListFragment<MyQuestionBean> {

    public static QuestionListFragment newInstance(String id, String title) {
        Bundle args = new Bundle();
        // "id" is needed only by this class's request; "title" is read by onBindView for the bar.
        args.putString("id", id);
        args.putString("title", title);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        QuestionAdapter adapter = new QuestionAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyQuestionBean q = items.get(position);
                // The question text becomes the detail page title, and membersCanWatch is handed
                // on for the access decision.
                CommonUtils.isMemberCanWatch(_mActivity, q.id, CST_APPINFO.QUESTION_DETAIL_URL + q.id, q.problem, 3, q.membersCanWatch);
            }
        });
        initList(rootView, getArguments().getString("title"), adapter);
    }

    /**
     * 一页问题：youaskianswer/list，typeId 为恋爱阶段 id
     */
    @Override
    protected RestClientBuilder request(int page) {
        return RestClient.builder()
                .setUrl("youaskianswer/list")
                .setParams("typeId", getArguments().getString("id"))
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE);
    }

    @Override
    protected List<MyQuestionBean> parse(String response) {
        MyQuestionListBean bean = new GSONUtil<MyQuestionListBean>().JsonStrToObject(response, MyQuestionListBean.class);
        // A body GSON cannot parse yields null, so the page counts as failed and no message is
        // shown.
        return bean == null ? null : pageData(bean.code, bean.message, bean.data);
    }

    static class QuestionAdapter extends BaseQuickAdapter<MyQuestionBean, BaseViewHolder> {
        QuestionAdapter(List<MyQuestionBean> data) {
            super(R.layout.home_list_item_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyQuestionBean item) {
            helper.setText(R.id.tv_title, item.problem);
            // likeCount is joined to the label as-is, so a count of 0 still shows.
            helper.setText(R.id.tv_like, item.likeCount + "觉得有用");
            helper.setText(R.id.tv_type, "来自" + item.typeName);
        }
    }
}
