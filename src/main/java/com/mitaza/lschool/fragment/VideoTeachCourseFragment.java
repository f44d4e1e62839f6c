/*
 * Shows the video-course home page: a banner row, a grid of the first three videos and one row for
 * each remaining video, each with watch and like actions. onBindView wires the list to an adapter
 * over homeBeans. initData then loads the page from the HOMEDATA cache or from the "index"
 * request, and setVideoTeachData parses the reply and lets assemblyData rebuild homeBeans in place
 * before the adapter redraws. Pull-to-refresh deletes the cache, so initData has to go to the
 * network. Likes go through addLike, which checks that the tapped row still holds the same video
 * before marking it.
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
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VideoTeachCoursesAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.model.HomeGridItemBean;
import com.mitaza.lschool.model.HomeItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTeachCourseFragment extends RainBowDelagate {

    RecyclerView myRecyclerView;
    SwipeRefreshLayout homeRefresh;
    VideoTeachCoursesAdapter videoTeachCoursesAdapter;
    //顶层数据
    List<HomeItemBean> homeBeans = new ArrayList<>();


    public static VideoTeachCourseFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        VideoTeachCourseFragment fragment = new VideoTeachCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View contentView) {

        myRecyclerView = contentView.findViewById(R.id.recycler_view);
        homeRefresh = contentView.findViewById(R.id.video_refresh);
        LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(_mActivity);
        recyclerViewlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(recyclerViewlayoutManager);
        // The adapter holds homeBeans itself, so assemblyData must change that list in place
        // rather than replace it.
        videoTeachCoursesAdapter = new VideoTeachCoursesAdapter(getActivity(), homeBeans);
        myRecyclerView.setAdapter(videoTeachCoursesAdapter);
        // The adapter is set before this call because initData may fill the rows from the cache in
        // this same call and then tell the adapter to redraw.
        initData();

        // A tap on the large grid cell reads the video link from the view's plain tag and the VIP
        // flag and item from keyed tags, then passes whether the item's title contains "shu".
        videoTeachCoursesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rlt_grid_large:
                        String videoUrl = (String) view.getTag();
                        int isVip = (int) view.getTag(R.id.showVip);
                        HomeListItemBean videoInfo = (HomeListItemBean) view.getTag(R.id.videoInfo);
                        boolean isLianShu = videoInfo.title.contains("shu");
                        CommonUtils.isMemberCanWatchVideo(VideoTeachCourseFragment.this._mActivity, videoUrl, isVip, isLianShu);
                        break;
                }
            }
        });
        onClickListener();
        onRefresh();

    }

    /**
     * Installs the handlers for taps inside rows: the intro image, the three grid cells and their
     * like buttons, and the like button of single-video rows.
     */
    private void onClickListener() {
        videoTeachCoursesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_placeholder:
                        // Opens the long-image introduction page, at BASE_URL plus
                        // "api/help/introduce", in a web view.
                        String url = CST_APPINFO.BASE_URL + "api/help/introduce";
                        _mActivity.start(WebViewFragment.newInstance("", url, "长图介绍", 1));
                        break;
                    case R.id.rlt_left:
                        // Each grid cell carries its own link, VIP flag and item as view tags, so
                        // watching needs no lookup in homeBeans.
                        String videoUrl1 = (String) view.getTag();
                        int isVip1 = (int) view.getTag(R.id.showVip);
                        HomeListItemBean videoInfo1 = (HomeListItemBean) view.getTag(R.id.videoInfo);
                        boolean isLianShu1 = videoInfo1.title.contains("shu");
                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoUrl1, isVip1, isLianShu1);
                        break;
                    case R.id.rlt_right_top:
                        String videoUrl2 = (String) view.getTag();
                        int isVip2 = (int) view.getTag(R.id.showVip);
                        HomeListItemBean videoInfo2 = (HomeListItemBean) view.getTag(R.id.videoInfo);
                        boolean isLianShu2 = videoInfo2.title.contains("shu");
                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoUrl2, isVip2, isLianShu2);
                        break;
                    case R.id.rlt_right_bottom:
                        String videoUrl3 = (String) view.getTag();
                        int isVip3 = (int) view.getTag(R.id.showVip);
                        HomeListItemBean videoInfo3 = (HomeListItemBean) view.getTag(R.id.videoInfo);
                        boolean isLianShu3 = videoInfo3.title.contains("shu");
                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoUrl3, isVip3, isLianShu3);
                        break;
                    // The grid row's like buttons map to its items by slot: left is index 0, right
                    // top 1, right bottom 2. The slot is passed on so the reply can be checked
                    // against it.
                    case R.id.rlt_left_goods://点赞
                        HomeListItemBean gridItemBean = videoTeachCoursesAdapter.getData().get(position).gridItemBean.gridItemBeans.get(0);
                        if(gridItemBean != null){
                            addLike(gridItemBean.id, position, 0);
                        }
                        break;
                    case R.id.rlt_right_top_goods:
                        HomeListItemBean rightTopGridItemBean = videoTeachCoursesAdapter.getData().get(position).gridItemBean.gridItemBeans.get(1);
                        if(rightTopGridItemBean != null){
                            addLike(rightTopGridItemBean.id, position, 1);
                        }
                        break;
                    case R.id.rlt_right_bottom_goods:
                        HomeListItemBean rightBottomGridItemBean = videoTeachCoursesAdapter.getData().get(position).gridItemBean.gridItemBeans.get(2);
                        if(rightBottomGridItemBean != null){
                            addLike(rightBottomGridItemBean.id, position, 2);
                        }
                        break;
                    case R.id.rlt_like:
                        // A single-video row holds its one video at index 0.
                        HomeListItemBean likeGridItemBean = videoTeachCoursesAdapter.getData().get(position).gridItemBean.gridItemBeans.get(0);
                        if(likeGridItemBean != null){
                            addLike(likeGridItemBean.id, position, 0);
                        }
                }
            }
        });


        // Handles a tap on the large cell the same way as the item-click listener set in
        // onBindView.
        videoTeachCoursesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rlt_grid_large:
                        String videoUrl = (String) view.getTag();
                        int isVip = (int) view.getTag(R.id.showVip);
                        HomeListItemBean videoInfo = (HomeListItemBean) view.getTag(R.id.videoInfo);
                        boolean isLianShu = videoInfo.title.contains("shu");
                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoUrl, isVip, isLianShu);
                        break;
                }
            }
        });
    }

    /**
     * Sends a like for the video with this id, shown in row position at slot selected. Without a
     * stored token it only shows a toast asking the user to log in; a reply other than 200 shows
     * the server's message.
     */
    private void addLike(String id, final int position, final int selected){
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (TextUtils.isEmpty(token)){
            //登录
            ToastUtil.showShort(_mActivity, "未登录，请前往登录");
        }else{
            RestClient.builder()
                    .setUrl("video/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response,
                                    DataStringBean.class);

                            if (dataStringBean != null && dataStringBean.code == 200){
                                // position indexes homeBeans at tap time. A refresh before the
                                // reply arrives changes which row that index refers to, so the
                                // like is applied only where that slot still holds the video.
                                HomeGridItemBean likedRow = position < homeBeans.size() ? homeBeans.get(position).gridItemBean : null;
                                // For example, a like sent for slot 1 of row 2 is applied only if
                                // homeBeans still has a row 2 whose grid holds at least two items
                                // and item 1 has the same id. After a refresh that moved the
                                // video, the reply changes nothing on screen.
                                if (likedRow != null && selected < likedRow.gridItemBeans.size() && id.equals(likedRow.gridItemBeans.get(selected).id)) {
                                    homeBeans.get(position).gridItemBean.gridItemBeans.get(selected).likeStatus = 1;
                                    homeBeans.get(position).gridItemBean.gridItemBeans.get(selected).like++;
                                    videoTeachCoursesAdapter.notifyItemChanged(position);
                                }
                            }else if (dataStringBean != null){
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    }).build().post();
        }
    }

    /**
     * Uses the cached HOMEDATA response when there is one. Otherwise it fetches "index" and caches
     * a 200 reply. Pull-to-refresh removes the cache to force a fetch.
     */
    public void initData() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        String homeData = (String) SPUtils.get(getActivity(), CST_APPINFO.HOMEDATA, "");
        // An empty cache string means no stored page. Pull-to-refresh always lands in this branch
        // because it removes the cache first, so the spinner it starts is stopped by one of the
        // callbacks below.
        if (TextUtils.isEmpty(homeData)) {
            RestClient.builder()
                    .setUrl("index")
                    .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                    .setParams("token", token)
                    .setParams("equipmentType", 2)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // The refresh spinner is stopped on success, error and failure, so it
                            // never stays spinning after a request.
                            homeRefresh.setRefreshing(false);
                            // setVideoTeachData caches the body only when it is a 200 reply.
                            setVideoTeachData(response);
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            homeRefresh.setRefreshing(false);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            homeRefresh.setRefreshing(false);
                        }
                    })
                    .build()
                    .post();
        } else {
            // The cached body goes through the same parsing as a fresh reply; no request is sent
            // and the refresh spinner is not touched.
            setVideoTeachData(homeData);
        }
    }

    /**
     * Parses a home response. A 200 reply is cached, stores the WeChat link when present and
     * rebuilds the rows. Any other parsed reply shows its message, and an unparsable one is ignored.
     */
    private void setVideoTeachData(String response) {

        HomePageBean homePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response,
                HomePageBean.class);
        if (homePageBean != null && homePageBean.code == 200) {
            // The raw body is cached before data is checked, so a 200 reply with no data is cached
            // too and is shown again next time without a request.
            SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA, response);
            if (homePageBean.data != null) {

                if (homePageBean.data.linkInfo != null && homePageBean.data.linkInfo.linkWechat != null) {
                    SPUtils.put(_mActivity, CST_APPINFO.WECHAT, homePageBean.data.linkInfo.linkWechat);
                }
                assemblyData(homePageBean);
            }
            // Runs for every 200 reply; when data is null homeBeans keeps its old rows and the
            // redraw shows them.
            videoTeachCoursesAdapter.notifyDataSetChanged();
        } else if (homePageBean != null) {
            ToastUtil.showShort(_mActivity, homePageBean.message);
        }
    }

    private void onRefresh() {
        homeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing the cache makes initData take the request branch instead of reading the
                // stored body again.
                SPUtils.remove(getActivity(), CST_APPINFO.HOMEDATA);
                initData();
            }
        });
    }

    /**
     * Rebuilds homeBeans from the reply in display order; the caller passes only a reply whose
     * data is not null. With banners and 5 videos the list becomes a banner row, a grid row with
     * videos 0 to 2 and single rows for videos 3 and 4, four rows in all. With 2 videos there is
     * no grid row and each video gets its own row.
     */
    private void assemblyData(HomePageBean homePageBean) {
        // Clearing first keeps a rebuild from adding to the rows of the previous load.
        homeBeans.clear();
        if (homePageBean != null) {
            if (homePageBean.data.banners != null) {
                // A non-null banner list yields one banner row with a single entry whose url is a
                // fixed string; the reply's own banners are not copied into it.
                HomeItemBean homeItemBean = new HomeItemBean(1);
                homeItemBean.ViewType = 1;
                BannerBean bannerBean = new BannerBean();
                bannerBean.url = "111111111";
                List<BannerBean> bannerBeans = new ArrayList<>();
                bannerBeans.add(bannerBean);

                homeItemBean.bannerList = bannerBeans;
                homeBeans.add(homeItemBean);
            }
            // 网格布局 大图
            List<HomeListItemBean> videos = homePageBean.data.videos;
            if (videos != null && videos.size() > 0) {
                int videoCount = videos.size();
                int haveShowCount = 0;
                // The grid row takes three videos, so it appears only when there are more than
                // two; haveShowCount then makes the loop below start after them.
                if (videoCount > 2) {
                    List<HomeListItemBean> gridTeachHighlightsBeans = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        gridTeachHighlightsBeans.add(videos.get(i));
                    }

                    HomeItemBean homeItemBean = new HomeItemBean(6);
                    HomeGridItemBean homeGridItemBean = new HomeGridItemBean();
                    homeGridItemBean.gridItemBeans = gridTeachHighlightsBeans;
                    homeItemBean.gridItemBean = homeGridItemBean;
                    haveShowCount = 3;
                    homeBeans.add(homeItemBean);
                }
                // Every video not placed in the grid gets its own type 4 row, holding that one
                // video at index 0 of its gridItemBeans.
                for (int k = haveShowCount; k < videos.size(); k++) {
                    HomeItemBean homeItemBean = new HomeItemBean(4);
                    homeItemBean.ViewType = 4;
                    HomeGridItemBean homeGridItemBean = new HomeGridItemBean();
                    HomeListItemBean homeListItemBean = videos.get(k);
                    homeGridItemBean.gridItemBeans.add(homeListItemBean);
                    homeItemBean.gridItemBean = homeGridItemBean;
                    homeBeans.add(homeItemBean);
                }
            }
        }
    }


}
