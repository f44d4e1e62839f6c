/*
 * Lists featured articles and chat cases from the home endpoint in a RecyclerView. initData fills
 * homeBeans either from home JSON cached in preferences or, when that is empty, from a POST to
 * index; setArticleTechInfo parses it, caches good replies and stores the WeChat id, and
 * assemblyData turns it into typed rows. Pull-to-refresh clears the cache so the next load goes to
 * the network. Click handlers open detail, list and web screens, and a like tap posts to
 * video/like and updates that row in place.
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
import com.mitaza.lschool.adapter.ArticleTeachCoursesAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.model.HomeItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.model.HomeTitleItemBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleTeachCourseFragment extends RainBowDelagate {

    ArticleTeachCoursesAdapter articleTeachCoursesAdapter;
    RecyclerView myRecyclerView;
    SwipeRefreshLayout homeRefresh;  //刷新控件
    /**
     * Row list shared by assemblyData, the click handlers and the like callback; each entry's
     * ViewType goes with the field it fills: 1 with bannerList, 2 with titleItemBean, 3 with
     * listItemBean, 7 with questionTimeBean.
     */
    List<HomeItemBean> homeBeans = new ArrayList<>();

    public static ArticleTeachCourseFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type",type);
        ArticleTeachCourseFragment fragment = new ArticleTeachCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        myRecyclerView = view.findViewById(R.id.recycler_view);
        homeRefresh = view.findViewById(R.id.video_refresh);
        // initData runs before the adapter exists; on the cached path it fills homeBeans
        // synchronously, so the adapter below is built over a ready list.
        initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        articleTeachCoursesAdapter = new ArticleTeachCoursesAdapter(getActivity(), homeBeans);
        myRecyclerView.setAdapter(articleTeachCoursesAdapter);

        onClickListener();
        // This only installs the pull-to-refresh listener; it loads nothing itself.
        onRefresh();

    }

    private void onClickListener() {
        articleTeachCoursesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are told apart by the id of the view tapped inside the row.
                int id = view.getId();
                switch (id) {
                    case R.id.img_placeholder:  //长图介绍
                        String url = CST_APPINFO.BASE_URL + "api/help/introduce";
                        _mActivity.start(WebViewFragment.newInstance("",url,"长图介绍",1));
                        break;
                    case R.id.lt_like:
                        // The row comes from the adapter's data at the tapped position; rows
                        // without a listItemBean, such as titles, are ignored.
                        HomeListItemBean listItemBean = articleTeachCoursesAdapter.getData().get(position).listItemBean;
                        if (listItemBean != null) {
                            addLike(listItemBean.id, position, 0);
                        }
                        break;
                }
            }
        });
        articleTeachCoursesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here view is the whole row, so its id says which kind of row was tapped.
                int id = view.getId();
                switch (id) {
                    case R.id.rlt_title:
                        // The tag is compared with the two section titles assemblyData writes:
                        // "精选文章" opens PreferEverydayFragment(1), "聊天案例" opens
                        // PreferEverydayFragment(0), and any other tag does nothing.
                        String showMore = (String) view.getTag();
                        if (showMore.equals("精选文章")) {
                            _mActivity.start(PreferEverydayFragment.newInstance(1));
                        } else if (showMore.equals("聊天案例")) {
                            _mActivity.start(PreferEverydayFragment.newInstance(0));
                        }
                        break;
                    //精选文章和 聊天案例跳转到单课详情
                    case R.id.rlt_list_item:
                        // The row's tag holds the id appended to ARTICLE_URL for the detail
                        // address, so id 42 gives ARTICLE_URL + "42"; the int stored under
                        // R.id.showVip goes with it to CommonUtils.isMemberCanWatch.
                        String videoId = (String) view.getTag();
                        String path = CST_APPINFO.ARTICLE_URL + videoId;
                        int showVip = (int) view.getTag(R.id.showVip);
                        CommonUtils.isMemberCanWatch(_mActivity, videoId, path, "内容详情",2,showVip);
                        break;
                    case R.id.lt_question_time:
                        // Unlike the like handler, this reads homeBeans directly by position.
                        QuestionTimeBean questionTimeBean = homeBeans.get(position).questionTimeBean;
                        _mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id, questionTimeBean.title));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    //增加点赞次数
    private void addLike(String id, int likePos, int likeOrComment) {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // Without a stored token nothing is sent and the user only gets a toast.
        if (!TextUtils.isEmpty(token)) {
            // Posts to video/like behind a loading view; there are no failure or error callbacks,
            // so those outcomes show nothing.
            RestClient.builder()
                    .setUrl("video/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code == 200) {
                                // On code 200 the row is updated locally instead of reloaded:
                                // likeStatus becomes 1 and the count rises by one, so 7 likes
                                // become 8, and only that position is redrawn.
                                homeBeans.get(likePos).listItemBean.likeStatus = 1;
                                homeBeans.get(likePos).listItemBean.like += 1;
                                articleTeachCoursesAdapter.notifyItemChanged(likePos);
                            } else if (dataStringBean != null) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "未登录，请前往登录");
        }
    }

    /**
     * Chooses the source by the HOMEDATA cache: an empty value, as on first run or after a
     * refresh, triggers a POST to index with the app version, token and equipmentType 2; otherwise
     * the cached JSON is parsed at once with no network call.
     */
    public void initData() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        String homedata = (String) SPUtils.get(getActivity(), CST_APPINFO.HOMEDATA, "");
        if (TextUtils.isEmpty(homedata)) {
            RestClient.builder()
                    .setUrl("index")
                    .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                    .setParams("token", token)
                    .setParams("equipmentType", 2)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // Success, error and failure each stop the refresh spinner, so a pull
                            // that reaches the network ends with it stopped.
                            if (homeRefresh != null) {
                                homeRefresh.setRefreshing(false);
                            }
                            setArticleTechInfo(response);
                            // assemblyData has rebuilt homeBeans by now, so the whole list is
                            // redrawn.
                            articleTeachCoursesAdapter.notifyDataSetChanged();
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            if (homeRefresh != null) {
                                homeRefresh.setRefreshing(false);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            if (homeRefresh != null) {
                                homeRefresh.setRefreshing(false);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            setArticleTechInfo(homedata);
        }
    }

    private void setArticleTechInfo(String response) {
        // Both paths come through here, so cached JSON is parsed exactly like a fresh reply.
        HomePageBean homePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
        if (homePageBean != null && homePageBean.code == 200) {
            // Only code 200 replies are written to the cache, so a failed response is not reused
            // by the next initData.
            SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA, response);
            if (homePageBean.data != null) {
                //保存微信号
                if (homePageBean.data.linkInfo!=null&&homePageBean.data.linkInfo.linkWechat!=null) {
                    SPUtils.put(_mActivity,CST_APPINFO.WECHAT,homePageBean.data.linkInfo.linkWechat); 
                }
                // assemblyData runs only when data is present, since it reads homePageBean.data
                // without checking it.
                assemblyData(homePageBean);
            }
        } else {
            if (homePageBean != null) {
                // A parsed reply with another code shows the server message; an unparseable one is
                // dropped and homeBeans keeps its old rows.
                ToastUtil.showShort(_mActivity, homePageBean.message);
            }
        }
    }

    //针对 首页的数据
    private void assemblyData(HomePageBean homePageBean) {
        // Clearing first makes each load replace the rows rather than append, and it happens
        // before any check, so a reply with no articles, banners or cases leaves the list empty.
        homeBeans.clear(); //清除上一次数据
        if (homePageBean != null) {

            List<HomeListItemBean> articleExcellences = homePageBean.data.articleExcellences;
            // Rows are built in a fixed order: the featured-articles title and its items, then a
            // banner row, then the chat-cases title and its items. For example 2 articles, a
            // non-null banner list and 1 case give types 2,3,3,1,2,3, six rows; a section with an
            // empty or null list adds neither title nor items.
            if (articleExcellences != null && articleExcellences.size() > 0) {
                HomeItemBean homeItemBean2 = new HomeItemBean(2);
                homeItemBean2.ViewType = 2;
                HomeTitleItemBean homeTitleItemBean1 = new HomeTitleItemBean();
                homeTitleItemBean1.titleName = "精选文章";
                homeItemBean2.titleItemBean = homeTitleItemBean1;
                homeBeans.add(homeItemBean2);

                for (int i = 0; i < articleExcellences.size(); i++) {
                    // Null entries in the server list are skipped, so positions count only real
                    // items.
                    if (articleExcellences.get(i) != null) {
                        HomeItemBean homeItemBean3 = new HomeItemBean(3);
                        homeItemBean3.ViewType = 3;
                        homeItemBean3.listItemBean = articleExcellences.get(i);
                        homeBeans.add(homeItemBean3);
                    }
                }
            }

            //轮播图添加
            if (homePageBean.data.banners != null) {
                // The server banner list only decides whether this row appears, even when it is
                // empty; the row carries a one-element list built here, not the server's banners.
                HomeItemBean homeItemBean6 = new HomeItemBean(1);
                homeItemBean6.ViewType = 1;
                BannerBean bannerBean = new BannerBean();
                bannerBean.url = "111111111";
                List<BannerBean> bannerBeans = new ArrayList<>();
                bannerBeans.add(bannerBean);
                homeItemBean6.bannerList = bannerBeans;
                homeBeans.add(homeItemBean6);
            }


            List<HomeListItemBean> cases = homePageBean.data.cases;
            if (cases != null && cases.size() > 0) {
                HomeItemBean homeItemBean1 = new HomeItemBean(2);
                homeItemBean1.ViewType = 2;
                HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                homeTitleItemBean.titleName = "聊天案例";
                homeItemBean1.titleItemBean = homeTitleItemBean;
                homeBeans.add(homeItemBean1);

                for (int i = 0; i < cases.size(); i++) {
                    if (cases.get(i) != null) {
                        HomeItemBean homeItemBean = new HomeItemBean(3);
                        homeItemBean.ViewType = 3;
                        homeItemBean.listItemBean = cases.get(i);
                        homeBeans.add(homeItemBean);
                    }
                }
            }

        }
    }


    /**
     * Appends one type-7 row per entry of the reply after whatever rows exist, without clearing,
     * and redraws the whole list on every outcome, failure included.
     */
    private void getQuestionTime() {
        RestClient.builder()
                .setUrl("youaskianswer/time")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        QuestionTimeBean questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                        if (questionTimeBean != null && questionTimeBean.code == 200) {
                            for (int i = 0; i < questionTimeBean.data.size(); i++) {
                                HomeItemBean homeItemBean7 = new HomeItemBean(7);
                                homeItemBean7.ViewType = 7;
                                homeItemBean7.questionTimeBean = questionTimeBean.data.get(i);
                                homeBeans.add(homeItemBean7);
                            }

                        } else if (questionTimeBean != null) {
                            ToastUtil.showShort(_mActivity, questionTimeBean.message);
                        }
                        articleTeachCoursesAdapter.notifyDataSetChanged();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        articleTeachCoursesAdapter.notifyDataSetChanged();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        articleTeachCoursesAdapter.notifyDataSetChanged();
                    }
                })
                .build()
                .post();
    }

    /**
     * Emptying HOMEDATA forces the following initData onto the network path, where its callbacks
     * stop the spinner.
     */
    private void onRefresh() {
        homeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA, "");
                initData();
            }
        });
    }
}
