/*
 * Shows one category's items as a two-column grid that pages in more items as the user scrolls,
 * and opens a detail screen when a child view of an item is tapped. The category value comes in
 * through the arguments and is read in onCreate, before onBindView sends the first request. Page
 * requests and load-more share pageNum and exhibitionBeanList, and the adapter was built on that
 * same list, so each reply appends to the list the grid draws. Every reply that brings no page
 * goes to pageFailed, which restores the page number so the request can be retried.
 */
package com.mitaza.lschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.activity.ShowGroupInfoActivity;
import com.mitaza.lschool.adapter.ExhibitionAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.ExhibitionBean;
import com.mitaza.lschool.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ShowGroupContentFragment extends RainBowDelagate {
    /**
     * Bundle key under which newInstance stores the category value and onCreate reads it back.
     */
    private static final String ARG_MENU = "arg_menu";
    private ExhibitionAdapter exhibitionAdapter;
    private RecyclerView recycler_view;
    /**
     * The adapter is built on this same list object, so appending here and then notifying is how
     * new rows appear in the grid.
     */
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();
    /**
     * Page numbers start at 1. Load-more increments this before each request, and a failed page
     * sets it back.
     */
    private int pageNum = 1;
    /**
     * Sent as typeId on every request; stays null if the fragment has no arguments.
     */
    private String mMenu;

    /**
     * Callers in this document pass a category id taken from the type list.
     */
    public static ShowGroupContentFragment newInstance(String menu) {

        Bundle args = new Bundle();

        args.putString(ARG_MENU, menu);
        ShowGroupContentFragment fragment = new ShowGroupContentFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No transition animation, so swapping one category's grid for another by replaceFragment
        // shows no animation.
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // initView must run first, because getShowGroup and the click listener below both use the
        // adapter it creates.
        initView(rootView);
        getShowGroup();
        //图片item点击事件
        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a ShowGroupInfoActivity is already in the task,
                // the activities above it are cleared rather than another copy being stacked on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position indexes exhibitionBeanList directly, which lines up with the rows
                // because the adapter draws that same list.
                intent.putExtra("picPath", exhibitionBeanList.get(position).imgUrl);
                intent.putExtra("content", exhibitionBeanList.get(position).content);
                startActivity(intent);
            }
        });
    }

    private void initView(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        //两列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        DensityUtil.getScreenWidth(_mActivity);
        exhibitionAdapter = new ExhibitionAdapter(getContext(), exhibitionBeanList);
        recycler_view.setAdapter(exhibitionAdapter);
        // Load-more is registered only after the adapter is attached, because the listener is
        // bound to recycler_view.
        onLoadMore();
    }


    /**
     * 加载更多
     */
    private void onLoadMore() {
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so getShowGroup sends the next page.
                // For example, from page 1 this asks for page 2; if that fails, pageFailed brings
                // pageNum back to 1, so the next scroll asks for page 2 again.
                pageNum++;
                getShowGroup();
            }
        }, recycler_view);
    }

    /**
     * 展示图
     */
    public void getShowGroup() {
        // GET with typeId and page. The success, error and failure callbacks each end either in
        // appending data or in pageFailed.
        RestClient.builder().setUrl("display/surface/list")
                .setParams("typeId", mMenu)
                .setParams("page", pageNum)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            // Appends the page to the shared list. Page 1 calls setNewData with
                            // the same list object, while later pages only need a notify.
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            if (pageNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than CST_APPINFO.PAGE_SIZE is taken as the last one,
                            // and the footer is switched to its end state. A full later page only
                            // completes the current load, so scrolling can ask for the next. A
                            // full first page needs neither call, since no load-more is running
                            // yet.
                            if (exhibitionBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                exhibitionAdapter.loadMoreComplete();
                            }
                        } else {
                            // If the response could not be parsed there is no message to toast,
                            // but load-more is still marked failed and the page put back, so
                            // retrying asks for it again.
                            if (exhibitionBean != null) {
                                ToastUtil.showShort(_mActivity, exhibitionBean.message);
                            }
                            pageFailed();
                        }
                    }
                })
                .error(new IError() {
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
                .get();
    }

    /**
     * A page that did not come fails the load-more footer. A later page is put back, so
     * retrying asks for it again.
     */
    private void pageFailed() {
        exhibitionAdapter.loadMoreFail();
        // Page 1 is never decremented, so pageNum stays at 1 or above.
        if (pageNum > 1) pageNum--;
    }
}
