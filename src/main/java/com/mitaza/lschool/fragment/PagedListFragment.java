/*
 * Base for paged, pull-to-refresh lists. A subclass builds its adapter over items, calls initList
 * from onBindView, and supplies request and parse. getData posts one page. On success it appends
 * the rows and sets the adapter's load-more state. On a null parse, an error or a failure it calls
 * pageFailed. pageNum tracks the last requested page and is moved back when a later page fails.
 */
package com.mitaza.lschool.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClientBuilder;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页（fragment_recycler_view）：进入时取第一页，下拉刷新从第一页重取，上拉加载下一页。
 * 子类给出一页的请求（POST）和返回的解析
 */
public abstract class PagedListFragment<T> extends RainBowDelagate {
    /**
     * Shared with subclass adapters and click handlers, which index into it by position.
     */
    protected final List<T> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private BaseQuickAdapter<T, ?> adapter;
    /**
     * Starts at 1. Refresh resets it, load-more increments it before requesting, and a failed
     * later page decrements it.
     */
    private int pageNum = 1;

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * 顶栏标题和列表（listAdapter 显示 items），并取第一页
     */
    protected void initList(View rootView, String title, BaseQuickAdapter<T, ?> listAdapter) {
        setTopbar(rootView, title, true);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = listAdapter;
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        // The first page is requested before the listeners are attached, so request(page) must
        // already work at this point, with the subclass's arguments and fields set.
        getData(1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // Rows are cleared before the new first page arrives. setNewData for page 1 then
                // shows only fresh rows.
                items.clear();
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
     * 第 page 页的网址和参数
     */
    protected abstract RestClientBuilder request(int page);

    /**
     * 返回里的这一页；不成功时为 null（见 pageData）
     */
    protected abstract List<T> parse(String response);

    /**
     * code 为 200 且有 data 时就是 data；否则提示 message，为 null
     */
    protected List<T> pageData(int code, String message, List<T> data) {
        // Helper for parse implementations: 200 with a non-null list counts as success, and
        // anything else shows the message and returns null, which getData treats as a failed page.
        if (code == 200 && data != null) {
            return data;
        }
        ToastUtil.showShort(_mActivity, message);
        return null;
    }

    private void getData(final int page) {
        request(page)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        swipeRefresh.setRefreshing(false);
                        List<T> data = parse(response);
                        if (data != null) {
                            items.addAll(data);
                            // Page 1 rebinds the adapter to items; later pages already live in
                            // items, so only a refresh is needed.
                            if (page == 1) {
                                adapter.setNewData(items);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than CST_APPINFO.PAGE_SIZE, including an empty one,
                            // marks the end and stops further load-more. A full page after page 1
                            // re-enables it.
                            if (data.size() < CST_APPINFO.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (page > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            pageFailed(page);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        pageFailed(page);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        pageFailed(page);
                    }
                })
                .build()
                .post();
    }

    /**
     * 这一页没取到：停下刷新，列表底显示加载失败；第 page 页（page > 1）退回，点底部重取同一页
     */
    private void pageFailed(int page) {
        swipeRefresh.setRefreshing(false);
        adapter.loadMoreFail();
        // Example: on load-more pageNum goes from 1 to 2. If page 2 fails it returns to 1, so the
        // next load-more asks for page 2 again instead of skipping it.
        if (page > 1) pageNum--;
    }
}
