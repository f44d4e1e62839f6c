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
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.VerbalTrickListBean;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话术列表：按关键词 word 搜索，或按话术分类 typeId 列出
 */
public class VerbalTrickListFragment extends RainBowDelagate {
    private String word;
    private String typeId;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private VerbalTrickListAdapter adapter;
    private List<VerbalTrickListBean> verbalTrickList = new ArrayList<>();
    private int pageNum = 1;

    public static VerbalTrickListFragment newInstance(String word, String typeId, String title) {
        Bundle args = new Bundle();
        args.putString("word", word);
        args.putString("typeId", typeId);
        args.putString("title", title);
        VerbalTrickListFragment fragment = new VerbalTrickListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        word = getArguments().getString("word");
        typeId = getArguments().getString("typeId");
        String title = getArguments().getString("title");
        //搜索进来时没有标题，用关键词做标题
        setTopbar(rootView, TextUtils.isEmpty(title) ? word : title, true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VerbalTrickListAdapter(verbalTrickList);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        getData(1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                verbalTrickList.clear();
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
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/list")
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("keyword", word)
                .setParams("typeId", typeId)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        VerbalTrickListBean bean = new GSONUtil<VerbalTrickListBean>().JsonStrToObject(response, VerbalTrickListBean.class);
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            verbalTrickList.addAll(bean.data);
                            if (page == 1) {
                                adapter.setNewData(verbalTrickList);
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

    static class VerbalTrickListAdapter extends BaseQuickAdapter<VerbalTrickListBean, BaseViewHolder> {
        VerbalTrickListAdapter(List<VerbalTrickListBean> data) {
            super(R.layout.item_verbal_trick, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickListBean item) {
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_content, item.content);
        }
    }
}
