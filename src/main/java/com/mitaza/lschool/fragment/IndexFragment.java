/*
 * Builds the home screen as one vertical list whose rows are VerbalTrickItemBean objects tagged
 * with a numeric ViewType and drawn by VerbalTrickAdapter. onBindView attaches the adapter to the
 * shared row list and then starts two independent requests. getIndexData caches and parses the
 * home payload, appends the fixed and FM rows, and on success chains getQuestionTime.
 * getQuestionTime appends the encyclopedia rows and one row per word category, then notifies the
 * adapter. getVerbalTrickAuth loads the words and switch flags, which decide whether
 * getVerbalTrickRights fetches the item that the pay dialog uses. Click handlers open other
 * screens through _mActivity.start.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VerbalTrickAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.FMItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.model.HomeTitleItemBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VideoItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.MyRecyclerView;
import com.mitaza.lschool.widget.UpdateVersionDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 话术首页
 */

public class IndexFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {

    private LinearLayoutManager layoutManager;
    private MyRecyclerView mRecyclerView;
    /**
     * Row list shared with the adapter, which receives this same instance in onBindView.
     * getIndexData and then getQuestionTime append to it. Nothing here clears it, so each further
     * call of getIndexData would append another full set of rows.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    private VerbalTrickAdapter verbalTrickAdapter;
    /**
     * Filled only by getVerbalTrickRights with the first member item. It stays null until that
     * request succeeds with a non-empty list.
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Static, so its value is shared by every instance. It starts true and nothing in this class
     * sets it, and onItemChildClick reads it to choose between the list screen and the activation
     * dialog.
     */
    public static boolean isActivate = true;
    /**
     * Holds the "switch" value from getVerbalTrickAuth as a string. Together with mWords, it
     * decides whether the rights list is fetched and whether the dialog's purchase button is
     * shown.
     */
    private String mSwitch = "0";
    /**
     * Holds the "words" value from getVerbalTrickAuth, "0" until a reply carries both fields.
     */
    private String mWords = "0";
    /**
     * Kept only so it can be disabled in onBindView. Pull-to-refresh never starts a reload here.
     */
    private SwipeRefreshLayout verbal_refresh;
    private ConfirmDialog confirmDialog = null;
    /**
     * Set by getIndexData even when parsing gives null, and read later by getQuestionTime for the
     * word categories.
     */
    private HomePageBean mHomePageBean;

