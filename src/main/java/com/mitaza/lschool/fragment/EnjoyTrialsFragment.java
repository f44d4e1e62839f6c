/*
 * Builds a home screen as one RecyclerView list of VerbalTrickItemBean rows, each tagged with a
 * ViewType number that VerbalTrickAdapter renders. On bind, a star-sign request to the showapi
 * route runs first, and each of its outcomes then triggers the index/info request. That request
 * appends a banner row, a star row and a trials title and list, then refreshes the adapter. A
 * separate request reads the words switch flags and, when they call for it, fetches the first
 * rights entry. Row taps are routed by view id to other fragments, activities or web pages, and a
 * floating icon, when enabled, reopens the main activity.
 */
package com.mitaza.lschool.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.MainFiveActivity;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VerbalTrickAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.model.HomeTitleItemBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VideoItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.utils.StarUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.UpdateVersionDownload;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's VerbalTrickItemListener, receiving category taps through
 * onItemChildClick(View, int, String, String) and banner taps through onBannerChildClick. The
 * BaseQuickAdapter child-click listener set in onBindView is a separate callback with a different
 * signature.
 */
public  class EnjoyTrialsFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {

    /**
     * Holds the parsed index/info reply; it is set on each success and read only inside that same
     * callback.
     */
    private HomePageBean mHomePageBean;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    /**
     * Static, so one value is shared by every instance of this fragment; when it is false,
     * category taps open the activation dialog instead of the list.
     */
    public static boolean isActivate = true;
    private SwipeRefreshLayout verbal_refresh;
    /**
     * Handed to the adapter by reference, so rows are appended to this same object and then
     * notifyDataSetChanged is called; replacing the list would leave the adapter drawing the old
     * one.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    private VerbalTrickAdapter verbalTrickAdapter;
    /**
     * Kept so a tv_change tap can swap in a new StartBean and redraw without rebuilding the list;
     * it is assigned only when getIndexData adds the star row.
     */
    private VerbalTrickItemBean starItemBean;
    private List<Fragment> fragments=new ArrayList<>();
    private List<ClassifyBean> mTabClassify=new ArrayList<>();
    private String[] questionTimeTable = {"聊天搭讪  社交撩妹  暗恋",
            "套路  表白  约会", "相处技巧  吵架  出轨",
            "分手挽回  走出失恋  自我提升",
            "读懂女性  思考总结  挽回婚姻"};
    private String[] hotSearchTable = {"开场白  幽默调侃  表情  冷读  表白  价值聊天  牵手接吻  恋爱邀约"};

    /**
     * Uses an empty argument Bundle; nothing is read back from it in this class.
     */
    public static EnjoyTrialsFragment newInstance() {

        Bundle bundle = new Bundle();

        EnjoyTrialsFragment fragment = new EnjoyTrialsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_five_index;
    }

