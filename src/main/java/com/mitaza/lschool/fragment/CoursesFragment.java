/*
 * Lists course categories from curriculum/classify, one title per row. Tapping a row opens that
 * category's course list. The list loads once in onBindView and again on each pull-to-refresh.
 * Both the success and the error path stop the refresh spinner. typeList is the single list behind
 * the adapter, and click positions are resolved against it.
 */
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
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类列表（学堂的一页）：点分类打开该分类的课程列表
 */
public class CoursesFragment extends RainBowDelagate {
    /**
     * Kept as a field so the network callbacks can stop the spinner; the callbacks null-check it
     * before use.
     */
    private SwipeRefreshLayout swipeRefresh;
    private CoursesTypeAdapter adapter;
    /**
     * Cleared and refilled on each successful fetch; click positions index into it.
     */
    private List<ClassifyBean> typeList = new ArrayList<>();

    public static CoursesFragment newInstance() {
        Bundle args = new Bundle();
        CoursesFragment fragment = new CoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        //顶栏由外层页面提供
        hideTopBar(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new CoursesTypeAdapter(typeList);
        recyclerView.setAdapter(adapter);
        // Shown when the list has no rows, which includes a 200 response with an empty data array.
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyBean type = typeList.get(position);
                // Passes the category id and title on, so the next page can request courses and
                // label its bar without refetching.
                _mActivity.start(CouserListFragment.newInstance(type.id, type.title));
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reuses the same request; the list is only replaced once the new
                // response succeeds, so old rows stay visible until then.
                getCourseTypes();
            }
        });
        getCourseTypes();
    }

    private void getCourseTypes() {
        RestClient.builder()
                .setUrl("curriculum/classify")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner is stopped before parsing, so it also stops when the body
                        // cannot be parsed or carries a failure code.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // Unlike the couple-avatar menu, an empty data array counts as success
                        // here and leaves the list empty.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            typeList.clear();
                            typeList.addAll(bean.data);
                            // setNewData is handed the same typeList instance after it has been
                            // refilled.
                            adapter.setNewData(typeList);
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On an error only the spinner stops. The old rows stay and no message is
                        // shown.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Binds only the category title. Taps are handled by the listener set in onBindView.
     */
    static class CoursesTypeAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {
        CoursesTypeAdapter(List<ClassifyBean> data) {
            super(R.layout.item_course_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassifyBean item) {
            helper.setText(R.id.tv_title, item.title);
        }
    }
}
