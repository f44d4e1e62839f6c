/*
 * Shows either the user's collected items or their watch history, chosen by the type argument, as
 * a vertical list fed page by page from the server. pageNum and the shared list are moved by three
 * paths: the first load, pull-to-refresh (which resets to page 1 and clears the list), and
 * load-more (which advances the page). Each request's callbacks append the results and update the
 * adapter footer. Any failure goes through pageFailed, which stops the spinner and rolls a later
 * page back.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.PreferEverydayAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.PerferEverydayBean;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends RainBowDelagate {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout id_swipefresh;
    /**
     * Owned by the fragment and handed to the adapter. Successful pages append to it and a refresh
     * clears it.
     */
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<>();
    private PreferEverydayAdapter preferEverydayAdapter;
    /**
     * The page number to request next. It starts at 1, is raised by load-more, reset by refresh
     * and lowered again when a later page fails.
     */
    private int pageNum = 1;
    /**
     * 1 selects collections and 2 selects watch history. For any other value url is left unset.
     */
    private int type;
    private String url;
    public static MyCollectionFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // This default title is overwritten below when the type is 1 or 2.
        setTopbar(rootView,"我的收藏");
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        id_swipefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipefresh);
        type = getArguments().getInt("type");
        if (type==1){
            setTopbar(rootView,"我的收藏");
            url = "user/collect";
        }else if (type==2){
            setTopbar(rootView,"观看记录");
            url = "user/watch";
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        preferEverydayAdapter = new PreferEverydayAdapter(homeListItemBeanList);
        // The empty layout is shown while the list holds no items.
        preferEverydayAdapter.setEmptyView(R.layout.layout_empty_view,mRecyclerView);
        mRecyclerView.setAdapter(preferEverydayAdapter);
        preferEverydayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item id builds the detail page link. Items with an empty id do nothing on
                // click.
                String id = homeListItemBeanList.get(position).id;
                if (!TextUtils.isEmpty(id))
                    _mActivity.start(WebViewFragment.newInstance(id, CST_APPINFO.ARTICLE_URL+id,"内容详情",2));
            }
        });
        // Loads page 1 before the listeners are attached. The field pageNum is already 1 at this
        // point.
        getPreferData(1);
        onRefresh();
        onLoadMore();

    }

    /**
     * Posts the page number, the page size and the stored token to url. The parameter shadows the
     * field, so the callbacks test the page that was requested.
     */
    private void getPreferData(int pageNum){
        String token = (String) SPUtils.get(_mActivity,CST_APPINFO.TOKEN,"");
        RestClient.builder()
                .setUrl(url)
                .setParams("pageNum",pageNum)
                .setParams("pageSize",CST_APPINFO.PAGE_SIZE)
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner is stopped before parsing, so it stops even when the
                        // response is unusable.
                        if (id_swipefresh!=null){
                            id_swipefresh.setRefreshing(false);
                        }
                        PerferEverydayBean perferEverydayBean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
                        if (perferEverydayBean != null && perferEverydayBean.code==200){
                            homeListItemBeanList.addAll(perferEverydayBean.data);
                            // Page 1 hands the list to the adapter afresh, while later pages were
                            // already appended to the same list and only need a refresh.
                            if (pageNum==1){
                                preferEverydayAdapter.setNewData(homeListItemBeanList);
                            }else {
                                preferEverydayAdapter.notifyDataSetChanged();
                            }

                            // With a page size of N, a page shorter than N ends load-more and no
                            // further page is asked for. A full page after the first one completes
                            // the footer so the next page can load, while a full first page
                            // touches neither.
                            if (perferEverydayBean.data.size()< CST_APPINFO.PAGE_SIZE){
                                preferEverydayAdapter.loadMoreEnd();
                            }else {
                                if (pageNum>1){
                                    preferEverydayAdapter.loadMoreComplete();
                                }

                            }
                        }else {
                            if (perferEverydayBean != null)
                                ToastUtil.showShort(_mActivity, perferEverydayBean.message);
                            // A response that cannot be parsed, or a code other than 200, is
                            // treated the same as a network failure.
                            pageFailed(pageNum);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Server-side errors show their message before the page is rolled back.
                        ToastUtil.showShort(_mActivity,msg);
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
                .post();

    }


    private void onLoadMore(){
        // Bound to mRecyclerView, this fires when the list is scrolled to its end and more is not
        // yet ended.
        preferEverydayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request is sent, and goes back if that
                // page fails, so a retry asks for the same page.
                pageNum++;
                getPreferData(pageNum);
            }
        },mRecyclerView);
    }

    private void onRefresh(){
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // Clearing the list and notifying before the request makes the old items vanish at
                // once, so page 1 replaces the list rather than adding to it.
                homeListItemBeanList.clear();
                preferEverydayAdapter.notifyDataSetChanged();
                getPreferData(pageNum);
            }
        });
    }

    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed(int page) {
        if (id_swipefresh != null) {
            id_swipefresh.setRefreshing(false);
        }
        preferEverydayAdapter.loadMoreFail();
        // Example: if load-more for page 3 fails, pageNum drops from 3 to 2, so the next load-more
        // asks for page 3 again. A failed page 1 leaves pageNum at 1.
        if (page > 1) pageNum--;
    }
}
