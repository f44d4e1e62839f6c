/*
 * Paged phrase list from word/list, used both for keyword search and for browsing one category.
 * Both word and typeId are always sent. Callers pass null for whichever one they do not use. The
 * bar title falls back to the keyword when no title is given. Paging and refresh come from
 * PagedListFragment.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.RestClientBuilder;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.VerbalTrickListBean;
import com.mitaza.lschool.utils.SPUtils;

import java.util.List;

/**
 * 话术列表：按关键词 word 搜索，或按话术分类 typeId 列出
 */
public class VerbalTrickListFragment extends PagedListFragment<VerbalTrickListBean> {

    /**
     * Search callers pass a keyword with a null typeId and an empty title; a category caller would
     * pass typeId and a title.
     */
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
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        String title = getArguments().getString("title");
        //搜索进来时没有标题，用关键词做标题
        initList(rootView, TextUtils.isEmpty(title) ? getArguments().getString("word") : title, new VerbalTrickListAdapter(items));
    }

    @Override
    protected RestClientBuilder request(int page) {
        // The stored token is read on every page request, with "" when absent.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        return RestClient.builder()
                .setUrl("word/list")
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("keyword", getArguments().getString("word"))
                .setParams("typeId", getArguments().getString("typeId"))
                .setParams("token", token);
    }

    @Override
    protected List<VerbalTrickListBean> parse(String response) {
        VerbalTrickListBean bean = new GSONUtil<VerbalTrickListBean>().JsonStrToObject(response, VerbalTrickListBean.class);
        // Each page's body is parsed as VerbalTrickListBean, and its data list becomes the rows.
        return bean == null ? null : pageData(bean.code, bean.message, bean.data);
    }

    /**
     * Shows the title and full content of each phrase. No tap handler is set.
     */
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
