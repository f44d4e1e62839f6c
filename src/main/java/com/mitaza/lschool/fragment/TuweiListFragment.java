/*
 * Lists the results of a text search sent to an external endpoint, with pull-to-refresh, load-more
 * and a search button, using a default term whenever the input is empty. The first fetch happens
 * in onLazyInitView rather than onBindView. Search, refresh and load-more each reset or advance
 * the shared pageNum and twList, then call getDataList with the page to send. On success the
 * nested content list is appended; every other outcome shows a toast and goes to pageFailed.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.TuweiListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.TuweiBean;

import java.util.ArrayList;
import java.util.List;

public class TuweiListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TuweiListAdapter tuweiListAdapter;
    /**
     * The adapter is built on this list object; refresh and search clear it in place and notify
     * before fetching again.
     */
    private List<TuweiBean.ContentData> twList = new ArrayList<>();
    private EditText et_search;
    /**
     * Sent as name. The term is kept between calls, so load-more and refresh keep paging through
     * the last search.
     */
    private String name = "爱你";
    private TextView tv_search;
    /**
     * Requests receive the page as a parameter, and inside getDataList that parameter shadows this
     * field.
     */
    private int pageNum = 1;

    public static TuweiListFragment newInstance() {
        Bundle args = new Bundle();
        TuweiListFragment fragment = new TuweiListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the no-argument form, but it also stores isMyFm in the arguments.
     */
    public static TuweiListFragment newInstance(int isMyFm) {
        Bundle args = new Bundle();
        args.putInt("isMyFm", isMyFm);
        TuweiListFragment fragment = new TuweiListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_tuwei;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "土味情话", true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        et_search = rootView.findViewById(R.id.et_search);
        tv_search = rootView.findViewById(R.id.tv_search);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        tuweiListAdapter = new TuweiListAdapter(twList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(tuweiListAdapter);
        onRefresh();
        onLoadMore();

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the term for this page and every later one; an empty box
                // falls back to the default in getDataList.
                name = et_search.getText().toString();
                // Resetting pageNum and clearing the list first makes the results replace the old
                // rows rather than be appended to them.
                pageNum = 1;
                twList.clear();
                tuweiListAdapter.notifyDataSetChanged();
                getDataList(1);
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is fetched here, when the fragment is first initialised lazily, and the
        // view and adapter built in onBindView are used by the reply.
        getDataList(1);
    }

    private void getDataList(int pageNum) {
        // Empty or null input is replaced by the default term, and the field keeps the replacement
        // for later pages.
        if (TextUtils.isEmpty(name)) name = "爱你";

        // GET to a full external URL. The app id and signature are sent as request parameters,
        // along with the page and the search term.
        RestClient.builder()
                .setUrl("https://route.showapi.com/1646-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("page", pageNum)
                .setParams("name", name)
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TuweiBean tuweiBean = new GSONUtil<TuweiBean>().JsonStrToObject(response, TuweiBean.class);
                        if (swipeRefresh != null)
                            swipeRefresh.setRefreshing(false);
                        // No result code is examined; an error reply parses too, but without the
                        // nested content list.
                        if (tuweiBean != null && tuweiBean.showapi_res_body != null
                                && tuweiBean.showapi_res_body.result != null
                                && tuweiBean.showapi_res_body.result.contentlist != null) {
                            twList.addAll(tuweiBean.showapi_res_body.result.contentlist);
                            // Here pageNum is the parameter, the page this request asked for. Page
                            // 1 therefore hands the list over with setNewData, and later pages
                            // only notify.
                            if (pageNum == 1) {
                                tuweiListAdapter.setNewData(twList);
                            } else {
                                tuweiListAdapter.notifyDataSetChanged();
                            }
                            // A result list shorter than CST_APPINFO.PAGE_SIZE ends load-more; a
                            // full page from 2 up completes the load, so the next scroll fetches
                            // on. The request carries no page size, so this compares against the
                            // app's own constant.
                            if (tuweiBean.showapi_res_body.result.contentlist.size() < CST_APPINFO.PAGE_SIZE) {
                                tuweiListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                tuweiListAdapter.loadMoreComplete();
                            }
                        } else {
                            // Also reached when the body cannot be parsed at all, so any reply
                            // without the nested list counts as a failed page.
                            ToastUtil.showShort(_mActivity, "暂无数据");
                            pageFailed();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Shows the message passed with the error before marking the page failed.
                        ToastUtil.showShort(_mActivity, msg);
                        pageFailed();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtil.showShort(_mActivity, "暂无数据");
                        pageFailed();
                    }
                })
                .build()
                .get();
    }


    private void onLoadMore() {
        tuweiListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is incremented first and then passed as the page to request; a failed
                // page puts it back.
                pageNum++;
                getDataList(pageNum);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The field is reset and then passed explicitly, so getDataList receives 1 and its
                // success takes the setNewData path.
                pageNum = 1;
                twList.clear();
                tuweiListAdapter.notifyDataSetChanged();
                getDataList(pageNum);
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
        tuweiListAdapter.loadMoreFail();
        // Only the field moves. For example, a failed page 3 leaves it at 2, so the next load-more
        // increments it to 3 and requests page 3 again.
        if (pageNum > 1) pageNum--;
    }
}
