package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.MyQuestionBean;
import com.mitaza.lschool.model.MyQuestionListBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个恋爱阶段（typeId）的问答列表，点一条打开问题详情页（受会员权限控制）
 */
public class QuestionListFragment extends RainBowDelagate {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    private List<MyQuestionBean> questionList = new ArrayList<>();
    private int pageNum = 1;

    public static QuestionListFragment newInstance(String id, String title) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, getArguments().getString("title"), true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new QuestionAdapter(questionList);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyQuestionBean q = questionList.get(position);
                CommonUtils.isMemberCanWatch(_mActivity, q.id, CST_APPINFO.QUESTION_DETAIL_URL + q.id, q.problem, 3, q.membersCanWatch);
            }
        });
        getData(1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                questionList.clear();
                getData(pageNum);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getData(pageNum);
            }
        }, recyclerView);
    }

    /**
     * 一页问题：youaskianswer/list，typeId 为恋爱阶段 id
     */
    protected RestClient buildRequest(int page, ISuccess success, IError error) {
        return RestClient.builder()
                .setUrl("youaskianswer/list")
                .setParams("typeId", getArguments().getString("id"))
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .success(success)
                .error(error)
                .build();
    }

    private void getData(final int page) {
        buildRequest(page, new ISuccess() {
            @Override
            public void onSuccess(String response) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                MyQuestionListBean bean = new GSONUtil<MyQuestionListBean>().JsonStrToObject(response, MyQuestionListBean.class);
                if (bean != null && bean.code == 200 && bean.data != null) {
                    questionList.addAll(bean.data);
                    if (page == 1) {
                        adapter.setNewData(questionList);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (bean.data.size() < CST_APPINFO.PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    } else if (page > 1) {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (bean != null) {
                        ToastUtil.showShort(_mActivity, bean.message);
                    }
                    adapter.loadMoreFail();
                }
            }
        }, new IError() {
            @Override
            public void onError(int code, String msg) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                adapter.loadMoreFail();
            }
        }).post();
    }

    static class QuestionAdapter extends BaseQuickAdapter<MyQuestionBean, BaseViewHolder> {
        QuestionAdapter(List<MyQuestionBean> data) {
            super(R.layout.home_list_item_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyQuestionBean item) {
            helper.setText(R.id.tv_title, item.problem);
            helper.setText(R.id.tv_like, item.likeCount + "觉得有用");
            helper.setText(R.id.tv_type, "来自" + item.typeName);
        }
    }
}
