/*
 * Builds the radio home page as one vertical list of typed rows: a banner row, an optional row of
 * excellence stations, and one row for each station type that has stations. getFMHomeData fetches
 * "fm/index" with the stored token and banner version, rebuilds FMItemBeans (the list the adapter
 * holds) and notifies the adapter; pull-to-refresh runs it again. "change" on a type row fetches
 * another batch of three stations for that type and swaps it into the row. "more", "watch all" and
 * "play" open FMListFragment. Banner taps come back through onBannerChildClick and open an
 * article, a video or a course depending on the banner's type.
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
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.FMHomeAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.FMHomeItemBean;
import com.mitaza.lschool.model.FMListBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.PLVideoViewNewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements BannerItemListener so that the adapter's banner row can report taps back to this
 * fragment.
 */
public class FMHomeFragment extends RainBowDelagate implements FMHomeAdapter.BannerItemListener {
    private SwipeRefreshLayout fm_home_refresh;
    private FMHomeAdapter fmHomeAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private HomePageBean mHomePageBean;
    /**
     * One counter shared by every "change" button, whichever type is tapped; reset to 0 when a
     * batch comes back empty, so the next tap asks for page 1.
     */
    private int ChangePageNum = 1;
    /**
     * The adapter was given this same list, so it is rebuilt in place on each home load and edited
     * in place by getFMDataList.
     */
    private List<FMHomeItemBean> FMItemBeans = new ArrayList<>();

    public static FMHomeFragment newInstance() {
        Bundle args = new Bundle();
        FMHomeFragment fragment = new FMHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fm_home_recycler_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootview) {
        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        fm_home_refresh = (SwipeRefreshLayout) rootview.findViewById(R.id.id_swipefresh);
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fmHomeAdapter = new FMHomeAdapter(_mActivity, FMItemBeans);
        fmHomeAdapter.setBannerItemListener(this);
        mRecyclerView.setAdapter(fmHomeAdapter);
        fmHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_change:
                        // The change button's tag carries the type id; it is sent as typeId and
                        // later used to check that the row still holds that type.
                        String changeType = (String) view.getTag();
                        // The counter grows before the request, so the first change tap on any row
                        // asks for page 2.
                        ChangePageNum++;
                        getFMDataList(ChangePageNum, changeType, position);
                        break;
                    case R.id.tv_more:
                        String mTypeId = (String) view.getTag();
                        // "more" passes the row's tag as the type id with mode 0, while "watch
                        // all" and "play" both pass mode 1 with an empty id.
                        _mActivity.start(FMListFragment.newInstance("心情电台", 0, mTypeId));
                        break;
                    case R.id.tv_watch_all:
                        _mActivity.start(FMListFragment.newInstance("心情电台", 1, ""));
                        break;
                    case R.id.tv_play:
                        _mActivity.start(FMListFragment.newInstance("心情电台", 1, ""));
                        break;
                }
            }
        });
        getFMHomeData();
        onRefresh();

    }


    private void getFMHomeData() {
        // The token read here is an empty string when none has been stored.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("fm/index")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        // The refresh indicator stops on any successful response, before the code
                        // is checked.
                        if (fm_home_refresh != null) {
                            fm_home_refresh.setRefreshing(false);
                        }
                        if (mHomePageBean != null && mHomePageBean.code == 200) {
                            // Clearing first keeps a refresh from appending a second copy of every
                            // row.
                            FMItemBeans.clear();
                            //banner图
                            FMHomeItemBean bannerItemBean = new FMHomeItemBean(1);
                            bannerItemBean.bannerList = mHomePageBean.data.banners;
                            FMItemBeans.add(bannerItemBean);
                            //精品电台
                            if (null != mHomePageBean.data.excellenceFms && mHomePageBean.data.excellenceFms.size() > 0) {
                                FMHomeItemBean excellenceFmsItemBean = new FMHomeItemBean(2);
                                excellenceFmsItemBean.fmItemBeans = mHomePageBean.data.excellenceFms;
                                FMItemBeans.add(excellenceFmsItemBean);
                            }
                            //普通电台 即电台类型
                            if (null != mHomePageBean.data.types && mHomePageBean.data.types.size() > 0) {
                                for (int i = 0; i < mHomePageBean.data.types.size(); i++) {
                                    // Types that are null or have no stations get no row, so row
                                    // positions do not follow type indexes.
                                    if (null != mHomePageBean.data.types.get(i) && mHomePageBean.data.types.get(i).fms.size() > 0) {
                                        FMHomeItemBean typesItemBean = new FMHomeItemBean(3);
                                        typesItemBean.fmTypesBean = mHomePageBean.data.types.get(i);
                                        FMItemBeans.add(typesItemBean);
                                    }
                                }

                            }
                            // Only a code-200 response reaches this notify; any other response
                            // leaves the rows already shown.
                            fmHomeAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (fm_home_refresh != null) {
                            fm_home_refresh.setRefreshing(false);
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (fm_home_refresh != null) {
                            fm_home_refresh.setRefreshing(false);
                        }
                    }
                })
                .build()
                .get();

    }

    /**
     * 更换电台列表（换一批）
     */
    private void getFMDataList(int changePageNum, final String mTypeId, final int position) {
        // The batch size of 3 is fixed here, and typeId is added only when the tag gave a
        // non-empty id.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("pageNum", changePageNum);
        params.put("pageSize", 3);
        if (!TextUtils.isEmpty(mTypeId)) {
            params.put("typeId", mTypeId);
        }
        RestClient.builder()
                .setUrl("fm/list")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        FMListBean FMHomeListBean = new GSONUtil<FMListBean>().JsonStrToObject(response, FMListBean.class);
                        if (FMHomeListBean != null && FMHomeListBean.data != null && FMHomeListBean.data.size() > 0) {
                            // The row is replaced only if it is still there and holds the same
                            // type, since a refresh may have rebuilt the list meanwhile.
                            if (position < FMItemBeans.size() && FMItemBeans.get(position).fmTypesBean != null
                                    && FMItemBeans.get(position).fmTypesBean.id.equals(mTypeId)) {
                                FMItemBeans.get(position).fmTypesBean.fms = FMHomeListBean.data;
                            }
                        } else {
                            // An empty or unparsed batch leaves the row's stations unchanged and
                            // sets the counter to 0, so the next tap's increment asks for page 1
                            // again.
                            ChangePageNum = 0;
                        }
                        // The row at position is redrawn in both branches, even when nothing was
                        // replaced.
                        fmHomeAdapter.notifyItemChanged(position);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        // Banner type 0 opens an article, 1 a video and 2 a course; any other type does nothing.
        int type = bannerBean.type;
        String value = bannerBean.value;
        if (type == 0) {
            // The article URL is ARTICLE_URL with the banner's value appended, and the same value
            // is also passed on its own.
            _mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value, "文章详情", 2));
        } else if (type == 1) {
            PLVideoViewNewActivity.Launch(getActivity(), value, false);
        } else if (type == 2) {
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        }
    }

    private void onRefresh() {
        fm_home_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the full home load but leaves ChangePageNum where it was.
                getFMHomeData();
            }
        });

    }
}