    private MemberListBean mVerbalTrickBean;
    /**
     * Flags from rights/words/switch, kept as strings; both start at "0" and are overwritten only
     * when the reply carries both keys.
     */
    private String mSwitch = "0";
    private String mWords = "0";
    private StartBean starBean;//星座信息bean
    /**
     * Index passed to StarUtils.getStarCode. It starts at 1, each tv_change tap adds one, and
     * lt_star passes the current value to LoveStarInfoFragment.
     */
    private int starNum = 1;
    /**
     * Set by getStar just before getIndexData runs: true after a successful star reply, so the
     * star row is added, and false on error or failure, so it is left out.
     */
    private boolean isAddStar=true;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView,"");

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        // The adapter is built on the same list that the network callbacks fill later, so the
        // first layout shows no rows.
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        mRecyclerView.setAdapter(verbalTrickAdapter);

        // The star request runs first and calls getIndexData from its success, error and failure
        // paths, so the home list is built only once the star result is known and starBean is
        // ready for the star row.
        getStar();

        // Dispatches on the clicked view's id. Several cases cast data the adapter stored in the
        // view's tag, so the tag type must match the cast for that row.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_activation_code:
                        // The stored token, read with an empty-string default, decides between the
                        // activation screen and login.
                        String sToken = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                        if (!TextUtils.isEmpty(sToken)) {
                            _mActivity.start(ActivationCodeFragment.newInstance());
                        }else{
                            _mActivity.start(LoginFragment.newInstance());
                        }
                        break;
                    case R.id.tv_change:
                        // Advances the star before the request is sent, so a failed request still
                        // leaves starNum moved on, and lt_star then opens the new index.
                        starNum++;
                        RestClient.builder()
                                .setUrl("https://route.showapi.com/872-1")
                                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                                .setParams("star", StarUtils.getStarCode(starNum))
                                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Updates both the field and the kept star row in place;
                                        // the adapter redraws that row from
                                        // starItemBean.startItemBean.
                                        starBean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                                        starItemBean.startItemBean=starBean;
                                        verbalTrickAdapter.notifyDataSetChanged();
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        // A failure is only logged, and the star row keeps its
                                        // previous data.
                                        Log.e("w","dddddd");
                                    }
                                }).build().get();
                        break;
                    case R.id.img_gift:
                        _mActivity.start(LoveValuableFragment.newInstance());
                        break;
                    case R.id.lt_love_routine:
                        // Builds the page URL from LOVE_TOOLS_BASE_URL; the share flag is set on
                        // the same instance after it is started.
                        WebViewFragment fragment1 = WebViewFragment.newInstance("",
                                CST_APPINFO.LOVE_TOOLS_BASE_URL+"api/confession/detailPage2",
                                "表白工具",1);
                        _mActivity.start(fragment1);
                        fragment1.setisHasShare(true);
                        break;
                    case R.id.video_item:
                        // Here the tag holds a HomeListItemBean, whereas the video_item case in
                        // the item-click listener casts the same id's tag to VideoItemBean.
                        HomeListItemBean tag2 = (HomeListItemBean) view.getTag();
                        CommonUtils.isMemberCanWatchVideo(_mActivity, tag2.videoLink, tag2.showVip, false);
                        break;
                    case R.id.lt_love_headpic:
                        _mActivity.start(CoupleAvatarFragment.newInstance());
                        break;
                    case R.id.lt_love_school://高级绝技
                        _mActivity.start(SchoolPracticeFragment.newInstance("111", SchoolPracticeFragment.JUEJI,"高级绝技"));
                        break;
                    case R.id.lt_show:
                        _mActivity.start(ExhibitionFragment.newInstance(1));
                        break;
                    case R.id.lt_option_start:
                        // Each numeric string is passed unchanged as the category id to
                        // VerbalTrickListFragment, together with the title to show.
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35574579814515", "趣味开场"));
                        break;
                    case R.id.lt_option_warm:
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35606003183698", "暖心情话"));
                        break;
                    case R.id.lt_verbalzz_trick:
                        _mActivity.start(SchoolPracticeFragment.newInstance("113", SchoolPracticeFragment.JUEJI,"初级绝技"));
                        break;
                    case R.id.lt_wallpaper://壁纸
                        _mActivity.start(ExhibitionFragment.newInstance(2));
                        break;
                    case R.id.lt_book:
                        WebViewFragment fragment = WebViewFragment.newInstance("",
                                CST_APPINFO.BASE_URL+"api/confession/detailPage",
                                "表白套路",1);
                        _mActivity.start(fragment);
                        fragment.setisHasShare(true);
                        break;
                    case R.id.lt_option_date:
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35604736376926", "约会"));
                        break;
                    case R.id.lt_option_contract:
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35603396198492", "建立联系"));
                        break;
                    case R.id.lt_star:
                        _mActivity.start(LoveStarInfoFragment.newInstance(starNum));
                        break;
                    case R.id.rlt_title:
                        // Only the title row whose tag equals the trials title set in getIndexData
                        // opens the trials list; taps on other title rows do nothing.
                        if (((String) view.getTag()).equals("趣味测试")) {
                            _mActivity.start(TrialsListFragment.newInstance());
                        }
                        break;
                    case R.id.search_contain:
                        _mActivity.start(VerbalTrickSearchFragment.newInstance());
                        break;
                    case R.id.lt_voice_item:
                        // The tag holds the audio id that MP3PlayFragment is opened with.
                        String id = (String) view.getTag();
                        _mActivity.start(MP3PlayFragment.newInstance(id));
                        break;
                }
            }
        });
        // Whole-row clicks, also dispatched on the clicked view's id.
        verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.video_item:
                        VideoItemBean tag1 = (VideoItemBean) view.getTag();
                        CommonUtils.isMemberCanWatchVideo(_mActivity, tag1.videoLink, tag1.showVip, false);
                        break;

                    case R.id.rlt_list_item:
                        String s = (String) view.getTag();
                        // The row carries its vip flag under a second tag key, R.id.showVip; the
                        // cast to int needs that tag to have been set as an Integer.
                        int showVip = (int) view.getTag(R.id.showVip);
                        // Appends the tagged id to ARTICLE_URL; for an id of "42" the page is
                        // ARTICLE_URL + "42".
                        String articalUrl = CST_APPINFO.ARTICLE_URL + s;
                        CommonUtils.isMemberCanWatch(_mActivity, s, articalUrl, "内容详情", 2, showVip);
                        break;
                    case R.id.lt_question_time:
                        // Looks up the bean by adapter position in the backing list, so list
                        // indexes and adapter positions must stay in step.
                        QuestionTimeBean questionTimeBean = verbalTrickItemBeans.get(position).questionTimeBean;
                        _mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id, questionTimeBean.title));
                        break;
                    case R.id.lt_get_gift:
                        _mActivity.start(LoveValuableFragment.newInstance());
                        break;
                }
            }
        });
        // Runs alongside the star and index chain; its result only sets the two flags and may
        // start the rights request.
        getVerbalTrickAuth();
        // The suspend switch defaults to false when unset, so the floating icon appears only once
        // the value has been stored as true.
        Boolean isFloat = (Boolean) SPUtils.get(getActivity(), CST_APPINFO.SWITCH_SUSPEND, false);
        if (isFloat) {
            this.FloatWindowInit();
        }
    }

    //停靠windos初始化
    private void FloatWindowInit() {
        // The null check skips building when a default window already exists, so at most one is
        // created here.
        if (FloatWindow.get() == null) {
            ImageView view = new ImageView(getActivity());
            view.setImageResource(R.mipmap.icon_launcher);

            // The window is built on the application context with desktop show enabled, so it can
            // appear outside the app. Its view and click listener hold this activity and fragment,
            // so onDestroy removes it, and the next instance builds it again.
            FloatWindow
                    .with(RainBow.getApplication())
                    .setDesktopShow(true)
                    .setView(view)
                    .setMoveType(3)
                    .setMoveStyle(500L, new AccelerateInterpolator())
                    .build();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SINGLE_TOP reuses the main activity if it is already on top instead of
                    // stacking a new copy.
                    Intent intent = new Intent(getActivity(), MainFiveActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Wraps the intent with request code 0. If sending it throws
                    // CanceledException, the same intent is started directly instead.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /*
  首页数据
   */
    private void getIndexData() {

        // The token defaults to empty when none is stored, and it is sent as read.
        String token = (String) SPUtils.get(_mActivity,CST_APPINFO.TOKEN,"");
        RestClient.builder()
                .setUrl("index/info")
                .setParams("version",DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token",token)
                .setParams("equipmentType", 2)
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stores the raw reply under HOMEDATA before parsing, so a reply with a
                        // non-200 code is cached too.
                        SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA,response);
                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);

                        // Rows are built only from a parsed reply with code 200; in any other case
                        // the list and the adapter are left untouched.
                        if (mHomePageBean != null && mHomePageBean.code == 200) {

                            //保存微信号
                            if (mHomePageBean.data.linkInfo!=null&&mHomePageBean.data.linkInfo.linkWechat != null) {
                                SPUtils.put(_mActivity, CST_APPINFO.WECHAT,mHomePageBean.data.linkInfo.linkWechat);
                            }


                            //初始化数据
                            VerbalTrickItemBean verbalTrickItemBean12=new VerbalTrickItemBean();
                            verbalTrickItemBean12.ViewType=12;

                            // Row order follows the order of the adds: banner (ViewType 1), then
                            // star (19), then trials title (8) and trials list (17). The adapter
                            // picks each row's layout from these numbers.
                            if (mHomePageBean.data.banners != null) {
                                VerbalTrickItemBean verbalTrickItemBean1=new VerbalTrickItemBean();
                                verbalTrickItemBean1.ViewType=1;
                                verbalTrickItemBean1.bannerList=mHomePageBean.data.banners;
                                verbalTrickItemBeans.add(verbalTrickItemBean1);
                            }

                            // The star row takes starBean as it stands when the list is built; a
                            // later tv_change tap replaces it through starItemBean.
                            if(isAddStar){
                                starItemBean=new VerbalTrickItemBean();
                                starItemBean.ViewType=19;
                                starItemBean.startItemBean=starBean;
                                verbalTrickItemBeans.add(starItemBean);
                            }

                            // The trials title and list rows are added as a pair, and only when
                            // trials is non-empty; the title text is the one the rlt_title click
                            // compares against.
                            if(mHomePageBean.data.trials != null && mHomePageBean.data.trials.size() > 0){
                                VerbalTrickItemBean verbalTrickItemBean8=new VerbalTrickItemBean();
                                verbalTrickItemBean8.ViewType=8;
                                verbalTrickItemBean8.titleItemBean=new HomeTitleItemBean();
                                verbalTrickItemBean8.titleItemBean.titleName = "趣味测试";
                                verbalTrickItemBeans.add(verbalTrickItemBean8);

                                VerbalTrickItemBean verbalTrickItemBean17=new VerbalTrickItemBean();
                                verbalTrickItemBean17.trialsBeanList = mHomePageBean.data.trials;
                                verbalTrickItemBean17.ViewType=17;
                                verbalTrickItemBeans.add(verbalTrickItemBean17);
                            }

                            //检查版本更新
                            if (mHomePageBean.data.version != null) {
                                // Passes the reply's version info, with false as the second
                                // argument, to UpdateVersionDownload within the same callback,
                                // before the list refresh.
                                UpdateVersionDownload.CheckVersion(_mActivity, false,
                                        mHomePageBean.data.version);
                            }

                            // A single refresh after all the appends redraws every row.
                            verbalTrickAdapter.notifyDataSetChanged();

                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // An error is logged and shown as a short toast, and no rows are added.
                        Log.e("index_response", msg);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /*
获取星座数据
 */
    private void getStar() {

        // Sends the same showapi request as the tv_change case, but for the starNum current at
        // bind time, so a first run uses getStarCode(1).
        RestClient.builder()
                .setUrl("https://route.showapi.com/872-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("star", StarUtils.getStarCode(starNum))
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        starBean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                        // Each of the three outcomes sets isAddStar before calling getIndexData,
                        // because getIndexData reads it to decide whether to add the star row.
                        isAddStar=true;
                        getIndexData();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        isAddStar=false;
                        getIndexData();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        isAddStar=false;
                        getIndexData();
                    }
                }).build().get();
    }

    @Override
    public void onItemChildClick(View view, int position, String id, String title) {
        // Takes the category id and title from the adapter and passes them on unchanged to
        // VerbalTrickListFragment.
        if (isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, id, title));
        } else {
            DialogShow();
        }
    }

    public void DialogShow() {
        // Builds the dialog with its listener; onConfirm passes the entered text on only when it
        // is non-empty, and cancel does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码",
                new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String Vale) {
                        if (!TextUtils.isEmpty(Vale)) {
                            ActivateCode(Vale);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "请输入激活码");
    }

    private void ActivateCode(String Vale) {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // Sends the stored token and the entered code to word/check, with only a success callback
        // set.
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", Vale)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // A 200 code shows a success toast, any other parsed code shows the
                        // server's message, and an unparsed reply shows nothing; isActivate is not
                        // changed here.
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity, "激活成功");
                        } else if (baseBean != null) {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }
                    }
                })

                .build()
                .post();
    }

    @Override
    public void onBannerChildClick(int postion, BannerBean bannerBean) {
        // The banner type picks the destination: 0 an article by id, 1 a video activity, 2 a
        // course, 3 a raw URL from bannerBean.url. Any other type does nothing.
        int type = bannerBean.type;
        String value = bannerBean.value;
        if (type == 0) {//文章ID
            // For type 0, value serves both as the page id and as the suffix appended to
            // ARTICLE_URL.
            WebViewFragment fragment = WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value, "文章详情", 2);
            _mActivity.start(fragment);
        } else if (type == 1) {//视频id
            PLVideoViewNewActivity.Launch(getActivity(), value, false);
        } else if (type == 2) {//课程
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        } else if (type == 3) {//url
            _mActivity.start(WebViewFragment.newInstance("", bannerBean.url, "",1));
        }
    }

    /**
     * 获取话术开关状态
     */
    private void getVerbalTrickAuth() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // Shows a loading view during this request, unlike the other requests in this class.
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Reads a "data" object holding "words" and "switch". A reply without
                        // them (an error reply) leaves both flags as they are.
                        JsonObject root = new JsonParser().parse(response).getAsJsonObject();
                        JsonObject data = root.get("data") instanceof JsonObject ? root.getAsJsonObject("data") : null;
                        if (data == null || !data.has("words") || !data.has("switch")) {
                            return;
                        }
                        // Gson's getAsString also reads numbers, so a numeric 0 in the reply
                        // compares equal to "0" as well.
                        mWords = data.get("words").getAsString();
                        mSwitch = data.get("switch").getAsString();
                        // Rights are fetched only when words is "0" and switch is "1"; any other
                        // pair leaves mVerbalTrickBean as it was.
                        if (mWords.equals("0")) {
                            if (mSwitch.equals("1")) {
                                getVerbalTrickRights();
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * 获取话术权益
     */
    private void getVerbalTrickRights() {
        // Sent as a GET with no token, unlike the switch request.
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        // Keeps only the first entry of a non-empty data list; an empty list, a
                        // null list or a non-200 code leaves the previous value in place.
                        if (memberListBean!= null
                                && memberListBean.code == 200
                                && memberListBean.data != null
                                && memberListBean.data.size() > 0) {
                            mVerbalTrickBean = memberListBean.data.get(0);
                        }
                    }
                }).build().get();
    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with request code 400 and result code 200 reruns the switch check, so the flags
        // pick up any change made on the screen that returned it.
        if(requestCode == 400 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the default floating window after the base teardown, whichever instance built
        // it.
        FloatWindow.destroy();
    }

}
