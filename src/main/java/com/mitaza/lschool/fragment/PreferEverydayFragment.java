/*
 * Paged list of daily picks, served by case/prefer. The "type" argument picks between two lists
 * and sets the bar title. Taps go through CommonUtils.isMemberCanWatch with the article URL for
 * the tapped item. Paging, refresh and failure handling come from PagedListFragment.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.RestClientBuilder;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.adapter.PreferEverydayAdapter;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.PerferEverydayBean;
import com.mitaza.lschool.utils.CommonUtils;

import java.util.List;

/**
 * 每日精选：type 1 精选文章，0 聊天案例（case/prefer），点一条打开文章页（受会员权限控制）
 */
public class PreferEverydayFragment extends PagedListFragment<HomeListItemBean> {
    /**
     * Read by request on every page, including the first one that initList triggers.
     */
    private int type;

    public static PreferEverydayFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        PreferEverydayFragment fragment = new PreferEverydayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Must be assigned before initList, because initList immediately calls request(1), which
        // sends this type.
        type = getArguments().getInt("type");
        PreferEverydayAdapter adapter = new PreferEverydayAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeListItemBean item = items.get(position);
                // Passes the item's showVip flag along, so the helper can decide whether the
                // article opens.
                CommonUtils.isMemberCanWatch(_mActivity, item.id, CST_APPINFO.ARTICLE_URL + item.id, item.title, 2, item.showVip);
            }
        });
        // Any type other than 1 gets the 聊天案例 title.
        initList(rootView, type == 1 ? "精选文章" : "聊天案例", adapter);
    }

    @Override
    protected RestClientBuilder request(int page) {
        return RestClient.builder()
                .setUrl("case/prefer")
                .setParams("type", type)
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE);
    }

    @Override
    protected List<HomeListItemBean> parse(String response) {
        PerferEverydayBean bean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
        // An unparsable body gives null, so getData marks the page failed without a toast; a
        // parsed body goes through pageData.
        return bean == null ? null : pageData(bean.code, bean.message, bean.data);
    }
}
