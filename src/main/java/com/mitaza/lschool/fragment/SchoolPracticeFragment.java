/*
 * Shows a paged list of practice cases of one type, fetched from the "case" endpoint, with swipe
 * to refresh and load-more. The type id, an optional title and a page type come in through the
 * arguments and are read in onBindView. onLazyInitView then builds the adapter, requests page 1
 * and sets the click, refresh and load-more listeners. Each page that arrives is appended to
 * practiceListItemBeans. The field pageNum follows the last page asked for: refresh resets it,
 * load-more raises it, and pageFailed lowers it when a later page does not arrive. Items past the
 * first three need a stored login token to open.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.PracticeListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.PracticeListBean;
import com.mitaza.lschool.model.PracticeListItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实践分析页面列表Frgemnt
 */
public class SchoolPracticeFragment extends RainBowDelagate {

    // 带顶部标题栏的页面类型
    public static int JUEJI = 1;

    private RecyclerView recyclerView;

    private List<PracticeListItemBean> practiceListItemBeans = new ArrayList<>();

    private PracticeListAdapter practiceListAdapter;
    private SwipeRefreshLayout video_refresh;
    private String ClassifyType;
    private String title;
    private LinearLayout lt_top;
    /**
     * This is the last page requested. Swipe refresh resets it to 1, load-more increments it
     * before sending the request, and a failed page puts it back.
     */
    private int pageNum = 1;
    /**
     * Stays 0 unless the three-argument factory set it; only JUEJI shows the top bar.
     */
    private int pageType = 0;

    /**
     * With this factory no title is stored and pageType reads back as 0, so the page has no top
     * bar.
     */
    public static SchoolPracticeFragment newInstance(String ClassifyType) {

        Bundle args = new Bundle();
        args.putString("type", ClassifyType);
        SchoolPracticeFragment fragment = new SchoolPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SchoolPracticeFragment newInstance(String ClassifyType, int pageType, String title) {

        Bundle args = new Bundle();
        args.putString("type", ClassifyType);
        args.putString("title", title);
        args.putInt("pageType", pageType);
        SchoolPracticeFragment fragment = new SchoolPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    private void initData() {
        // onLazyInitView clears the list just before calling here, so from there this always
        // requests page 1.
        if (practiceListItemBeans != null && practiceListItemBeans.size() == 0) {
            getPracticeList(1);
        }

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        practiceListItemBeans.clear();

        initData();

        // The adapter gets the title read in onBindView, which is null when the one-argument
        // factory was used.
        practiceListAdapter = new PracticeListAdapter(practiceListItemBeans, title);

        practiceListAdapter.bindToRecyclerView(recyclerView);

        recyclerView.setAdapter(practiceListAdapter);

        practiceListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        practiceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 前三条无需登录即可查看
                if (position >= 3) {
                    // Reads the token with an empty default, so a missing token and an empty one
                    // both lead to the login toast.
                    String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                    if (!TextUtils.isEmpty(token)) {
                        PracticeListItemBean practiceListItemBean = practiceListItemBeans.get(position);
                        String id = practiceListItemBean.id;
                        // The detail address is ARTICLE_URL followed by the item id, and it goes
                        // with the item's showVip flag to CommonUtils.isMemberCanWatch.
                        String url = CST_APPINFO.ARTICLE_URL + id;
                        int showVip = practiceListItemBean.showVip;
                        CommonUtils.isMemberCanWatch(_mActivity, id, url, "内容详情", 2, showVip);
                    } else {
                        ToastUtil.showShort(_mActivity, R.string.is_login);
                    }
                } else {
                    PracticeListItemBean practiceListItemBean = practiceListItemBeans.get(position);
                    String id = practiceListItemBean.id;
                    String url = CST_APPINFO.ARTICLE_URL + id;
                    int showVip = practiceListItemBean.showVip;
                    CommonUtils.isMemberCanWatch(_mActivity, id, url, "内容详情", 2, showVip);
                }
            }
        });

        // onLoadMore registers on practiceListAdapter at once and the refresh callback uses it, so
        // both are set only after the adapter is built.
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        video_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.video_refresh);
        lt_top = (LinearLayout) rootView.findViewById(R.id.lt_top);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(_mActivity);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        ClassifyType = getArguments().getString("type");
        title = getArguments().getString("title");
        pageType = getArguments().getInt("pageType");

        // Only page type JUEJI, which is 1, makes lt_top visible and sets the title bar; otherwise
        // lt_top is left as the layout sets it.
        if (pageType == JUEJI) {
            lt_top.setVisibility(View.VISIBLE);
            setTopbar(rootView, title, true);
        }

    }

    /**
     * The parameter pageNum shadows the field, so each callback below sees the page this request
     * was made for, not a later value of the field.
     */
    private void getPracticeList(int pageNum) {
        RestClient.builder()
                .setUrl("case").setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("typeId", ClassifyType)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PracticeListBean practiceListBean = new GSONUtil<PracticeListBean>().JsonStrToObject(response, PracticeListBean.class);

                        // The spinner is stopped on every parsed response, good or bad.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (practiceListBean != null && practiceListBean.code == 200) {
                            practiceListItemBeans.addAll(practiceListBean.data);

                            // Page 1 hands the whole list to the adapter again through setNewData;
                            // later pages were appended to the list and only need a redraw.
                            if (pageNum == 1) {
                                practiceListAdapter.setNewData(practiceListItemBeans);
                            } else {
                                practiceListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE means no more pages, so load-more is
                            // ended; a full later page only closes the footer. A full page 1 does
                            // neither, which leaves load-more open for page 2.
                            if (practiceListBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                practiceListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                practiceListAdapter.loadMoreComplete();
                            }
                        } else {
                            // A body that parsed with a code other than 200 shows its message, and
                            // one that did not parse shows nothing; both count as a failed page.
                            if (practiceListBean != null) {
                                ToastUtil.showShort(_mActivity, practiceListBean.message);
                            }
                            pageFailed(pageNum);
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        pageFailed(pageNum);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        pageFailed(pageNum);
                    }
                }).build().post();
    }

    private void onLoadMore() {
        practiceListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after pages 1 and 2 have loaded, pageNum is 2, becomes 3 here, and page
                // 3 is requested.
                pageNum++;
                getPracticeList(pageNum);
            }
        }, recyclerView);
    }

    private void onRefresh() {

        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again at page 1 with an empty list drops items from later pages; the
                // success path then calls setNewData because the page is 1.
                pageNum = 1;
                practiceListItemBeans.clear();
                practiceListAdapter.notifyDataSetChanged();
                getPracticeList(pageNum);
            }
        });

    }

    public void testf() {
        Log.e("ssssss--->", "testf");
    }


    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed(int page) {
        if (video_refresh != null) {
            video_refresh.setRefreshing(false);
        }
        practiceListAdapter.loadMoreFail();
        // Example: page 3 fails while pageNum is 3, so it drops to 2 and the next load-more asks
        // for 3 again. Page 1 never lowers it, so pageNum stays at 1.
        if (page > 1) pageNum--;
    }
}
