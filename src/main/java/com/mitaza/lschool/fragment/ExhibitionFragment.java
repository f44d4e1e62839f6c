/*
 * Lists either exhibition entries (pageType 1) or sticker images (any other pageType) in a
 * three-column grid, paging from the server with pull-to-refresh and load-more. onBindView sets up
 * the grid and adapter, fetches page 1 for its type, and then registers the tap, long-press,
 * load-more and refresh listeners. Both fetch methods append each page to exhibitionBeanList, the
 * same list the adapter was built on. They share pageNum, which load-more advances, refresh resets
 * and pageFailed steps back. Tapping an exhibition entry opens the group info screen, and
 * long-pressing a sticker offers to save it.
 */
package com.mitaza.lschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.mitaza.lschool.activity.ShowGroupInfoActivity;
import com.mitaza.lschool.adapter.ExhibitionAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.ExhibitionBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionFragment extends RainBowDelagate {

    /**
     * The 1-based page the next request asks for.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout swipeFresh;
    private RecyclerView recycler_view;
    private ExhibitionAdapter exhibitionAdapter;
    /**
     * onBindView and onRefresh send every value other than 1 down the sticker path, but load-more
     * fetches only for 1 or 2.
     */
    private int pageType;//页面类型 1是展示面 2是表情包
    private List<String> imgSelected = new ArrayList<>();
    /**
     * The adapter holds this same list, so each addAll or clear here is followed by an adapter
     * notify or setNewData.
     */
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();

    public static ExhibitionFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        ExhibitionFragment fragment = new ExhibitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootview) {
        hideTopBar(rootview);
        pageType = getArguments().getInt("pageType");
        swipeFresh = (SwipeRefreshLayout) rootview.findViewById(R.id.id_swipefresh);
        recycler_view = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        // The span count given to the decoration matches the layout manager's three columns; the
        // two must change together.
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));
        exhibitionAdapter = new ExhibitionAdapter(_mActivity, exhibitionBeanList);
        recycler_view.setAdapter(exhibitionAdapter);
        // Binds the adapter to this RecyclerView so the empty-view layout on the next line and the
        // load-more footer attach to it.
        exhibitionAdapter.bindToRecyclerView(recycler_view);
        exhibitionAdapter.setEmptyView(R.layout.layout_empty_view, recycler_view);

        // Only page 1 is fetched here; later pages come through the load-more listener.
        if (pageType == 1) {
            setTopbar(rootview, "展示面", false);
            getExhibitionData(pageNum);
        } else {
            setTopbar(rootview, "表情包");
            getWallpaper(pageNum);
        }
        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only exhibition entries react to taps. The tapped entry's image URL and text are
                // taken from exhibitionBeanList at the tapped position.
                if (pageType == 1) {
                    Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an instance of this
                    // activity already in the task, instead of stacking a new one on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("picPath", exhibitionBeanList.get(position).imgUrl);
                    intent.putExtra("content", exhibitionBeanList.get(position).content);
                    startActivity(intent);
                }
            }
        });
        exhibitionAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (pageType == 2) {
                    // The sticker URL is read from the pressed view's tag, not from
                    // exhibitionBeanList.
                    final String picPath = (String) view.getTag();
                    dialogSaveImg(picPath);
                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        // These listeners are attached only after the adapter, the RecyclerView and the swipe
        // layout have been set up above.
        onLoadMore();
        onRefresh();


    }

    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String metadata) {
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {
            }
        }, "");
    }

    private void onLoadMore() {
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum is advanced before the request is sent, and put back if it fails.
                pageNum++;
                // With a pageType other than 1 or 2, pageNum still advances but no request is
                // sent.
                if (pageType == 1) {
                    getExhibitionData(pageNum);
                } else if (pageType == 2) {
                    getWallpaper(pageNum);
                }
            }
        }, recycler_view);
    }

    private void onRefresh() {
        swipeFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches reset to page 1 and clear the shared list, notifying the adapter
                // so the grid empties at once, then request page 1 again.
                if (pageType == 1) {
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    exhibitionAdapter.notifyDataSetChanged();
                    getExhibitionData(pageNum);
                } else {
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    exhibitionAdapter.notifyDataSetChanged();
                    getWallpaper(pageNum);
                }

            }
        });
    }

    /**
     * 展示面数据
     */
    private void getExhibitionData(final int pNum) {
        // The exhibition endpoint names its page parameter "page", while the sticker endpoint uses
        // "pageNum". Both send PAGE_SIZE and show a loading view while the POST runs.
        RestClient.builder()
                .setUrl("display/surface/list")
                .setParams("page", pNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // ExhibitionBean is parsed both as the response envelope (code, message,
                        // data) and as the item type inside data.
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        // The refresh indicator stops on any successful response, before the code
                        // is checked.
                        if (swipeFresh!=null){
                            swipeFresh.setRefreshing(false);
                        }
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            // Page 1 hands the list to setNewData. Later pages have already been
                            // appended to the same list, so a notify is enough.
                            if (pNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // A short page is taken as the last one, and loadMoreEnd stops further
                            // load-more calls; for example, if PAGE_SIZE were 10 and 7 items came
                            // back, no further page would be requested.
                            if (exhibitionBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                // A full page 1 needs no loadMoreComplete, because it did not come
                                // from a load-more request.
                                if (pNum > 1) {
                                    exhibitionAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // Shows the server's message when the body parsed, then rolls back the
                            // same way as a network failure.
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
                .post();
    }

    /**
     * 表情包数据
     */
    private void getWallpaper(final int pNum) {
        // Runs the same flow as getExhibitionData, but with a different endpoint and page
        // parameter name.
        RestClient.builder()
                .setUrl("couplesPic/getWallpaper")
                .setParams("pageNum", pNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The parsed envelope is checked for code 200 before its data is used.
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (exhibitionBean != null && exhibitionBean.code == 200) {
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            if (pNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionBeanList);
                                // Here the refresh indicator is stopped when page 1 succeeds, or
                                // in the failure branch.
                                swipeFresh.setRefreshing(false);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // The same short-page rule ends load-more here as in
                            // getExhibitionData.
                            if (exhibitionBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else {
                                if (pNum > 1) {
                                    exhibitionAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A body that does not parse skips the toast but still goes through
                            // pageFailed.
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
                .post();
    }

    /**
     * A page that did not come stops the refresh indicator and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed() {
        // The null check lets this run even if the swipe layout was never found.
        if (swipeFresh != null) {
            swipeFresh.setRefreshing(false);
        }
        exhibitionAdapter.loadMoreFail();
        // For example, load-more raises pageNum from 2 to 3, the request fails, and pageNum
        // returns to 2, so the retry raises it to 3 again. Page 1 is never lowered.
        if (pageNum > 1) pageNum--;
    }
}
