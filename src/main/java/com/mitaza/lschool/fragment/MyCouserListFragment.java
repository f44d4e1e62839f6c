/*
 * Lists the user's courses in a two-column grid, loaded page by page from the server with GET. The
 * first request waits for the lazy init callback rather than running in onBindView. After that,
 * pull-to-refresh resets to page 1 and clears the list, and load-more advances pageNum. Every
 * failure path meets in pageFailed, which stops the spinner, fails the footer and rolls a later
 * page back.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyCouserListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private CoursesListAdapter coursesListAdapter;
    /**
     * Owned by the fragment and handed to the adapter. Pages append to it and a refresh clears it.
     */
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The next page to request. It goes up on load-more, returns to 1 on refresh and goes back one
     * after a failed later page.
     */
    private int pageNum = 1;

    /**
     * Takes no arguments, so the Bundle stays empty.
     */
    public static MyCouserListFragment newInstance() {
        Bundle args = new Bundle();

        MyCouserListFragment fragment = new MyCouserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        setTopbar(rootView,"我的课程");
        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        recyclerView.setAdapter(coursesListAdapter);
        // Two columns per row. The same count of 2 is given to the spacing decoration so that the
        // gaps line up with the columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,30,false));
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view,recyclerView);
        // Attaches the adapter to this RecyclerView, which the empty view and load-more listener
        // set on it work with.
        coursesListAdapter.bindToRecyclerView(recyclerView);
        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The course id and title are read from tags on the clicked view, not from the
                // list, and both casts require String values.
                String id = (String) view.getTag();
                String courseTitle = (String) view.getTag(R.id.courseTitle);
                _mActivity.start(VideoCourseDetailFragment.newInstance(courseTitle,id));
            }
        });
        onRefresh();
        onLoadMore();
    }

    /**
     * Fragmentation calls this when the fragment is first shown, so page 1 loads only then and not
     * when the view is bound.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getCouserListData(1);
    }

    private void assignViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.id_swipefresh);
    }

    /**
     * The parameter shadows the field, so the callback tests the requested page. The request uses
     * GET.
     */
    private void getCouserListData(int pageNum){
        String token = (String) SPUtils.get(_mActivity,CST_APPINFO.TOKEN,"");
        RestClient.builder()
                .setUrl("user/curriculum")
                .setParams("token",token)
                .setParams("pageNum",pageNum)
                .setParams("pageSize",CST_APPINFO.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        // The spinner stops on any success callback, before the result is checked.
                        if (swipeRefresh!=null)
                        swipeRefresh.setRefreshing(false);
                        if (cousersListBean != null && cousersListBean.code ==200){
                            // Page 1 hands the list to the adapter, while later pages were
                            // appended to the same list and only need a redraw.
                            cousersListBeanList.addAll(cousersListBean.data);
                            if (pageNum==1){
                                coursesListAdapter.setNewData(cousersListBeanList);
                            }else{
                                coursesListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than the page size ends load-more. A full page after
                            // the first completes the footer so the next one can load.
                            if (cousersListBean.data.size()< CST_APPINFO.PAGE_SIZE){
                                coursesListAdapter.loadMoreEnd();
                            }else {
                                if (pageNum>1){
                                    coursesListAdapter.loadMoreComplete();
                                }

                            }

                        }else {
                            if (cousersListBean != null)
                                ToastUtil.showShort(_mActivity, cousersListBean.message);
                            // A response that cannot be parsed, or a code other than 200, is
                            // handled the same way as a network failure.
                            pageFailed(pageNum);
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Server errors show no message here and are only rolled back.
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

    private void onLoadMore(){
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, and pageFailed lowers it again if that
                // page fails, so a retry asks for the same page.
                pageNum++;
                getCouserListData(pageNum);
            }
        },recyclerView);
    }

    private void onRefresh(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum=1;
                // The list is cleared and redrawn first, so page 1 replaces the old items rather
                // than being added after them.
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
        // Example: if page 2 fails, pageNum goes from 2 back to 1, and the next load-more asks for
        // page 2 again. A failed page 1 leaves pageNum unchanged.
        if (page > 1) pageNum--;
    }
}
