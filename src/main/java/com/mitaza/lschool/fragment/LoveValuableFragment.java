/*
 * Shows paged items in a two-column grid and loads them from the server one page of PAGE_SIZE rows
 * at a time. The first page is requested when the view is bound, each load-more request asks for
 * the next page, and pull-to-refresh clears the list and starts again from page 1. Every response
 * is appended to loveValuableBeans, the list the adapter displays, and the adapter's load-more
 * footer is ended, completed or failed depending on the page size and outcome. Tapping an item
 * opens a dialog that shows that item's wechat value and can copy it.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.LoveValuableAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.LoveValuableBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.widget.ModelDialog;

import java.util.ArrayList;
import java.util.List;

public class LoveValuableFragment extends RainBowDelagate {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout id_swipefresh;
    private LoveValuableAdapter loveValuableAdapter;
    private LinearLayout lt_recycle_view;
    /**
     * The adapter is built on this list. Responses append to it, and pull-to-refresh empties it.
     */
    private List<LoveValuableBean.LoveValuableItem> loveValuableBeans = new ArrayList<>();
    /**
     * Page asked for by load-more; a failed page puts it back, and pull-to-refresh resets it to 1.
     */
    private int mPageNum = 1;

    public static LoveValuableFragment newInstance() {
        Bundle bundle = new Bundle();
        LoveValuableFragment fragment = new LoveValuableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        id_swipefresh = view.findViewById(R.id.id_swipefresh);
        lt_recycle_view = view.findViewById(R.id.lt_recycle_view);
        setTopbar(view, "领取恋爱手册", true);
        lt_recycle_view.setBackgroundResource(R.color.bg_grey);
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        loveValuableAdapter = new LoveValuableAdapter(loveValuableBeans);
        mRecyclerView.setAdapter(loveValuableAdapter);
        // Shown while the list has no items, for example before the first page arrives or when it
        // comes back empty.
        loveValuableAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);
        // mPageNum already starts at 1, so this first request lines up with the counter that
        // load-more increments.
        getValuableData(1);
        onRefresh();
        onLoadMore();
        loveValuableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes loveValuableBeans, the same list the adapter was
                // built on.
                String wechat = loveValuableBeans.get(position).wechat;
                dialogShow(wechat);
            }
        });
    }

    /**
     * pageNum is final so the three callbacks can tell a first page from a later one and pass it
     * to pageFailed.
     */
    private void getValuableData(final int pageNum) {
        RestClient.builder()
                .setUrl("cheats")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoveValuableBean loveValuableBean = new GSONUtil<LoveValuableBean>().JsonStrToObject(response, LoveValuableBean.class);
                        // The refresh spinner is stopped on any parsed response, successful or
                        // not.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        // Only code 200 counts as success; any other code, or a body that cannot
                        // be parsed, shows the server message if there is one and fails the page.
                        if (null != loveValuableBean && loveValuableBean.code == 200) {
                            loveValuableBeans.addAll(loveValuableBean.data);
                            // Page 1 goes through setNewData; later pages only notify, since their
                            // rows were already appended to the shared list.
                            if (pageNum == 1) {
                                loveValuableAdapter.setNewData(loveValuableBeans);
                            } else {
                                loveValuableAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE means there is nothing more, so the
                            // footer stops offering load-more. A full later page completes the
                            // footer so another load-more can start. A full first page leaves the
                            // footer as it is.
                            if (loveValuableBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                loveValuableAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    loveValuableAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            if (loveValuableBean != null) {
                                ToastUtil.showShort(_mActivity, loveValuableBean.message);
                            }
                            pageFailed(pageNum);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                // Shows the message, stops the refresh spinner and fails the load-more footer.
                ToastUtil.showShort(_mActivity, msg);
                pageFailed(pageNum);
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                pageFailed(pageNum);
            }
        }).build().post();
    }

    private void dialogShow(final String wechat) {
        final ModelDialog modelDialog = new ModelDialog( _mActivity , R.layout.dialog_love_valuable, R.style.normal_theme_dialog);
        TextView wechatView = modelDialog.findViewById(R.id.tv_wechat_num);
        TextView messageView = modelDialog.findViewById(R.id.tv_message);
        Button button = modelDialog.findViewById(R.id.bt_copy);
        // Math.random() * 9 lies in [0, 9), so the cast gives 0 to 8, and the number shown below
        // is 1 to 9. It is chosen at random and does not come from the item's data.
        int num = (int) (Math.random() * 9);
        String text = "还剩<font color='#FFFFFF'><large>" + (num + 1) + "</large></font>份，送完即止";
        messageView.setText(Html.fromHtml(text));
        wechatView.setText("微信号：" +wechat);
        // Passes the value to CommonUtils.copy, confirms with a toast and closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.copy(wechat);
                ToastUtil.showShort(_mActivity, "复制成功");
                modelDialog.dismiss();
            }
        });
        modelDialog.show();
    }

    private void onLoadMore() {
        loveValuableAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter moves forward before the request. If page 3 fails, pageFailed puts
                // mPageNum back to 2, and the next load-more asks for page 3 again.
                mPageNum++;
                getValuableData(mPageNum);
            }
        }, mRecyclerView);
    }

    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared and the grid notified before the request, so they
                // vanish at once. The page 1 response is then appended to the empty list and set
                // with setNewData.
                mPageNum = 1;
                loveValuableBeans.clear();
                loveValuableAdapter.notifyDataSetChanged();
                getValuableData(mPageNum);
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
        loveValuableAdapter.loadMoreFail();
        if (page > 1) mPageNum--;
    }
}
