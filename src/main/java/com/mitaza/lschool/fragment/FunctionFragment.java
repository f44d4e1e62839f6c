/*
 * Shows a "功能" screen as one list of mixed rows. The rows are a top-bar title, a banner carousel
 * read from home-page JSON cached in preferences, and a block of eight function entries.
 * onBindView only wires the empty list to the adapter. onLazyInitView then fills the rows and
 * notifies once. Banner taps come back through onBannerChildClick, which opens an article, a video
 * or a course detail depending on the banner type.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.FunctionAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.FunctionBean;
import com.mitaza.lschool.model.FunctionItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.PLVideoViewNewActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends RainBowDelagate implements FunctionAdapter.BannerItemListener{

    private RecyclerView mRecyclerView;//列表数据
    private FunctionAdapter functionAdapter;
    /**
     * The array index becomes each entry's id, so reordering these strings changes which id a
     * title carries.
     */
    private String[] functionTitle = {"头像", "展示面", "表情包", "客服", "表白工具","激活码", "免费领取", "后续更新", };
    private LinearLayout lt_bg;

    /**
     * The adapter holds this list; initData adds to it and then notifies.
     */
    private List<FunctionItemBean> functionItemBeanList = new ArrayList<>();

    public static FunctionFragment newInstance() {

        Bundle args = new Bundle();
        FunctionFragment functionFragment = new FunctionFragment();
        functionFragment.setArguments(args);
        return functionFragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_five_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "");
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        lt_bg = rootView.findViewById(R.id.lt_bg);
        // The cast needs lt_bg's parent to be a RelativeLayout. The height is fixed at 95dp,
        // converted to pixels for the device density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lt_bg.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(_mActivity,95);
        lt_bg.setLayoutParams(layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts empty; the rows appear only after initData's notify.
        functionAdapter = new FunctionAdapter(_mActivity, functionItemBeanList);
        functionAdapter.setBannerItemListener(this);
        mRecyclerView.setAdapter(functionAdapter);

    }

    /**
     * Adds rows in display order: top bar (type 2), then the banner row (type 1) only when cached
     * home data parses with a data part, then the function block (type 3).
     */
    private void initData() {
        FunctionItemBean topBarItemBean = new FunctionItemBean(2);
        topBarItemBean.TopBar_Title = "功能";
        functionItemBeanList.add(topBarItemBean);

        // An empty string comes back when nothing is cached yet, and the banner row is then
        // skipped.
        String HomeData = (String) SPUtils.get(getActivity(), CST_APPINFO.HOMEDATA, "");
        HomePageBean homePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(HomeData, HomePageBean.class);
        if (homePageBean != null && homePageBean.data != null) {
            List<BannerBean> bannerList = new ArrayList<>();
            // Copies the cached banners into a list owned by this row.
            bannerList.addAll(homePageBean.data.banners);
            FunctionItemBean functionItemBean = new FunctionItemBean(1);
            functionItemBean.bannerList = bannerList;
            functionItemBeanList.add(functionItemBean);
        }

        int length = functionTitle.length;
        FunctionItemBean functionItemBean = new FunctionItemBean(3);
        List<FunctionBean> functionBeans = new ArrayList<>();
        // Ids run from 0 to length-1; for example "客服" at index 3 gets id 3.
        for (int i = 0;i<length;i++){
            FunctionBean functionBean = new FunctionBean();
            functionBean.id = i;
            functionBean.title = functionTitle[i];
            functionBeans.add(functionBean);
        }
        functionItemBean.functionBeans = functionBeans;
        functionItemBeanList.add(functionItemBean);

        // One notify after all rows are added.
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }


    @Override
    public void onBannerChildClick(int pos, BannerBean bannerBean) {
        int type = bannerBean.type;
        String value = bannerBean.value;
        if (type==0){//文章
            _mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL+value, "文章详情", 2));
        }else if (type==1){//音视频
            PLVideoViewNewActivity.Launch(getActivity(), value, false);
        }else if (type==2){
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        }
    }
}
