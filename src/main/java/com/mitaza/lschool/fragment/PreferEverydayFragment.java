package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.PreferEverydayAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.PerferEverydayBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日精选：type 1 精选文章，0 聊天案例（case/prefer），点一条打开文章页（受会员权限控制）
 */
public class PreferEverydayFragment extends RainBowDelagate {
    private int type;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private PreferEverydayAdapter adapter;
    private List<HomeListItemBean> itemList = new ArrayList<>();
    private int pageNum = 1;

    public static PreferEverydayFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        PreferEverydayFragment fragment = new PreferEverydayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        type = getArguments().getInt("type");
        setTopbar(rootView, type == 1 ? "精选文章" : "聊天案例", true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new PreferEverydayAdapter(itemList);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeListItemBean item = itemList.get(position);
                CommonUtils.isMemberCanWatch(_mActivity, item.id, CST_APPINFO.ARTICLE_URL + item.id, item.title, 2, item.showVip);
            }
        });
        getData(1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                itemList.clear();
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

    private void getData(final int page) {
        RestClient.builder()
                .setUrl("case/prefer")
                .setParams("type", type)
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        PerferEverydayBean bean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            itemList.addAll(bean.data);
                            if (page == 1) {
                                adapter.setNewData(itemList);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            if (bean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (page > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            adapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        adapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }
}
