/*
 * Shows a pull-to-refresh, load-more list of question-and-answer items fetched from a showapi.com
 * endpoint with typeId "gxmy", and lets the user copy a question or its answer. onBindView sets up
 * the views, the adapter and the listeners, but the first page is requested only in
 * onLazyInitView. Every page is appended to the single jokeList the adapter displays. Refresh
 * clears it and restarts at page 1, load-more advances pageNum, and pageFailed steps it back when
 * a page is not delivered.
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
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.GuessListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.JokeBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class DayGuessFragment extends RainBowDelagate {
    private GuessListAdapter guessListAdapter;
    private String mTitle;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list handed to the adapter at construction; items are appended here before the
     * adapter is notified, and the click handler reads positions from it.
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


    public static DayGuessFragment newInstance() {
        Bundle args = new Bundle();
        DayGuessFragment fragment = new DayGuessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view_no_top;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        lt_recycle_view = (LinearLayout) rootView.findViewById(R.id.lt_recycle_view);
        lt_recycle_view.setBackgroundColor(getResources().getColor(R.color.bg_grey));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipefresh);
        guessListAdapter = new GuessListAdapter(jokeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(guessListAdapter);
        // onRefresh and onLoadMore only register listeners; nothing is loaded here.
        onRefresh();
        onLoadMore();
        //条目子控件被点击
        guessListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes jokeList directly, which works because the adapter was
                // built on that same list. One button puts the item's question (title) on the
                // clipboard, the other its answer, and each then toasts a prompt.
                switch (view.getId()){
                    case R.id.tv_copy_title:
                        CommonUtils.copy(jokeList.get(position).title);
                        ToastUtil.showShort(_mActivity,"已经复制问题，快去问她吧");
                        break;
                    case R.id.tv_copy_text:
                        CommonUtils.copy(jokeList.get(position).answer);
                        ToastUtil.showShort(_mActivity,"已经复制答案，快去告诉她吧");
                        break;
                }
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is requested only here, so nothing is fetched until lazy initialisation
        // runs.
        getJokeList(1);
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
        // alongside the page number and the type.
        params.put("showapi_timestamp", DateUtils.getCurDateNum());
        params.put("page", pageNum);
        params.put("typeId", "gxmy");
        RestClient.builder()
                .setUrl("https://route.showapi.com/151-4")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JokeBean jokeBean = new GSONUtil<JokeBean>().JsonStrToObject(response, JokeBean.class);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // An error reply parses too, but without showapi_res_body.pb.contentlist.
                        if (jokeBean != null && jokeBean.showapi_res_body != null
                                && jokeBean.showapi_res_body.pb != null
                                && jokeBean.showapi_res_body.pb.contentlist != null) {
                            jokeList.addAll(jokeBean.showapi_res_body.pb.contentlist);
                            // Page 1 installs the list in the adapter; later pages were appended
                            // in place and only need the views refreshed.
                            if (pageNum == 1) {
                                guessListAdapter.setNewData(jokeList);
                            } else {
                                guessListAdapter.notifyDataSetChanged();
                            }
                            // Fewer items than PAGE_SIZE end load-more; a full page after page 1
                            // just closes the loading footer, so the next scroll can ask again.
                            if (jokeBean.showapi_res_body.pb.contentlist.size() < CST_APPINFO.PAGE_SIZE) {
                                guessListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                guessListAdapter.loadMoreComplete();
                            }
                        } else {
                            // Reached when the body failed to parse or carries no list.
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
        guessListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the call, so the request asks for the next page; a failed
                // page puts it back.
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
                guessListAdapter.notifyDataSetChanged();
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
        guessListAdapter.loadMoreFail();
        // pageNum never drops below 1: failing page 4 sets it to 3, and the next load-more asks
        // for 4 again.
        if (pageNum > 1) pageNum--;
    }
}
