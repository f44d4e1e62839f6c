/*
 * Lists tests page by page, with pull-to-refresh, load-more and an empty placeholder, and opens a
 * tapped test through CommonUtils.isMemberCanWatch. pageNum and trialsBeanList are shared by three
 * paths: the first load in onBindView, the refresh listener, which resets both, and the load-more
 * listener, which advances the page. Each path goes through getData. On success it appends the
 * page; every failure ends in pageFailed, which also stops the refresh spinner.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.mitaza.lschool.adapter.TrialsListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.TrialsBean;
import com.mitaza.lschool.model.TrialsListBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TrialsListFragment extends RainBowDelagate {
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;
    private TrialsListAdapter adapter;
    /**
     * 1-based. Refresh sets it back to 1, and load-more increments it before requesting; a failed
     * page above 1 takes it back.
     */
    private int pageNum = 1;
    /**
     * The adapter is built on this list object, so appends here followed by a notify are how rows
     * appear; refresh clears the list in place.
     */
    private List<TrialsBean> trialsBeanList = new ArrayList<>();

    public static TrialsListFragment newInstance() {
        Bundle args = new Bundle();
        TrialsListFragment fragment = new TrialsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_trials_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initView(rootView);
        getData();
    }

    private void initView(View rootView) {
        setTopbar(rootView, "趣味测试", true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refresh = rootView.findViewById(R.id.refresh);

        //试卷列表布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TrialsListAdapter(trialsBeanList);
        recyclerView.setAdapter(adapter);
        //缺省页
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's id, title and member flag are read from tags on the clicked view. The
                // casts need the adapter to have stored a String, a String and an Integer under
                // these keys, or they throw.
                String id = (String) view.getTag(R.id.ID);
                String title = (String) view.getTag(R.id.Title);
                int isMemberCanWatch = (int) view.getTag(R.id.showVip);
                // The address opened is CST_APPINFO.TRIALS_URL with the test id appended.
                String url = CST_APPINFO.TRIALS_URL + id;
                //此处跳转内链地址
                CommonUtils.isMemberCanWatch(_mActivity, id, url, title, 1, isMemberCanWatch);
            }
        });

        // Both listeners use refresh, recyclerView and adapter, so they are registered last.
        onRefresh();
        onLoadMore();
    }

    private void getData() {
        // POST with pageNum and pageSize taken from the field and the app constant at the moment
        // of the call.
        RestClient.builder()
                .setUrl("trial/list")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrialsListBean trialsListBean = new GSONUtil<TrialsListBean>().JsonStrToObject(response, TrialsListBean.class);
                        // The spinner stops as soon as a reply arrives, before the code is
                        // checked, so a bad body does not leave it spinning.
                        if (refresh != null)
                            refresh.setRefreshing(false);
                        if (trialsListBean != null && trialsListBean.code == 200) {
                            trialsBeanList.addAll(trialsListBean.data);
                            // Page 1 hands the same list to the adapter through setNewData; later
                            // pages only notify, since their rows are already appended.
                            if (pageNum == 1) {
                                adapter.setNewData(trialsBeanList);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A short page means there is nothing more: for example, a first page
                            // with fewer than PAGE_SIZE items ends load-more at once. A full page
                            // from 2 up completes the load, so scrolling can fetch the next page;
                            // a full page 1 needs neither call.
                            if (trialsListBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            if (trialsListBean != null) {
                                ToastUtil.showShort(_mActivity, trialsListBean.message);
                            }
                            pageFailed();
                        }
                    }
                })
                .error(new IError() {
                    // An error reply or no reply stops the refresh spinner and marks load-more
                    // failed, as a failed body does, so tapping the footer asks for the same page.
                    @Override
                    public void onError(int code, String msg) {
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
                .post();
    }

    private void onLoadMore() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after page 2 has loaded, this makes pageNum 3 and requests page 3. If
                // that fails, pageFailed brings pageNum back to 2, and the footer retry increments
                // it to 3 again.
                pageNum++;
                getData();
            }
        }, recyclerView);
    }

    private void onRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNum is reset before the clear and the request, so getData sends page 1 and
                // its success takes the setNewData path.
                pageNum = 1;
                trialsBeanList.clear();
                // Notifies at once, so the emptied list, and with it the empty view, shows while
                // page 1 loads.
                adapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        adapter.loadMoreFail();
        // After a failed first page, pageNum stays 1; only pages from 2 up are stepped back.
        if (pageNum > 1) pageNum--;
    }
}
