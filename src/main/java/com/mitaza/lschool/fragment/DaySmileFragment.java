/*
 * Shows a pull-to-refresh, load-more list of jokes fetched page by page from a showapi.com
 * endpoint. onBindView wires views, adapter and listeners and reads values from the arguments,
 * while the first page is requested only in onLazyInitView. Every page is appended to the single
 * jokeList the adapter shows. Refresh clears it and restarts at page 1, load-more advances pageNum
 * before asking, and pageFailed steps it back when a page is not delivered.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.JokeListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.JokeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class DaySmileFragment extends RainBowDelagate {
    private JokeListAdapter jokeListAdapter;
    private String mTitle;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list handed to the adapter at construction; pages are appended here and the adapter
     * is then notified.
     */
    private List<JokeBean.Content> jokeList = new ArrayList<>();
    /**
     * Next page for load-more; it is 1 after construction and after each refresh.
     */
    private int pageNum = 1;
    private int excellence = 0;
    private String typeId = "";
    private int isMyFm = -1;
    private LinearLayout lt_recycle_view;

    public static DaySmileFragment newInstance() {
        Bundle args = new Bundle();
        DaySmileFragment fragment = new DaySmileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "搞笑图片",true);
        lt_recycle_view = (LinearLayout) rootView.findViewById(R.id.lt_recycle_view);
        lt_recycle_view.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipefresh);
        jokeListAdapter = new JokeListAdapter(jokeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(jokeListAdapter);
        // newInstance passes an empty Bundle, so these reads give 0 for the ints and null for the
        // strings.
        excellence = getArguments().getInt("excellence");
        typeId = getArguments().getString("typeId");
        isMyFm = getArguments().getInt("isMyFm");
        mTitle = getArguments().getString("title");
        setTopbar(rootView,"笑话大全",true);
        initListener();
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is requested only here, so nothing is fetched until lazy initialisation
        // runs.
        getJokeList(1);
    }


    private void initListener() {
        // The registered item click listener has an empty body.
        jokeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Requests one page. The parameter shadows the field, so the success callback tests the page
     * this request asked for, while pageFailed works on the field.
     */
    private void getJokeList(int pageNum) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("showapi_appid", "YOUR_SHOWAPI_APPID");
        params.put("showapi_sign", "YOUR_SHOWAPI_SIGN");
        // Each request carries the app id, the sign and a current timestamp from DateUtils
        // alongside the page number.
        params.put("showapi_timestamp", DateUtils.getCurDateNum());
        params.put("page", pageNum);
        RestClient.builder()
                .setUrl("https://route.showapi.com/341-1")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JokeBean jokeBean = new GSONUtil<JokeBean>().JsonStrToObject(response, JokeBean.class);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (jokeBean != null && jokeBean.showapi_res_body != null
                                && jokeBean.showapi_res_body.contentlist != null) {
                            // This endpoint puts contentlist directly under showapi_res_body,
                            // without the pb level the guessing list reads. An error reply parses
                            // too, but without it.
                            jokeList.addAll(jokeBean.showapi_res_body.contentlist);
                            // Page 1 installs the list in the adapter; later pages were appended
                            // in place and only need the views refreshed.
                            if (pageNum == 1) {
                                jokeListAdapter.setNewData(jokeList);
                            } else {
                                jokeListAdapter.notifyDataSetChanged();
                            }
                            // Fewer items than PAGE_SIZE end load-more; a full page after page 1
                            // just closes the loading footer, so the next scroll can ask again.
                            if (jokeBean.showapi_res_body.contentlist.size() < CST_APPINFO.PAGE_SIZE) {
                                jokeListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                jokeListAdapter.loadMoreComplete();
                            }
                        } else {
                            // Reached when the body did not parse or carries no list.
                            pageFailed();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // HTTP error codes and transport failures are handled like an unusable
                        // body.
                        pageFailed();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        pageFailed();
                    }
                })
                .build()
                .get();
    }

    //加载更多
    private void onLoadMore() {
        jokeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced first, so the request asks for the next page; a failed page puts it
                // back.
                pageNum++;
                getJokeList(pageNum);
            }
        }, recyclerView);
    }

    //下拉刷新
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging restarts and the shown list is emptied first, so page 1 replaces the old
                // content instead of being appended to it.
                pageNum = 1;
                jokeList.clear();
                jokeListAdapter.notifyDataSetChanged();
                getJokeList(pageNum);
            }
        });
    }

    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        jokeListAdapter.loadMoreFail();
        // pageNum never drops below 1: failing page 3 sets it to 2, and the next load-more asks
        // for 3 again.
        if (pageNum > 1) pageNum--;
    }
}