    /**
     * Creates the fragment with an empty argument Bundle, so the fragment carries no parameters.
     */
    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "");
        mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerView);
        verbal_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.verbal_refresh);
        verbal_refresh.setEnabled(false);
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        mRecyclerView.setAdapter(verbalTrickAdapter);
        getIndexData();

        // Handles taps on child views inside rows and dispatches on the tapped view's id. Each
        // case reads its data from the view tag or from stored preferences.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rlt_title:// recyclerView 标题
                        // The row title comes from the view tag and must be a String. Only the
                        // 精彩视频 title opens the video list, and other titles do nothing.
                        String title = (String) view.getTag();
                        if (title.equals("精彩视频")) {
                            _mActivity.start(VideoTeachFragment.newInstance());
                        }
                        break;

                    case R.id.lt_verbalzz_trick://话术首页 背景
                        _mActivity.start(VerbalTrickHomeFragment.newInstance());
                        break;

                    case R.id.lt_book:// 表白套路
                        // The page URL is CST_APPINFO.BASE_URL plus a fixed path. Sharing is
                        // switched on by calling setisHasShare on the instance after it has been
                        // started.
                        WebViewFragment bookFragment = WebViewFragment.newInstance("", CST_APPINFO.BASE_URL + "api/confession/detailPage", "表白套路", 1);
                        _mActivity.start(bookFragment);
                        bookFragment.setisHasShare(true);
                        break;

                    case R.id.lt_love_headpic:// 情侣头像
                        _mActivity.start(CoupleAvatarFragment.newInstance());
                        break;

                    case R.id.lt_wallpaper:// 壁纸
                        // ExhibitionFragment takes 2 for wallpapers here and 1 for the confession
                        // showcase below.
                        _mActivity.start(ExhibitionFragment.newInstance(2));
                        break;

                    case R.id.lt_love_routine:// 表白工具
                        WebViewFragment webViewFragment = WebViewFragment.newInstance("", CST_APPINFO.BASE_URL + "api/confession/detailPage2", "表白工具", 1);
                        _mActivity.start(webViewFragment);
                        webViewFragment.setisHasShare(true);
                        break;

                    case R.id.lt_show:// 表白展示
                        _mActivity.start(ExhibitionFragment.newInstance(1));
                        break;

                    case R.id.lt_voice_item:// 精彩音频
                        // The tag holds the FM id that is passed to the player.
                        String fmId = (String) view.getTag();
                        _mActivity.start(MP3PlayFragment.newInstance(fmId));
                        break;

                    case R.id.lt_activation_code:// 激活码
                        // An empty token, which is also the default when none is stored, sends the
                        // user to login instead of the activation code screen.
                        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                        if (!TextUtils.isEmpty(token)) {
                            _mActivity.start(ActivationCodeFragment.newInstance());
                        } else {
                            _mActivity.start(LoginFragment.newInstance());
                        }
                        break;

                    case R.id.search_contain:// 话术搜索
                        startVerbalTrickSearchFragment();
                        break;

                    case R.id.video_item:// 精彩视频列表
                        // On this path the tag is a HomeListItemBean. The item-click path below
                        // reads a VideoItemBean from a view with the same id.
                        HomeListItemBean bean = (HomeListItemBean) view.getTag();
                        // The video link, the showVip flag and false go to CommonUtils, which
                        // decides whether playback may start.
                        CommonUtils.isMemberCanWatchVideo(_mActivity, bean.videoLink, bean.showVip, false);
                        break;

                    case R.id.img_gift:
                        _mActivity.start(LoveValuableFragment.newInstance());
                        break;
                }
            }
        });

        // Handles taps on whole rows and switches on the id of the row's root view.
        verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_question_time:// 情感百科点击事件
                        // The row is looked up by adapter position in the shared list. Rows of
                        // ViewType 5 are the ones getQuestionTime fills with a questionTimeBean.
                        VerbalTrickItemBean itemBean = verbalTrickItemBeans.get(position);
                        QuestionTimeBean timeBean = itemBean.questionTimeBean;
                        _mActivity.start(QuestionListFragment.newInstance(timeBean.id, timeBean.title));
                        break;

                    case R.id.video_item:// 精彩视频列表
                        VideoItemBean videoItemkBean = (VideoItemBean) view.getTag();
                        CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemkBean.videoLink, videoItemkBean.showVip, false);
                        break;
                }
            }
        });
        // Runs alongside getIndexData. Neither request waits for the other.
        getVerbalTrickAuth();
    }

    /**
     * The dialog shows a prompt and an input hint. Confirming with non-empty text posts it through
     * ActivateCode, while empty input and cancel do nothing.
     */
    public void DialogShow() {
        new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et_content) {
                if(!TextUtils.isEmpty(et_content)){
                    ActivateCode(et_content);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "请输入激活码");
    }

    /**
     * 获取首页数据
     */
    private void getIndexData() {
        // The token defaults to empty and is sent even then.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("index")
                .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token", token)
                .setParams("equipmentType", 2)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw body is cached under HOMEDATA before parsing, so even a non-200
                        // reply replaces the cached copy.
                        SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA, response);
                        HomePageBean homePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        // Stored before the null check. A body that fails to parse leaves
                        // mHomePageBean null and adds no rows.
                        mHomePageBean = homePageBean;
                        if (homePageBean == null) return;
                        // Rows are built only for code 200. The order is 12, 2, 1 (banners), then
                        // an optional 推荐FM title (8) with one row of type 7 per recommended FM,
                        // then 4, then an optional 精选FM title (8) with one row of type 9. For
                        // example, three recommended and two excellence FMs give 3 + 4 + 1 + 2 =
                        // 10 rows.
                        if (homePageBean.code == 200) {
                            VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 12;
                            verbalTrickItemBeans.add(verbalTrickItemBean);

                            verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 2;
                            verbalTrickItemBeans.add(verbalTrickItemBean);


                            verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 1;
                            verbalTrickItemBean.bannerList = homePageBean.data.banners;
                            verbalTrickItemBeans.add(verbalTrickItemBean);

                            List<FMItemBean> recommendFms = homePageBean.data.recommendFms;
                            if (recommendFms != null && recommendFms.size() > 0) {
                                verbalTrickItemBean = new VerbalTrickItemBean();
                                verbalTrickItemBean.ViewType = 8;
                                HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                                homeTitleItemBean.titleName = "推荐FM";
                                verbalTrickItemBean.titleItemBean = homeTitleItemBean;
                                verbalTrickItemBeans.add(verbalTrickItemBean);
                                for (int i = 0; i < recommendFms.size(); i++) {
                                    verbalTrickItemBean = new VerbalTrickItemBean();
                                    verbalTrickItemBean.ViewType = 7;
                                    // Each recommended FM gets its own row, wrapped as a
                                    // one-element list. singletonList gives an immutable list, so
                                    // these rows cannot be added to.
                                    verbalTrickItemBean.fmItemBeans = java.util.Collections.singletonList(recommendFms.get(i));
                                    verbalTrickItemBeans.add(verbalTrickItemBean);
                                }
                            }

                            verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 4;
                            verbalTrickItemBean.excellences = homePageBean.data.excellences;
                            verbalTrickItemBean.loveTypes = homePageBean.data.loveTypes;
                            verbalTrickItemBeans.add(verbalTrickItemBean);

                            List<FMItemBean> excellenceFms = homePageBean.data.excellenceFms;
                            if (excellenceFms != null && excellenceFms.size() > 0) {
                                verbalTrickItemBean = new VerbalTrickItemBean();
                                verbalTrickItemBean.ViewType = 8;
                                HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                                homeTitleItemBean.titleName = "精选FM";
                                verbalTrickItemBean.titleItemBean = homeTitleItemBean;
                                verbalTrickItemBeans.add(verbalTrickItemBean);

                                verbalTrickItemBean = new VerbalTrickItemBean();
                                verbalTrickItemBean.ViewType = 9;
                                // Unlike the recommended FMs, all excellence FMs share this single
                                // type 9 row.
                                verbalTrickItemBean.fmItemBeans = excellenceFms;
                                verbalTrickItemBeans.add(verbalTrickItemBean);
                            }

                            if (homePageBean.data.version != null) {
                                // Passes false along with the version data. The update check runs
                                // only when the payload contains a version.
                                UpdateVersionDownload.CheckVersion(_mActivity, false, homePageBean.data.version);
                            }

                            // Chained only on code 200. The encyclopedia rows, the category rows
                            // and the adapter notification all depend on this call.
                            getQuestionTime();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On an error reply the message is logged and shown. No rows are added and
                        // the adapter is not notified.
                        Log.e("index_response", msg);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    //话术激活码
    private void judgeIsActivate() {
        // Uses the same word/check endpoint as ActivateCode, but posts only the token, with no
        // code.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                        BaseBean mSummaryBaseBean = gsonUtil.JsonStrToObject(response, BaseBean.class);
                        if (mSummaryBaseBean != null) {
                            int code = mSummaryBaseBean.code;
                        }
                    }
                })
                .build()
                .post();
    }

    //话术激活码
    private void ActivateCode(String code) {
        // Posts the token and the typed code. Code 200 shows 激活成功, any other code shows the
        // server's message, and an unparseable body shows nothing. isActivate is left unchanged
        // either way.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", code)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                        BaseBean mSummaryBaseBean = gsonUtil.JsonStrToObject(response, BaseBean.class);
                        if (mSummaryBaseBean != null) {
                            if (mSummaryBaseBean.code == 200) {//激活
                                ToastUtil.showShort(_mActivity, "激活成功");
                            } else {
                                ToastUtil.showShort(_mActivity, mSummaryBaseBean.message);
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    //是否有权限获取会员话术列表
    private void getVerbalTrickAuth() {
        // Shows a loading view over the activity while the request runs. Called from onBindView
        // and again after a successful payment result.
        final String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser parser = new JsonParser();//创建JSON解析器
                        // The response is read by hand. It must be an object; a reply without a
                        // data object holding words and switch (an error reply) leaves both flags
                        // as they are.
                        JsonObject object = parser.parse(response).getAsJsonObject();//创建JsonObject对象
                        // When data is missing, null or an array, outerObject is null and the
                        // flags stay unchanged.
                        JsonObject outerObject = object.get("data") instanceof JsonObject ? object.getAsJsonObject("data") : null;//得到data节点里面的内容
                        if (outerObject != null && outerObject.has("words") && outerObject.has("switch")) {
                            // Gson's getAsString turns the JSON number 0 and the string "0" into
                            // the same "0", so both forms compare equal below.
                            mWords = outerObject.get("words").getAsString();//获取 words
                            mSwitch = outerObject.get("switch").getAsString();//获取 switch

                            // Only words "0" together with switch "1" fetches the purchasable
                            // item. Any other pair leaves mVerbalTrickBean as it was.
                            if (mWords.equals("0") && mSwitch.equals("1")) {
                                getVerbalTrickRights();
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    //获取会员话术列表列表
    private void getVerbalTrickRights() {
        // A GET with no token. Only code 200 with a non-empty data list replaces mVerbalTrickBean,
        // and only the first entry is kept.
        RestClient.builder()
                .setUrl("rights/words/list")

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<MemberListBean> gsonUtil = new GSONUtil<>();
                        MemberListBean memberListBean = gsonUtil.JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null) {
                            if (memberListBean.code == 200) {
                                if (memberListBean.data != null && memberListBean.data.size() > 0) {
                                    mVerbalTrickBean = memberListBean.data.get(0);
                                }
                            }
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Called by the adapter through VerbalTrickItemListener. The id and title go to the list
     * screen with null as the first argument.
     */
    @Override
    public void onItemChildClick(View view, int mainposition, String id, String title) {
        if (isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, id, title));
        } else {
            DialogShow();
        }
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        // Banner types map 0 to an article web page, 1 to the video player and 2 to a course page.
        // Any other type is ignored.
        int type = bannerBean.type; //0 文章 1 视频 2 课程
        String link = bannerBean.value;
        if (type == 0) {
            // The article link is passed on its own and also appended to CST_APPINFO.ARTICLE_URL
            // to form the page address.
            _mActivity.start(WebViewFragment.newInstance(link, CST_APPINFO.ARTICLE_URL + link, "文章详情", 2));
        } else if (type == 1) {
            PLVideoViewNewActivity.Launch(getActivity(), link, false);

        } else if (type == 2) {
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", link));
        }
    }

    /**
     * Request code 400 matches the startForResult call for PayFragment in getVipDialog. Result 200
     * reloads the words and switch flags.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 刷新会员话术权限
        if (requestCode == 400 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }

    /**
     * Confirm opens the membership page. The cancel button is relabelled 永久搜索 and starts payment
     * for mVerbalTrickBean.
     */
    private void getVipDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "仅限会员观看", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et_content) {
                _mActivity.start(VipFragment.newInstance());
            }

            @Override
            public void onCancel() {
                // The cancel button is reused for the "永久搜索" purchase. mVerbalTrickBean is filled
                // only by getVerbalTrickRights, and the pay page is started for request code 400.
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 400);
            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索");
        confirmDialog.setBtn_ConfirmText("开通会员");

        // The purchase button is hidden only when words and switch are both "0". With words "0"
        // and switch "1" it stays visible, and that is also the case in which getVerbalTrickRights
        // was called.
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }

        confirmDialog.setBtnTextBold();
    }

    /**
     * 话术搜索
     */
    public void startVerbalTrickSearchFragment() {
        _mActivity.start(VerbalTrickSearchFragment.newInstance());
    }

    /**
     * Opens the couple avatar screen, the same target as the lt_love_headpic case in onBindView.
     */
    public void startCoupleAvatarFragment() {
        _mActivity.start(CoupleAvatarFragment.newInstance());
    }

    /**
     * 情感百科
     */
    private void getQuestionTime() {
        // Reached only after a code 200 home payload, so mHomePageBean is non-null when the
        // callbacks below run.
        RestClient.builder()
                .setUrl("youaskianswer/time")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        QuestionTimeBean questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                        // On code 200 it appends a 情感百科 title row (8) and one type 5 row per
                        // entry. The item-click handler later reads those entries by position.
                        if (questionTimeBean != null && questionTimeBean.code == 200) {
                            VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 8;
                            HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                            homeTitleItemBean.titleName = "情感百科";
                            verbalTrickItemBean.titleItemBean = homeTitleItemBean;
                            verbalTrickItemBeans.add(verbalTrickItemBean);

                            for (int i = 0; i < questionTimeBean.data.size(); i++) {
                                verbalTrickItemBean = new VerbalTrickItemBean();
                                verbalTrickItemBean.ViewType = 5;
                                verbalTrickItemBean.questionTimeBean = questionTimeBean.data.get(i);
                                verbalTrickItemBeans.add(verbalTrickItemBean);
                            }
                        } else if (questionTimeBean != null) {
                            // A non-200 reply shows its message. A body that fails to parse adds
                            // nothing and shows nothing.
                            ToastUtil.showShort(_mActivity, questionTimeBean.message);
                        }

                        // The category rows are appended whether or not the encyclopedia rows were
                        // added, with one type 3 row per category from the cached home payload.
                        for (int i = 0; i < mHomePageBean.data.wordInfo.categorys.size(); i++) {
                            VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
                            verbalTrickItemBean.ViewType = 3;
                            verbalTrickItemBean.verbalTrickCategorys = mHomePageBean.data.wordInfo.categorys.get(i);
                            verbalTrickItemBeans.add(verbalTrickItemBean);
                        }
                        // This is the only point after a successful reply where the adapter is
                        // told about the rows added by both requests.
                        verbalTrickAdapter.notifyDataSetChanged();//数据更新
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure the adapter is still notified, so the rows from getIndexData
                        // appear without the encyclopedia or category rows.
                        verbalTrickAdapter.notifyDataSetChanged();//数据更新
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error replies are handled like failures. The rows built so far are shown
                        // and no category rows are added.
                        verbalTrickAdapter.notifyDataSetChanged();//数据更新
                    }
                })
                .build()
                .post();
    }

    private void addBanner() {

    }

}
