/*
 * Shows one course category as a two-column grid of courses fetched page by page from the
 * "curriculum/type" endpoint, with pull-to-refresh and load-more. The type id and title come from
 * the arguments built by newInstance and are read in onBindView, which wires views, adapter and
 * listeners and requests page 1. Each reply lands in getCouserListData's callbacks, which append
 * into the one list the adapter shows. Pull-to-refresh clears that list and starts over at page 1,
 * while load-more advances pageNum first and pageFailed steps it back when a page does not arrive.
 * Tapping a course opens its video detail screen.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.CoursesListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.CousersListBean;
import com.mitaza.lschool.widget.CustomLoadMoreView;
import com.mitaza.lschool.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 *@description  分类课程列表数据
 */
public class CouserListFragment extends RainBowDelagate {
    /**
     * Category id sent as typeId with every page request; read from the "coursesId" argument.
     */
    private String coursesId;
    private String titleName;
    private CoursesListAdapter coursesListAdapter;
    /**
     * Backing list shared with the adapter: pages are appended here and then setNewData or
     * notifyDataSetChanged tell the adapter, so clearing it on refresh empties the grid too.
     */
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();
    /**
     * Next page for load-more. It starts at 1, a refresh resets it to 1, and a failed page puts it
     * back.
     */
    private int pageNum = 1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Packs both values under the keys onBindView reads back, so the fragment can be recreated
     * with them.
     */
    public static CouserListFragment newInstance(String coursesId,String titleName) {
        Bundle bundle = new Bundle();
        bundle.putString("coursesId", coursesId);
        bundle.putString("titleName", titleName);
        CouserListFragment fragment = new CouserListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        // Both keys must be read before the first request, since typeId goes out with it;
        // getArguments is only non-null when the fragment was built through newInstance.
        coursesId = getArguments().getString("coursesId");
        titleName = getArguments().getString("titleName");
        setTopbar(rootView, titleName,true);
        //绘制网格的item和间距
        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        recyclerView.setAdapter(coursesListAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        //课程分类
        getCouserListData(1);
        coursesListAdapter.bindToRecyclerView(recyclerView);
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //课程ID
                String courseID = (String) view.getTag();
                //课程标题
                String courseTitle = (String) view.getTag(R.id.courseTitle);
                _mActivity.start(VideoCourseDetailFragment.newInstance(courseTitle, courseID));
            }
        });
        coursesListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // onRefresh and onLoadMore only register listeners; neither loads anything until the user
        // pulls down or scrolls to the footer.
        onRefresh();
        onLoadMore();
    }

    private void assignViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.id_swipefresh);
    }

    //课程类型的课程列表
    private void getCouserListData(int pageNum) {
        RestClient.builder()
                .setUrl("curriculum/type")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("typeId",coursesId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A reply that fails to parse gives null here; that and any code other
                        // than 200 go to pageFailed, and the server's message is toasted when
                        // there is one.
                        CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (cousersListBean != null && cousersListBean.code == 200){
                            cousersListBeanList.addAll(cousersListBean.data);
                            // Page 1 hands the whole list to the adapter; later pages were already
                            // appended in place, so refreshing the views is enough.
                            if (pageNum == 1){
                                coursesListAdapter.setNewData(cousersListBeanList);
                            } else {
                                coursesListAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE means the server has no more, so the
                            // footer switches to its end state and load-more stops. A full page 1
                            // needs no loadMoreComplete, since no load-more was running.
                            if (cousersListBean.data.size() < CST_APPINFO.PAGE_SIZE){
                                coursesListAdapter.loadMoreEnd();
                            } else if (pageNum > 1){
                                coursesListAdapter.loadMoreComplete();
                            }
                        } else {
                            if (cousersListBean != null) {
                                ToastUtil.showShort(_mActivity,cousersListBean.message);
                            }
                            pageFailed(pageNum);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // HTTP error codes and transport failures take the same path as an
                        // unusable reply.
                        pageFailed(pageNum);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        pageFailed(pageNum);
                    }
                })
                .build()
                .get();
    }

    //加载更多
    private void onLoadMore() {
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.e("onLoadMoreRequested", "onLoadMoreRequested");
                // Advanced before the request, so it asks for the next page: after page 2 this
                // sends 3, and if page 3 fails pageFailed sets it back to 2, so the next attempt
                // asks for 3 again.
                pageNum++;
                getCouserListData(pageNum);
            }
        }, recyclerView);
    }

    //下拉刷新
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is reset and the shared list emptied before page 1 is requested, so the
                // new first page replaces the old content instead of being appended to it.
                pageNum = 1;
                cousersListBeanList.clear();
                coursesListAdapter.notifyDataSetChanged();
                getCouserListData(pageNum);
            }
        });
    }

    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed(int page) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        coursesListAdapter.loadMoreFail();
        // Page 1 is never stepped back, so pageNum stays at least 1. The check uses the page of
        // the failed request, not the field.
        if (page > 1) pageNum--;
    }
}
