/*
 * Shows one category's videos as a paged, pull-to-refresh list with a like button on each row.
 * onBindView finds the list and refresh views and gives the list a vertical layout manager.
 * onLazyInitView then reads the category from the arguments, asks for page 1, builds the adapter
 * over videoItemBeans and wires item clicks, likes, refresh and load-more. Every page request goes
 * through getVedioList, which appends the reply to the shared videoItemBeans list that the adapter
 * displays. An unsuccessful page goes through pageFailed, so the pageNum field stays on the last
 * page that arrived.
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
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VideoListAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.model.VideoBean;
import com.mitaza.lschool.model.VideoItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * The rows the adapter shows. Pages are appended here and pull-to-refresh empties it, so the
     * adapter must keep wrapping this same list.
     */
    private List<VideoItemBean> videoItemBeans = new ArrayList<>();
    /**
     * Category id read from the "type" argument and sent as typeId with each page request.
     */
    private String type;
    private VideoListAdapter videoListAdapter;
    /**
     * The next page to request. Pull-to-refresh resets it to 1, load-more increments it before
     * each request, and a failed page puts it back.
     */
    private int pageNum = 1;

    /**
     * Stores the category under "type", the key onLazyInitView reads back.
     */
    public static VideoFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        type = getArguments().getString("type");
        // Asks for the first page with the literal 1; the pageNum field already holds 1 at this
        // point.
        getVedioList(1);

        // The adapter wraps videoItemBeans, so rows appended by getVedioList appear after a notify
        // call.
        videoListAdapter = new VideoListAdapter(videoItemBeans);
        recyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes videoItemBeans, the list the adapter wraps.
                VideoItemBean videoItemBean = videoItemBeans.get(position);
                // Watching goes through the membership check with the row's link and showVip flag;
                // the last argument is false for every row of this list.
                CommonUtils.isMemberCanWatchVideo(VideoFragment.this._mActivity, videoItemBean.videoLink,
                        videoItemBean.showVip, false);
            }
        });

        videoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_like:
                        VideoItemBean videoItemBean = videoItemBeans.get(position);
                        // Only a row not yet liked (likeStatus 0) sends a like, so tapping a liked
                        // row again does nothing.
                        if(videoItemBean.likeStatus == 0){
                            addLike(videoItemBean.id, position);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Both listeners use videoListAdapter, so they are installed only after it is built.
        onRefresh();
        onLoadMore();
    }

    /**
     * Sends a like for one video and, on a 200 reply, marks the row at position as liked and
     * raises its count by one. Without a stored token it opens the login screen and sends nothing.
     */
    private void addLike(String id, final int position){
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (TextUtils.isEmpty(token)){
            //登录
            _mActivity.start(LoginFragment.newInstance());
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
                                // The row is updated locally rather than by reloading the page; a
                                // count of 7 becomes 8 and only that row is redrawn.
                                videoItemBeans.get(position).likeStatus = 1;
                                videoItemBeans.get(position).like++;
                                videoListAdapter.notifyItemChanged(position);
                            }else if (dataStringBean != null){
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    }).build().post();
        }
    }

    /**
     * Each load-more request moves the pageNum field forward before asking, for example from 2 to
     * 3; pageFailed moves it back if page 3 does not arrive.
     */
    private void onLoadMore() {

        videoListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getVedioList(pageNum);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                videoItemBeans.clear();
                videoListAdapter.notifyDataSetChanged();
                getVedioList(pageNum);
            }
        });
    }

    /**
     * Requests one page of PAGE_SIZE videos for this category. The parameter shadows the pageNum
     * field, and the callbacks use the parameter, so a failure reports the page that was actually
     * asked for.
     */
    private void getVedioList(final int pageNum) {

        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");

        RestClient.builder()
                .setUrl("video")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("typeId", type)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        VideoBean videoBean = new GSONUtil<VideoBean>().JsonStrToObject(response,
                                VideoBean.class);

                        if (videoBean != null && videoBean.code == 200){

                            // A page is always appended; a refresh has already emptied the list,
                            // so page 1 starts from nothing.
                            videoItemBeans.addAll(videoBean.data);

                            // Page 1 hands the adapter the same list again through setNewData;
                            // later pages only need a redraw of the grown list.
                            if(pageNum == 1){
                                videoListAdapter.setNewData(videoItemBeans);
                            }else{
                                videoListAdapter.notifyDataSetChanged();
                            }

                            // A short page ends load-more: if PAGE_SIZE were 10 and 6 videos came
                            // back, no further page would be asked for.
                            if (videoBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                videoListAdapter.loadMoreEnd();
                            } else {
                                // A full page 1 was not started by load-more, so only later pages
                                // close a load-more with loadMoreComplete.
                                if (pageNum > 1) {
                                    videoListAdapter.loadMoreComplete();
                                }
                            }
                        }else{
                            if (videoBean != null) {
                                ToastUtil.showShort(_mActivity, videoBean.message);
                            }
                            // A parsed reply that is not a 200, or one that cannot be parsed,
                            // counts as a failed page, the same as a transport error.
                            pageFailed(pageNum);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        pageFailed(pageNum);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        pageFailed(pageNum);
                    }
                }).build().post();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View contentView) {
        // Looks up the list and refresh views the other methods use, and lays the list out
        // vertically.
        recyclerView = contentView.findViewById(R.id.recycler_view);
        video_refresh = contentView.findViewById(R.id.video_refresh);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * A page that did not come stops the refresh spinner and fails the load-more footer. A
     * later page is put back, so retrying asks for it again.
     */
    private void pageFailed(int page) {
        if (video_refresh != null) {
            video_refresh.setRefreshing(false);
        }
        videoListAdapter.loadMoreFail();
        // Only pages after the first were counted up by load-more, so only they are counted back;
        // page 1 leaves pageNum at 1.
        if (page > 1) pageNum--;
    }
}
