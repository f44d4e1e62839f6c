/*
 * Shows a paged list of FM courses with pull-to-refresh and load-more, and opens the audio player
 * for a tapped item. The bundle sets the filters: excellence, typeId and the "mine" flag, which
 * switches the endpoint to the user's watched list with a token. Page 1 is fetched on lazy init
 * and on refresh. Each load-more raises pageNum before asking. Every reply goes through
 * getFMDataList, which appends to the one fmList the adapter displays and then sets the load-more
 * footer, or calls pageFailed.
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
import com.mitaza.lschool.adapter.FMListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.CousersListBean;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.MP3PlayFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * fm列表fragment
 */
public class FMListFragment extends RainBowDelagate {

    /**
     * The adapter is built on this same list, so appends here show after a notify and a refresh
     * clears it in place.
     */
    private List<CousersListBean> fmList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private FMListAdapter fmListAdapter;

    /**
     * The page to request next. It starts at 1, load-more raises it, a failed page puts it back,
     * and pull-to-refresh resets it to 1.
     */
    private int pageNum = 1;
    /**
     * 是否是精品课程,1:精品,0:非精品
     */
    private int excellence = 0;
    /**
     * Sent as a filter only when non-empty, so the null read from a bundle without it also means
     * no filter.
     */
    private String typeId = "";
    /**
     * 0代表普通列表,1代表"我的"列表
     */
    private int isMyFm = -1;
    private String mTitle;

    /**
     * Builds a normal list: with no "isMyFm" key, Bundle.getInt reads 0 in onBindView.
     */
    public static FMListFragment newInstance(String title, int excellence, String typeId) {
        Bundle args = new Bundle();
        args.putInt("excellence", excellence);
        args.putString("typeId", typeId);
        args.putString("title", title);
        FMListFragment fragment = new FMListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the "mine" list when passed 1: excellence then reads 0, and typeId and title read
     * null.
     */
    public static FMListFragment newInstance(int isMyFm) {
        Bundle args = new Bundle();
        args.putInt("isMyFm", isMyFm);
        FMListFragment fragment = new FMListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * The adapter is created before initListener, onRefresh and onLoadMore, which all attach to
     * it. No request is made here, because the first page comes from onLazyInitView.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);

        fmListAdapter = new FMListAdapter(fmList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fmListAdapter);

        excellence = getArguments().getInt("excellence");
        typeId = getArguments().getString("typeId");
        // getInt returns 0 for a missing key, so the -1 default is replaced for every instance.
        isMyFm = getArguments().getInt("isMyFm");
        mTitle = getArguments().getString("title");
        setTopbar(rootView, mTitle, true);

        initListener();
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Asks for page 1 directly; the pageNum field is still 1 at this point.
        getFMDataList(1);
    }

    private void initListener() {
        fmListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's id is all MP3PlayFragment receives.
                CousersListBean item = (CousersListBean) adapter.getData().get(position);
                if (item != null) {
                    _mActivity.start(MP3PlayFragment.newInstance(item.id));
                }
            }
        });
    }

    /**
     * 获取课程数据
     */
    private void getFMDataList(final int pageNum) {
        // The parameter shadows the field, so each callback acts on the page this call asked for,
        // even if pageNum moves meanwhile.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", CST_APPINFO.PAGE_SIZE);
        // A value of 0 is left out of the request, so it adds no filter rather than asking for
        // non-excellent courses.
        if (excellence == 1)
            params.put("excellence", excellence);
        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeId", typeId);
        }
        String url = "fm/list";
        // The "mine" list replaces the endpoint and adds the stored token; all other params are
        // kept.
        if (isMyFm == 1) {
            String token = (String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
            params.put("token", token);
            url = "user/fm/watch";
        }
        RestClient.builder()
                .setUrl(url)
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final CousersListBean bean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        // The spinner stops on any parsed or unparsed reply, before the code is
                        // checked.
                        if (swipeRefresh != null)
                            swipeRefresh.setRefreshing(false);
                        if (bean != null && bean.code == 200) {
                            // Appends; for page 1 after a refresh the list was already cleared, so
                            // this is the whole list.
                            fmList.addAll(bean.data);
                            if (pageNum == 1)
                                fmListAdapter.setNewData(fmList);
                            else
                                fmListAdapter.notifyDataSetChanged();

                            // A short page, say 7 rows against a page size of 10, ends paging. A
                            // full later page re-arms the footer. A full page 1 leaves the footer
                            // as it is.
                            if (bean.data.size()<CST_APPINFO.PAGE_SIZE){
                                fmListAdapter.loadMoreEnd();
                            }else {
                                if (pageNum>1){
                                    fmListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-200 code shows the server message when the body parsed. A
                            // parsed or unparsed failure undoes the page either way.
                            if (bean != null)
                                ToastUtil.showShort(_mActivity,bean.message);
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
                })
                .build()
                .get();
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMore() {
        // Fires when the list scrolls to the footer. Raising the field first means a failure must
        // lower it again in pageFailed.
        fmListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getFMDataList(pageNum);
            }
        }, recyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared and redrawn empty before page 1 is asked for, so
                // replies are never appended to stale data.
                pageNum = 1;
                fmList.clear();
                fmListAdapter.notifyDataSetChanged();
                getFMDataList(pageNum);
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
        fmListAdapter.loadMoreFail();
        // Example: at page 2, load-more raises pageNum to 3 and the request fails. pageFailed(3)
        // puts it back to 2, so the next load-more asks for 3 again. Page 1 is never lowered to 0.
        if (page > 1) pageNum--;
    }
}
